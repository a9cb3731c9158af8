package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**
 * Singleton: the first call fixes env and lvl for every later call.
 */
public final class Bulwark extends Skill {

	private static Bulwark instance = null;
	
	private Bulwark(GameContext env, int lvl) {
		
		super(env);
		this.skillLevel = lvl;
		this.targetType = 2;
		this.isActive = true;
		this.maxRange = 0;
		this.targetCount = 1;
		this.spRequired = 28;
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
			Unit victim = env.board.getUnitAt(point);
			// Each resist is topped up toward 80 and never lowered. A resist of 30 gets +50, and a
			// resist of 90 gets 0.
			int level = 80;
			int pRes = Math.max(0, level - victim.getPhysicalResist());
			int bRes = Math.max(0, level - victim.getBowResist());
			int mRes = Math.max(0, level - victim.getMagicResist());

			// Effect types 5, 6 and 7 each last 1 turn.
			env.menu.addEffect(new Effect(victim,
					caster.getCamp(), (byte) 5, pRes, 1));
			env.menu.addEffect(new Effect(victim,
					caster.getCamp(), (byte) 6, bRes, 1));
			env.menu.addEffect(new Effect(victim,
					caster.getCamp(), (byte) 7, mRes, 1));

			env.stageData.queueAnimationAsync(200,
					victim.getSpriteWidth(), victim.getSpriteHeight(),
					null, null, null, false);
			// The displayed figure is the larger of the physical and bow bonuses. The magic bonus
			// is not shown.
			env.stageData.queueAnimationAsync(4, 
					victim.getSpriteWidth(), victim.getSpriteHeight(), 
					"Def%", new Integer(Math.max(pRes, bRes)), new Boolean(true), false
					);
			
		} catch (Exception x) { 	
		}
	}
}
