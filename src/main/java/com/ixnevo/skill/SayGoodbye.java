/*
 * Defines an explosion skill that applies a negative HP change to the unit at the target point,
 * after queuing a blast animation and a deferred damage number. The damage is random for other
 * units and fixed when the target is the caster itself.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class SayGoodbye extends Skill {
	
	private static SayGoodbye instance = null;
	
	private SayGoodbye(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = true;
		range = 0;
		targets = 3;
		spCost = 2;
		name = "Say Goodbye";
		description = "Sacrifices the unit with an explosion that affects all adjacent units (HP Max).";
	}
	
	protected static SayGoodbye getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new SayGoodbye(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		final Unit u = game.board.unitAt(target);
		// Max HP 40 gives a loss drawn between 10 and 40, stored as a negative number.
		int dmg = -RandomUtil.randomInRange(caster.getMaxHp()/4, caster.getMaxHp());
		
		if (u == caster) {
			// When the caster is the target, the loss equals its current HP, so it loses
			// everything it has left.
			dmg = -caster.getHp();
		}
		
		game.actionQueue.queueAnimationAsync(107, u.getCol(), u.getRow(), null, null, null, true);
		game.actionQueue.queueAnimationDeferred(3, u.getCol(), u.getRow(), new Integer(dmg), new Boolean(false), null, true);
		game.actionQueue.applyHpChange(u, dmg);
	}
	
}
