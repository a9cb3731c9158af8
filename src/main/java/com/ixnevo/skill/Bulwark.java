/*
 * Support skill that adds three effects of types 5, 6 and 7 to the unit at the point, each with 1
 * as its last constructor argument. Each value is 80 minus one of the unit's dodge, crit and parry
 * stats, floored at 0. Two animations follow: 200, then a Def% number.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class Bulwark extends Skill {

	private static Bulwark instance = null;
	
	private Bulwark(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 2;
		this.active = true;
		this.range = 0;
		this.targets = 1;
		this.spCost = 28;
		this.name = "Bulwark";
		this.description = "Protects almost entirely from Phy, Bow and Mag damage for 1 turn.";
	}
	
	protected static Bulwark getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new Bulwark(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
			Unit victim = game.board.unitAt(point);
			// Every resistance starts from 80, so a unit whose stat is already high gets little:
			// dodge 30 gives 50, and dodge 95 gives 0.
			int level = 80;
			int pRes = Math.max(0, level - victim.getDodge());
			int bRes = Math.max(0, level - victim.getCrit());
			int mRes = Math.max(0, level - victim.getParry());

			game.effects.addEffect(new Effect(victim,
					caster.getCamp(), (byte) 5, pRes, 1));
			game.effects.addEffect(new Effect(victim,
					caster.getCamp(), (byte) 6, bRes, 1));
			game.effects.addEffect(new Effect(victim,
					caster.getCamp(), (byte) 7, mRes, 1));

			game.actionQueue.queueAnimationAsync(200,
					victim.getCol(), victim.getRow(),
					null, null, null, false);
			// The label shows only max(pRes, bRes), and mRes is never displayed: pRes 50, bRes 60
			// and mRes 70 show 60.
			game.actionQueue.queueAnimationAsync(4, 
					victim.getCol(), victim.getRow(), 
					"Def%", new Integer(Math.max(pRes, bRes)), new Boolean(true), false
					);
			
		} catch (Exception x) { 	
		}
	}
}
