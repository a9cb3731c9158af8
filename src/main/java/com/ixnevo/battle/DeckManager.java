package com.ixnevo.battle;

import java.util.Iterator;

import com.ixnevo.actions.GameOptions;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**Manages a party's units that are not on the board */
public final class DeckManager {
   
	protected SortableUnitList units;
	private int kind;
    private GameContext game;
    private int bonus;
    private static int strategy;
    public int limit;
    
    /**Initializes a new instance of units of the specified faction
     * @param type faction to initialize
     */
    public DeckManager(GameContext game, int type){
        this.game = game;
 	   	this.units = new SortableUnitList();
 	   	this.kind = type;
 	   	
 	   	// The shared strategy falls back to 1 if it is outside 1 to 5; setStrategy does no such
 	   	// check.
 	   	if (strategy <= 0 || strategy > 5)
 	   		strategy = 1;
 	   	
 	   	reset();
    }
    
    /**Sets the strategy used to order units
     * @param v strategy to set, 1 to 5; see applyStrategy
     */
    public static void setStrategy(int v){
    	strategy = v;
    }
    
    /**Gets the strategy used to order units
     * @return strategy used, 1 to 5; see applyStrategy
     */
    public static int getStrategy(){
    	return strategy;
    }
    
    /**Deploys (or places) unit to the specified location with safety checks
     * @param unit unit to deploy
     * @param map tiles sprite coordinates relative to
     * @param p board location to place at
     * @return 0 if successfully deployed, otherwise an error code
     */
    public final int placeUnit(Unit unit, TileMap map, Point p){
        int code = deployCheck(unit);
        // The unit changes lists only on success; failed checks leave it in the deck.
        if (code == 0){
            unit.setSpriteAt(map, p);
            game.board.addUnit(unit);
            units.remove(unit);
            // Applies the current zoom, since the sprite was just positioned with the map.
            unit.setScale(game.zoom, game.zoom);
        }

        return code;
    }
 
    /**Finds the unit in the party with the highest level and weapon/armor type matching
     * @param weapon positive value indicates weapon type, 0 matches all
     * @param armor positive value indicates armor type, 0 matches all
     * @return unit in this manager with the highest level matching criteria
     */
    public final Unit findHighestLevel(byte weapon, byte armor){
        Unit z = null;
        // Starting max at 0 means units of level 0 or below never match, so null can come back
        // even if the deck is not empty.
        int max = 0;
        
        for(Unit un : (Iterable<Unit>) units){
            if (un.getLevel() > max 
                    && (un.getWeaponType() == weapon || weapon == 0)
                    && (un.getArmorType() == armor || armor == 0)){
                max = un.getLevel();
                z = un;
            }
        }
        
        return z;
    }

    /**Looks for the specified unit
     * @param id special ID to look for
     * @return unit with the specified id, or null if not found
     */
    public final Unit findByName(String id){
        Iterator u = units.iterator();
        while (u.hasNext()){
            Unit un = (Unit) u.next();
            if (un.getUniqueId().equals(id)) return un;
        }
        return null;
    }
    
    /**
     * Returns list of units within this deck.
     * @return the sortable list of units
     */
    public final SortableUnitList getUnits(){
    	// Returns the live list, so changes the caller makes affect this deck.
    	return units;
    }
    
    public final void addUnit(Unit unit){
        if (unit != null){
            // The unit is marked guarded even when an entry with the same id already blocks adding
            // it.
            unit.setGuarded(true);
            if (findByName(unit.getUniqueId()) == null)
            units.add(unit);
        }
    }
    
    /**
     * Pulls back the specified unit to the board.
     * @param u unit to retreat
     */
    public final void retreatUnit(Unit u, Point p){
    	if (u != null){
            // Retreat skips deployCheck, so the limit and rank checks do not apply here.
            u.setSpriteAt(game.tileMap, p);
            game.board.addUnit(u);
            // A returning unit keeps at least 1 hp.
            if(u.getHp() <= 0) u.setHp(1);
            u.setAttackMode(false);
            units.remove(u);
            u.setScale(game.zoom, game.zoom);
        }
    }
    
