/*
 * Defines an adjacent attack at full Atk that afterwards lowers the target's XP by a small
 * Pow-based roll and shows the change as an SP message on the target's tile.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class SkillStrike extends Skill {
	
	private static SkillStrike instance = null;
	
	private SkillStrike(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = true;
		range = 1;
		targets = 1;
		spCost = 7;
		name = "Skill Strike";
		description = "Decreases an opponent's SP while dealing normal attack damage. (Pow, Atk).";
	}
	
	protected static SkillStrike getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new SkillStrike(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			final Unit u = game.board.unitAt(target);
			
			game.rules.attack(caster, u, caster.getAttack(), caster.getActionPoints(), EffectFactory.getEffectId(caster), true, true, true);
			
			// Rolls 1 to Pow/3, at least 1. For example, Pow 9 gives a drain of 1 to 3.
			final int value = -RandomUtil.randomInRange(1, Math.max(1, caster.getPower()/3));
			
			// The sum is clamped at 0, so a target with 2 left and a roll of -3 ends at 0, though
			// the message still shows -3.
			u.setXp(Math.max(0, u.getXp() + value));
			
			game.actionQueue.queueAnimationDeferred(4, u.getCol(), u.getRow(), "SP", new Integer(value), new Boolean(true), false);
		} catch (Exception e) {}
	}
	
}
