/*
 * Skill that attacks at full attack, then adds a type 9 effect to the victim. The effect carries a
 * negative value derived from the victim's move stat and has 1 as its last argument. A Mov number
 * animation showing that value is queued last.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class KneeBreaker extends Skill {

	private static KneeBreaker instance = null;
	
	private KneeBreaker(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 4;
		this.targets = 1;
		this.spCost = 10;
		this.name = "Knee Breaker";
		this.description = "Decreases an opponent's movement range drastically for 1 turn and" +
							" inflicts normal damage. (Atk).";
	}
	
	/**
	 * Only the first call constructs the instance; later arguments are ignored.
	 */
	protected static KneeBreaker getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new KneeBreaker(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = game.board.unitAt(point);
			
			game.rules.attack(caster, victim, 
							caster.getAttack(), caster.getActionPoints(),
							EffectFactory.getEffectId(caster),
							true, true, true
					);
			
			// The value is half the move, at least 2, then negated. Move 5 gives 250 / 100 = 2, so
			// -2; move 9 gives -4; move 1 still gives -2.
			int value = -Math.max(2, (victim.getMove() * 50) / 100);
			
			game.effects.addEffect(
					new Effect(victim, caster.getCamp(), (byte) 9, value, 1));
			
			// The animation shows the same negative value that went into the effect.
			game.actionQueue.queueAnimationAsync(4,
					victim.getCol(), victim.getRow(), 
					"Mov", new Integer(value), new Boolean(true), false
					);
			
		} catch (Exception x) { 	
		}
	}
}
