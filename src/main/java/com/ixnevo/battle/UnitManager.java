package com.ixnevo.battle;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.campaign.Faction;
import com.ixnevo.campaign.Stage;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**Handles all units currently deployed on the board */
public final class UnitManager extends Drawable {

	private ArrayList units;
	private GameContext game;
	private Iterator cursor = null;
		
    public UnitManager(GameContext gameContext){
        game = gameContext;
    	units = new ArrayList();
	
    }
	    
    /**Heals the specified unit and shows the healed amount.
     * @param u unit to heal
     * @param amount number of hp to add
     * @param doBump true skips units standing on a piece of their own side;
     * false adds the unit's regen value to the amount
     */
    private void heal(Unit u, int amount, boolean doBump){
        // Units already above max hp are left untouched, so this never lowers hp.
        if (u.getHp() <= u.getMaxHp()){
            if (doBump){
                //no extra healing on pieces of the unit's own side
                Piece p = game.pieces.pieceAt(u.getCol(), u.getRow());
                if (p != null &&
                        ((p.getKind() == 1 || p.getKind() == 3) && u.isAlly() ||
                        (p.getKind() == 2 || p.getKind() == 4) && u.isEnemy()))
                    return;
            }
            else if (u.getRegen() != 0) amount += u.getRegen();
            // Clamped to the missing hp, so hp never rises past max; e.g. max 50, hp 45, amount 10
            // heals 5.
            int heal = Math.min(amount, u.getMaxHp() - u.getHp());
            u.setHp(u.getHp() + heal);	

            //bump!
            if (heal > 0) game.actionQueue.queueAnimationAsync(4, u.getCol(), u.getRow(), "HP", new Integer(heal), new Boolean(true), true);
        }
    }

    /**Gets the unit at the specified location
     * @param x column
     * @param y row
     * @return unit at specified location, or null if nobody there
     */
    public final Unit unitAt(int x, int y){
        // Linear scan returning the first match; if two units share a cell, the earlier one wins.
        Iterator u = units.iterator();
        while (u.hasNext()){
            Unit un = (Unit) u.next();
            if (un.getPosition().isAt(x, y)) return un;
        }

        return null;
    }
    
    public final Unit unitAt(Point p){
    	return unitAt(p.getCol(), p.getRow());
    }

    /**Finds the unit with the specified id
     * @param id id to look for
     * @return unit matching the specified id, or null if no unit found
     */
    public final Unit findByName(String id){
        // Returns the first unit with a matching id; a unit whose id is null would throw here.
        Iterator u = units.iterator();
        while (u.hasNext()){
            Unit un = (Unit) u.next();
            if (un.getUniqueId().equals(id)) return un;
        }
        return null;
    }

    /**
     * Retrieves all units of the specified faction
     * @param faction faction to retrieve
     * @param wildTeam whether or not to filter out attack tagged units
     * @return a sortable list of units in the specified faction
     */
    public final SortableUnitList unitsOfType(int faction, byte wildTeam){
        // Builds a new list on every call, so callers may sort it without reordering the board.
        SortableUnitList z = new SortableUnitList();
        Iterator u = units.iterator();

        while (u.hasNext()){
            Unit un = (Unit) u.next();
            if (un.getCamp() == faction){
            	// Only wildTeam 1 filters; every other value returns all units of the faction.
            	if(wildTeam == 1){
            		if(!un.isAttackMode())
            			z.add(un);
            	}
            	else
            		z.add(un);
            }
        }

        return z;
    }

    /**Resets unit manager for a new battle */
    public final void clear(){
    	synchronized (game.scene.lock) {
    		units.clear();
    	}
        //reset the cursor
		setCursor(null);
    }

    @Override
    public final void setScale(float x, float y){
        Iterator u = units.iterator();
        while (u.hasNext()){
            Unit un = (Unit) u.next();
            un.setScale(x, y);
        }
    }

