/*
 * Defines a support skill that puts two one-turn effects on the unit at the target point. Each is
 * worth half the caster's Pow, capped by how far a target stat sits below 75. It then queues an
 * animation and a message showing the larger of the two values.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class Shield extends Skill {
	
	private static Shield instance = null;
	
	private Shield(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 2;
		active = true;
		range = 1;
		targets = 1;
		spCost = 4;
		name = "Shield";
		description = "Increases the target's physical and bow defense for 1 turn. (Pow).";
	}
	
	protected static Shield getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new Shield(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			final Unit u = game.board.unitAt(target);
			// Pow 30 offers 15, but a target with Dodge 70 has room for only 75 - 70 = 5, so pdef
			// is 5; at 75 or more the room is 0.
			final int pdef = Math.min(caster.getPower()/2, Math.max(0, (100*3/4) - u.getDodge()));
			final int bdef = Math.min(caster.getPower()/2, Math.max(0, (100*3/4) - u.getCrit()));
			
			game.effects.addEffect(new Effect(u, caster.getCamp(), (byte) 5, pdef, 1));
			game.effects.addEffect(new Effect(u, caster.getCamp(), (byte) 6, bdef, 1));
			
			game.actionQueue.queueAnimationAsync(200, u.getCol(), u.getRow(), null, null, null, false);
			
			game.actionQueue.queueAnimationAsync(4, u.getCol(), u.getRow(), "Def%", new Integer(Math.max(pdef, bdef)), new Boolean(false), false);
		} catch (Exception e) {}
	}
	
}
