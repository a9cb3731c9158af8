/*
 * Base for combat skills: subclasses set fixed stats in their constructors and implement execute
 * for one tile, and applyToTargets runs a whole use of a skill. It walks the tiles TileRange
 * returns, grants an experience bonus, calls execute on each qualifying tile, charges SP once,
 * then finishes the action and checks for a level-up. The GameContext and Layout are static, so
 * every skill uses the context passed to the latest constructor.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitStats;
import com.ixnevo.campaign.Faction;
import com.ixnevo.campaign.NeighborOffsets;
import com.ixnevo.campaign.TileRange;
import com.ixnevo.item.Layout;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import java.util.Iterator;

public abstract class Skill
{
    protected static GameContext game;
	protected static Layout layout;
	private static int[] hitPattern = new int[] { 0, 1, 2, 3, 2, 1 };
	protected int skillId;
	protected byte targetType;
	protected boolean active;
	protected String name;
	protected String description;
	protected int range;
	protected int targets;
	protected int spCost;

	protected boolean bonus;
	protected UnitStats bonusEffect;

    public Skill(GameContext context)
    {
        game = context;
		layout = game.layout;
		bonus = false;
		bonusEffect = null;
    }

	public final int getSkillId()
	{
		return skillId;
	}

	public void applyToTargets(Unit source, Point location)
	{
		// The targets count is passed as the area size; an empty area skips everything below,
		// including the exp bonus and the SP charge.
		Iterator iterator = TileRange.getArea(location, targets).iterator();
		
		if ( iterator.hasNext() )
		{
			if ( source.getWeaponType() == 5 )
				game.actionQueue.playCastAnimation(source, location);

			// Exp bonus for using the skill
			source.setExp(source.getExp() + game.rules.movementCost(source));
			
			Point target;
			Unit targetUnit;
			
			while ( iterator.hasNext() )
			{
				target = (Point) iterator.next();
				
				//Gets unit at the target location
				targetUnit = game.board.unitAt(target);
				
				// With this target type every tile is executed, whether or not a unit stands on it
				// or has moved.
				if ( targetType == 3 )
				{
					//Applies the effect
					source.getSkill().execute(source, target);
					continue;
				}
				
				// Empty tiles and units that have already moved are skipped, so execute only sees
				// occupied tiles on this path.
				if ( ( targetUnit == null || targetUnit.hasMoved() ) )
					continue;
				
				//Applies the effect
				source.getSkill().execute(source, target);
				
				//Takes back the exp bonus
				if ( !Faction.getRelation(source.getCamp(), targetUnit.getCamp()) )
				{
					// The bonus is taken back once for each target whose camp Faction.getRelation
					// reports false against the source, and only for target type 1.
					if (targetType == 1)
						source.setExp(source.getExp() - game.rules.movementCost(source));
				}
			}
			
			//Reduce source's SP
			source.setXp(source.getXp() - source.getSkill().spCost);
			
			//Finish the action
			game.actionQueue.finishAction(source);
			
			// The level-up steps run only while the source still has HP after the effects.
			if (source.getHp() > 0)
			{
				if ( source.canLevelUp() )
				{
					game.actionQueue.playLevelUp(source.getCol(), source.getRow());

					game.actionQueue.checkLevelUp(source);
				}
			}
		}
	}
	
	public final byte getTargetType()
	{
		return targetType;
	}

    protected abstract void execute(Unit source, Point target);

    public final String getName()
    {
        return name;
    }

    public final String getDescription()
    {
        return description;
    }
	
	public final int getRange()
    {
        return range;
    }
	
	public final int getRangeMax()
    {
        return NeighborOffsets.rangeMax(range);
    }

    public final int getKind()
    {
		if (targets == 1)
			return 1;
		else
			return 2;
	}

    public final int getSpCost()
    {
        return spCost;
    }

	public final boolean isActive()
	{
		return active;
	}

	public final boolean isBonus()
	{
		return bonus;
	}

	public final int getTargets()
	{
		return targets;
	}
}