    /**Applies new turn events at the specified phase */
    public final void applyTurn(int camp){
    	// The menu is notified before any pieces are toggled or units are healed.
    	game.effects.onTurnStart(camp);
        
    	//player phase
    	if (camp == 0) game.allies.tick();
       
        // Kinds 1 and 2 are handled in this first pass and kinds 3 and 4 in a second pass, so
        // every kind-2 toggle and its Stage are processed before any kind 3 or 4 piece.
        Iterator p = game.pieces.iterator();
        Iterator u;
        while (p.hasNext()){
            Piece piece = (Piece) p.next();
            if (piece.getKind() != 1 && piece.getKind() != 2) continue;
            // Only the unit on the piece's cell counts; empty cells are skipped.
            Unit un = unitAt(piece.getCell());
            if (un == null) continue;

            switch (un.getCamp()){
                case 0:
                	//a unit standing on an opposing piece toggles it
                	if (piece.getKind() == 2 && camp == 0){
                		// The two button counters move in opposite directions, so their sum stays
                		// the same across a toggle.
                		game.allies.setLimit(game.allies.limit + 1);
                		game.enemies.setLimit(game.enemies.limit - 1);
                		game.pieces.togglePieceAt(piece.getCellX(), piece.getCellY());

                		// A Stage is queued only for kind 1 and 2 toggles; the second pass toggles
                		// without queuing one.
                		game.actionQueue.enqueue(new Stage(6, 0, "", -1, Stage.ORIGIN, Stage.EMPTY_TEXT));	
                	}
                	//units heal on pieces of their own side
                
                    if(piece.getKind() == 1){
                    	// Heals 20% of max hp with integer division; e.g. max 47 gives 9.
                    	if (camp == 0)
                    		heal(un, (20 * un.getMaxHp()) / 100, false);
                    }
                    // Camps other than 0 and 1 match no case, so their pieces are neither toggled
                    // nor healed.
                    break;
                case 1:
              		if (piece.getKind() == 1 && camp == 1){
              			game.allies.setLimit(game.allies.limit - 1);
                		game.enemies.setLimit(game.enemies.limit + 1);
                		game.pieces.togglePieceAt(piece.getCellX(), piece.getCellY());

                		game.actionQueue.enqueue(new Stage(6, 0, "", -1, Stage.ORIGIN, Stage.EMPTY_TEXT));
              		}
                    // This checks the piece's kind as read before the toggle above; if
                    // togglePieceAt changes what getKind returns, a unit that has just toggled a
                    // piece can also be healed by it.
                    if(piece.getKind() == 2){
                    	if (camp == 1)
                    		heal(un, (20 * un.getMaxHp()) / 100, false);
                    }
            }
        }
        
        
      	//then pieces of kind 3 and 4
        p = game.pieces.iterator();
        while (p.hasNext()){
            Piece piece = (Piece) p.next();
            if (piece.getKind() != 3 && piece.getKind() != 4) continue;
            Unit un = unitAt(piece.getCell());
            if (un == null) continue;

            switch (un.getCamp()){
                case 0:
                	//a unit standing on an opposing piece toggles it
                	if (piece.getKind() == 4 && camp == 0){
                		game.allies.setLimit(game.allies.limit + 1);
                		game.enemies.setLimit(game.enemies.limit - 1);
                		
                		game.pieces.togglePieceAt(piece.getCellX(), piece.getCellY());
                	}
                	//units heal on pieces of their own side
                
                    if(piece.getKind() == 3){
                    	if (camp == 0)
                    		heal(un, (20 * un.getMaxHp()) / 100, false);
                    }
                    break;
                case 1:
              		if (piece.getKind() == 3 && camp == 1){
              			game.allies.setLimit(game.allies.limit - 1);
                		game.enemies.setLimit(game.enemies.limit + 1);
                		game.pieces.togglePieceAt(piece.getCellX(), piece.getCellY());
              		}
                    if(piece.getKind() == 4){
                    	if (camp == 1)
                    		heal(un, (20 * un.getMaxHp()) / 100, false);
                    }
            }
        }
        
        
        // Reset runs after both piece passes, so the heals above happen before the regen heal
        // below.
        u = units.iterator();
     	//reset status and cooldown of each unit of the camp

        while (u.hasNext()){
        	Unit un = (Unit) u.next();
        	if (un.getCamp() != camp) continue;
        	un.cooldown = 0;
        	un.setMoved(false);
        	// Luck is set to 80% of morale, rounded down; e.g. morale 55 gives 44.
        	un.setLuck(un.getMorale() * 80 / 100);
            // Adds 9% of max xp plus 9% of dodge, at least 1, capped so xp does not pass max xp;
            // e.g. max xp 100, dodge 50, xp 95 adds min(13, 5) = 5.
            un.setXp( Math.min(Math.max(1, un.getMaxXp() * 9 / 100 + un.getDodge() * 9 / 100), un.getMaxXp() - un.getXp() ) + un.getXp() );
            // Passing true means no regen heal happens while the unit stands on a piece of its own
            // side.
            if (un.getRegen() != 0)
            heal (un, un.getRegen(), true);
        }
        
    }

    public final void addUnit(Unit unit){
        // The list is changed under the scene lock, as draw reads it on the GL thread.
        synchronized (game.scene.lock) {
            if (unit != null) this.units.add(unit);
        }
    }

    @Override
    public final void draw(GL10 gl){
        //errors while drawing (e.g. concurrent modification) are ignored
        int len = units.size();
        try{
	        // Three passes draw all sprites, then all pieces, then all levels, so each layer is
	        // drawn over the one before for every unit.
	        for (int i = 0; i < len; ++i)
	            ((Unit) units.get(i)).drawSprite(gl);

	        for (int i = 0; i < len; ++i)
	            ((Unit) units.get(i)).drawPiece(gl);


            for (int i = 0; i < len; ++i)
                ((Unit) units.get(i)).drawLevel(gl);
        }
        catch (Exception e){}
    }

