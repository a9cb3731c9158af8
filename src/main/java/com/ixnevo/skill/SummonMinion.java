/*
 * Skill that places a minion on the target field. It optionally moves a weapon type 5 caster,
 * plays animation 203 and queues a sprite effect whose sprite depends on rank and whose offset
 * depends on army size and level. It then adds a third of the caster's power to luck. For a
 * non-ally caster, the AI is prepared last.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SummonMinion extends Skill {

	private static SummonMinion instance = null;
	
	private SummonMinion(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 3;
		this.active = true;
		this.range = 3;
		this.targets = 1;
		this.spCost = 10;
		this.name = "Summon";
		this.description = "Summons a minion to fight at your side (minion level depends on scenario and unit level).";
	}
	
	/**
	 * Later calls reuse the first instance whatever they pass.
	 */
	protected static SummonMinion getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new SummonMinion(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
			if (caster.getWeaponType() == 5) {
				game.actionQueue.queueUnitMoveTo(caster, point);
			}
			game.actionQueue.queueAnimationAsync(203, 
					point.getCol(), point.getRow(), 
					null, null, null, true);
			// Rank 2 uses sprite 60, and every other rank uses 102.
			int sprite = caster.getRank() == 2 ? 
							60 : 102;
			// The army size is clamped between 1 and the caster's level: army 0 at level 4 gives
			// 1, and army 6 at level 4 gives 4.
			int offset = Math.min(Math.max(1, game.battle.getArmySize()), caster.getLevel());
			game.actionQueue.queueSpriteEffect(sprite , offset,
					caster.getCamp(), point.getCol(), point.getRow(), true);
			caster.addLuck(caster.getPower() / 3);
			
			if (!caster.isAlly()) {
				// prepare runs only after the spawn and luck bonus are queued.
				game.ai.prepare();
			}
			
		} catch (Exception x) { 	
			x.printStackTrace();
		}
	}
}