    public final void setLimit(int l){
    	// Negative limits become 0, and a limit of 0 makes every deployCheck fail with code 1.
    	limit = Math.max(l, 0);
    }
    
    public final int count(){
    	return units.size();
    }
    
    /**
     * Deploys (or places) unit to the specified location with safety checks
     * @param unit unit to deploy
     * @param p board location to place unit at
     * @return 0 if successfully deployed, otherwise error code
     */
    public final int deployUnit(Unit unit, Point p){
    	return placeUnit(unit, game.tileMap, p);
    }
    
    /**Retrieves the unit at the specified index
     * @param i index
     * @return unit at the specified index, or null if no unit exists there
     */
    public final Unit unitAt(int i){
    	// A negative index is passed to get and throws.
    	if (i < units.size())
    		return (Unit)units.get(i);
    	else
    		return null;
    }
    
    /**
     * Removes the object reference to the unit.
     * @param u reference to unit to remove
     */
    public final void removeUnit(Unit u){
    	u.setGuarded(false);
    	units.remove(u);
    }

    /**
     * @return the capacity
     */
    public final int getCapacity(){
    	return 45;
    }
    
    /**
     * Runs a sanity check on whether the specified unit can be placed
     * @param u unit to check
     * @return 0 if can be deployed, otherwise a code indicating the error type
     */
    public final int deployCheck(Unit u){
        // Checks run in order, so only the first failure's code comes back: 3 null, 1 at limit, 2
        // rank above 0, 4 in attack mode.
        if (u == null) return 3;
        else if (game.board.countOfType(kind) >= limit) return 1;
        else if (u.getDisabledTurns() > 0) return 2;
        else if (u.isAttackMode()) return 4;
        else return 0;
    }
    
    /**Retrieves iterator for unit managing
     * @return iterator to iterate through units
     */
    public final Iterator iterator(){
    	return units.iterator();
    }
    
    public final void setBonus(int e){
    	bonus = e;
    }
    
    
    /**
     * Moves the unit from the board to the party.
     * @param u unit to assign
     */
    public final void assignUnit(Unit u){
    	if (u != null){
    		game.board.removeUnit(u);
    		this.addUnit(u);
    		game.effects.addUnit(u);
    	}
    }
    
    /**
     * Resets the deck for a new battle
     */
    public final void reset(){
        units.clear();
        bonus = 100;
    }
    
    /**
     * Moves guarded units of this faction from the board back into the deck,
     * then resets every unit in the deck.
     */
    public final void refresh(){
    	// Iterates over a copy from unitsOfType, so removing from the board here does not disturb
    	// the loop.
    	for (Unit u : (Iterable<Unit>) game.board.unitsOfType(kind, (byte)0)){
    		if (u.isGuarded()){
    			game.board.removeUnit(u);
    			game.allies.addUnit(u);
    			addUnit(u);
    			// Scale goes back to 1, since units in the deck are not drawn at board zoom.
    			u.setScale(1, 1);
    		}
    	}
    	
    	for (Unit u : (Iterable<Unit>) units){
    		u.resetUnit();
       	}
    }
    
    /**
     * Checks if the party can deploy, based on faction
     * @return true if a free cell is left and, for every kind except 1, the
     * deck holds a unit of rank 0
     */
    public final boolean canDeploy(){
    	int spotFilter = 0;
    	switch (kind){
    		// Kind 0 uses cells of kind 1, kind 1 uses cells of kind 2, and kind 2 never deploys;
    		// any other kind keeps filter 0.
    		case 0:
    			spotFilter = 1;
    			break;
    		case 1:
    			spotFilter = 2;
    			break;
    		case 2:
    			return false;
    	}
    	
    	if (game.pieces.tilesOfKind(spotFilter).isEmpty() ||
    			game.board.countOfType(kind) >= limit)
    		return false;
    
    	//check whether every cell already holds a unit
    	boolean full = true;
    	Iterator s = game.pieces.tilesOfKind(spotFilter).iterator();
    	while (s.hasNext()){
    		Point p = (Point) s.next();
    		if (game.board.unitAt(p) == null) {
    			full = false;
    			break;
    		}
    	}
    	
    	// Kind 1 does not need a rank-0 unit; every other kind does.
    	if (!full && kind != 1){
    		for (final Iterator i = units.iterator(); i.hasNext();){
    			if (((Unit)i.next()).getDisabledTurns() == 0)
    				return true;
    		}
    		return false;
    	}
    	
    	return !full;
    }
    