    @Override
    public final boolean update(long now){
        boolean z = false;
        // An exception stops the loop; units after the failing one are not updated this frame.
        try{
	        Iterator u = units.iterator();
	        while (u.hasNext()){
	            Unit un = (Unit) u.next();
	            boolean changed = un.update(now);
	            // changed is computed first so every unit still runs its update once z is true.
	            z = z || changed;
	        }
        }
        catch (Exception e) {}
        return z;
    }
    
    public final int size(){
        return units.size();
    }
    
    /**marks all units of the specified camp as idle */
    public final void markIdle(int camp){
        Iterator u = units.iterator();
        while (u.hasNext()){
            Unit un = (Unit) u.next();
            if (un.getCamp() == camp) un.setAttackMode(false);
        }
    }

    public final void removeUnit(Unit unit){
        synchronized (game.scene.lock) {
            this.units.remove(unit);
        }
    }

    /**checks how many units are of the specified camp
     * @param camp camp to count
     * @return number of specified units
     */
    public final int countOfType(int camp){
        int a = 0;
        Iterator u = units.iterator();
        while (u.hasNext()){
            Unit un = (Unit) u.next();
            if (un.getCamp() == camp)
                a += 1;
        }
        return a;
    }
    
    /**
     * @return number of units of camp 0
     */
    public final int countFront(){
        return countOfType(0);
    }
    
    /**
     * @return number of units of camp 1
     */
    public final int countRanged(){
        return countOfType(1);
    }
    
    /**
     * @return number of units of camp 1, plus those of camp 2 when camps 0
     * and 2 are related
     */
    public final int countBackline(){
    	// Camp 2 is added only when Faction reports a relation between camps 0 and 2.
    	if (Faction.getRelation(0, 2))
    		return countOfType(1) + countOfType(2);
    	else
    		return countOfType(1);
    }
    
    public final Iterator iterator(){
        return units.iterator();
    }
    
    /**Finds the first active unit and places the cursor there
     * @param unit last active unit; cursor active unit will be placed at unit after this
     */
    public final void setCursor(Unit unit){
		// The order is rebuilt from camp 0 sorted by index on every call, so cursor order follows
		// current positions.
		SortableUnitList g = unitsOfType(0, (byte)0);
		g.sortByIndex();
		cursor = g.iterator();
		// A null unit leaves the cursor at the start of the list.
		if (unit == null) return;
		// When the unit is found, the cursor stops right after it, so its next() returns the
		// following unit.
		while(cursor.hasNext()){
			if(unit.equals((Unit)cursor.next())){
				return;
			}
		}
		//jump back to first person
		g = unitsOfType(0, (byte)0);
		g.sortByIndex();
		cursor = g.iterator();
    }
    
    /**
     * @param camp camp used as the relation filter
     * @return list of units not related to the specified camp
     */
    public final SortableUnitList unitsExcept(int camp){
    	SortableUnitList g = new SortableUnitList();
    	Iterator u = units.iterator();
    	while (u.hasNext()){
    		Unit un = (Unit) u.next();
    		if (!Faction.getRelation(camp, un.getCamp()))
    			g.add(un);
    	}
    	return g;
    }
    
    /**
     * Checks for an ally unit that is not in attack mode
     * @return true if such a unit exists
     */
    public final boolean hasReadyUnit(){
    	Iterator u = units.iterator();
    	while (u.hasNext()){
    		Unit un = (Unit) u.next();
    		if (un.isAlly() && !un.isAttackMode())
    			return true;
    	}
    	return false;		//if not found
    }
    
    /**
     * Retrieves all related units that have not moved yet
     * @param camp camp used as the relation filter
     * @return list of related units that have not moved
     */
    public final SortableUnitList availableOfType(int camp){
    	SortableUnitList g = new SortableUnitList();
    	Iterator u = units.iterator();
    	while (u.hasNext()){
    		Unit un = (Unit) u.next();
    		if (Faction.getRelation(camp, un.getCamp())
    				&& !un.hasMoved())
    					g.add(un);
    	}
    	return g;
    }
    
    /**
     * Retrieves all units that pass a relation filter
     * @param camp camp used as the relation filter
     * @return list of filtered units
     */
    public final SortableUnitList listDead(int camp){
    	SortableUnitList g = new SortableUnitList();
    	Iterator u = units.iterator();
    	while (u.hasNext()){
    		Unit un = (Unit) u.next();
    		if (Faction.getRelation(camp, un.getCamp()))
    			g.add(un);
    	}
    	return g;
    }

    /**
     * Moves each unit's sprite to its current position.
     */
    public final void refreshPositions(){
    	Iterator u = units.iterator();
    	while (u.hasNext()){
    		Unit un = (Unit) u.next();
    		un.moveSprite(un.getCol(), un.getRow());
    	}
    }
    
    /**
     * Returns a copy of the unit list
     * @return an arraylist of all units
     */
    public final SortableUnitList copyUnits(){
    	SortableUnitList g = new SortableUnitList();
    	Iterator u = units.iterator();
    	// Shallow copy: the list is new, but the Unit objects are shared with the board.
    	while(u.hasNext())
    		g.add(u.next());
    	return g;
    }
}
