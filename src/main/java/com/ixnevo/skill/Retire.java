/*
 * Defines a self-targeted skill that takes its caster out of battle: it queues the cast animation
 * and animation 203 on the caster's tile, then lowers the caster's HP by its full current value
 * through the action queue.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class Retire extends Skill {
	
	private static Retire instance = null;
	
	private Retire(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 2;
		active = false;
		range = 0;
		targets = 1;
		spCost = 0;
		name = "Retire";
		description = "The unit retreats instantly from battle. Let others do the dirty work.";
	}
	
	protected static Retire getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new Retire(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			game.actionQueue.playCastAnimation(caster, target);
			
			game.actionQueue.queueAnimationAsync(203, caster.getCol(), caster.getRow(), null, null, null, false);
			
			// Using minus the current HP rather than a fixed amount subtracts exactly the HP the
			// caster has.
			game.actionQueue.changeHp(caster, -caster.getHp());
		} catch (Exception e) {}
	}
	
}