    /**
     * Counts the number of units in the deck that are ready to play.
     * @return number of units of rank 0
     */
    public final int countIdle() {
    	int a = 0;
    	for (final Iterator i = units.iterator(); i.hasNext();){
    		if (((Unit)i.next()).getDisabledTurns() == 0) ++a;
    	}
    	return a;
    }
    
    /**
     * Call for every new turn. Updates cooldowns, xp, and attack mode statuses
     */
    public final void tick(){
    	for (final Iterator i = units.iterator(); i.hasNext();){
    		Unit u = (Unit)i.next();
	   		// A unit with rank above 0 gets its disabled turns set to rank minus 1.
	   		if (u.getDisabledTurns() > 0) u.setDisabledTurns(u.getDisabledTurns() - 1);
	   		if (u.getXp() < u.getMaxXp())
	   			u.setXp(Math.min(u.getMaxXp(), u.getXp() + u.getMaxXp()*19/100));
	   		u.setAttackMode(false);
    	}
    }
    
    /**
     * Finds the highest unit level in the deck.
     * @return highest level, or 0 if the deck is empty
     */
    public final int getMaxLevel(){
    	int a = 0;
    	for (final Iterator i = units.iterator(); i.hasNext();){
    		Unit u = (Unit)i.next();
    		if (u.getLevel() > a) a = u.getLevel();
    	}
    	return a;
    }
    
    /**
     * Calculates the average unit level
     * @return average level, rounded
     */
    public final int averageLevel(){
    	int a = 0;
    	for (final Iterator i = units.iterator(); i.hasNext();){
    		a += ((Unit)i.next()).getLevel();
    	}
    	// An empty deck divides 0 by 0, giving NaN, which Math.round turns into 0.
    	return Math.round(((float)a) / units.size());
    }

    /**
     * Sorts units using the currently selected strategy.
     */
    public final void applyStrategy(){
    	// Strategies outside 1 to 5 leave the order unchanged.
    	switch (strategy){
    		case 1: units.sortByPosition(); break;
    		case 2: units.sortByRank(); break;
    		case 3: units.sortByWait(); break;
    		case 4: units.sortByPower(); break;
    		case 5: units.sortByOrder(); break;
    	}
    }
    
    /**Retrieves the party bonus.
     * @return unbound bonus number, in percentage; i.e. 100 & not 1.0
     */
    public final int getBonus(){
    	return bonus;
    }
    
    /**
     * Raises the party bonus according to difficulty, capped at 100.
     */
    public final void raiseBonus(){
    	// When moves are not confirmed, the bonus is pinned at 100 and difficulty has no effect.
    	if (!GameOptions.confirmMoves){
    		bonus = 100;
    		return;
    	}
    	
    	// Other difficulty values add nothing, but the cap of 100 still applies.
    	switch (GameOptions.difficulty){
    		case -2:           bonus += 3; break;
            case -1:           bonus += 4; break;
            case 0:            bonus += 4; break;
            case 1:            bonus += 5; break;
    	}
    	
    	bonus = Math.min(bonus, 100);
    }
    
    /**
     * Lowers the party bonus according to progress and difficulty, not below 0.
     */
    public final void lowerBonus(){
    	if (!GameOptions.confirmMoves){
    		bonus = 100;
    		return;
    	}
    	
    	// The drop grows with progress level; e.g. level 5 on difficulty -2 takes 8 off.
    	int jump = game.battle.getStage();
    	
    	switch (GameOptions.difficulty){
    		case -2:           jump += 3; break;
    		case -1:           jump += 2; break;
    		case 0:            ++jump; break;
    		case 1:            jump += 0; break;
    	}
    	
    	bonus = Math.max(0, bonus - jump);
    	
    }
}
