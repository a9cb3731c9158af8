/*
 * Skill that deals no damage and rolls against 65 plus the caster's level. On success it queues
 * animation 202 and a recolor of the victim; on failure only animation 0 plays. For a weapon type
 * 5 caster, a move onto the target field is queued first.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class Bewitch extends Skill {

	private static Bewitch instance = null;
	
	private Bewitch(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 3;
		this.targets = 1;
		this.spCost = 16;
		this.name = "Bewitch";
		this.description = "65% + Lvl% chance to instantly end the turn of an opponent.";
	}
	
	protected static Bewitch getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new Bewitch(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		int roll = 0;
		
		try {
			Unit victim = game.board.unitAt(point);
			
			// The roll is taken once and decides which single branch below runs.
			roll = RandomUtil.randomInRange(1, 100);
			
			if (caster.getWeaponType() == 5) {
				game.actionQueue.queueUnitMoveTo(caster, point);
			}
			
			// At level 10 the roll succeeds when it is at most 75, so each level adds one point to
			// the threshold.
			if (roll <= caster.getLevel() + 65) {
				game.actionQueue.queueAnimationAsync(202, 
						victim.getCol(), victim.getRow(), 
						null, null, null, false);
				game.actionQueue.queueUnitRecolor(victim);
			} else {
				game.actionQueue.queueAnimationAsync(0, 
						victim.getCol(), victim.getRow(), 
						null, null, null, false);
			}
			
		} catch (Exception x) { 	
		}
	}
}
