/*
 * Defines an adjacent attack that hits for 120% of Atk, raises the caster's luck, then queues
 * three one-turn effects on the target that all carry the same negative Pow-based value, followed
 * by a deferred Def message.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class RendArmor extends Skill {
	
	private static RendArmor instance = null;
	
	private RendArmor(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = true;
		range = 1;
		targets = 1;
		spCost = 7;
		name = "Rend Armor";
		description = "A heavy attack that decreases all of the opponent's defense values for 1 turn. (Atk, Pow).";
	}
	
	protected static RendArmor getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new RendArmor(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			final Unit u = game.board.unitAt(target);
			
			game.actionQueue.playCastAnimation(caster, target);
			
			game.rules.attack(caster, u, caster.getAttack()*6/5, caster.getActionPoints(), EffectFactory.getEffectId(caster), true, true, true);
			// Luck grows by half of Atk, so Atk 11 adds 5.
			caster.addLuck(caster.getAttack()/2);
			
			// The minus binds before the multiply, and division truncates toward zero: Pow 20
			// gives -180/10 = -18, and Pow 15 gives -135/10 = -13.
			final int value = -caster.getPower()*9/10;
			
			game.effects.addEffect(new Effect(u, caster.getCamp(), (byte) 5, value, 1));
			game.effects.addEffect(new Effect(u, caster.getCamp(), (byte) 7, value, 1));
			game.effects.addEffect(new Effect(u, caster.getCamp(), (byte) 6, value, 1));
			
			game.actionQueue.queueAnimationDeferred(4, u.getCol(), u.getRow(), "Def", new Integer(value), new Boolean(true), false);
		} catch (Exception e) {}
	}
	
}
