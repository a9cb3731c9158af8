/*
 * Passive skill that swaps the caster with the unit at the point, friend or foe. It queues an
 * optional move for a weapon type 5 caster, then an animation 203 at each unit's field, then the
 * swap.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class ChangePosition extends Skill {

	private static ChangePosition instance = null;
	
	private ChangePosition(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 2;
		this.active = false;
		this.range = 3;
		this.targets = 1;
		this.spCost = 6;
		this.name = "Change position";
		this.description = "Exchanges the unit's position with a friend or foe.";
	}
	
	/**
	 * Only the first call builds the object; env and lvl are ignored afterwards.
	 */
	protected static ChangePosition getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new ChangePosition(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
			Unit victim = game.board.unitAt(point);
			
			if (caster.getWeaponType() == 5) {
				game.actionQueue.queueUnitMoveTo(caster, point);
			}
			// Both animations are queued before the swap, so they read the positions from before
			// the exchange. Only the caster's animation passes true as the last flag.
			game.actionQueue.queueAnimationAsync(203, 
					caster.getCol(), caster.getRow(), 
					null, null, null, true);
			game.actionQueue.queueAnimationAsync(203, 
					victim.getCol(), victim.getRow(), 
					null, null, null, false);
			// The swap is the final queued step, so it follows both animations.
			game.actionQueue.queueUnitSwap(caster, victim);
						
		} catch (Exception x) { 	
		}
	}
}
