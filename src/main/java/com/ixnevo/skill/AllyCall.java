/*
 * Skill that moves the caster onto the target field, plays animation 203 there and brings in a
 * unit. For an allied caster, that unit is the one named by the current turn selection; otherwise
 * it is a unit type picked by the AI. The instance is created lazily as a singleton, and execute
 * works only through the queues and services of the shared game context.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class AllyCall extends Skill {

	/**
	 * Single shared instance, created by the first getInstance call.
	 */
	private static AllyCall instance = null;
	
	private AllyCall(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 3;
		this.active = true;
		this.range = 2;
		this.targets = 1;
		this.spCost = 25;
		this.name = "Ally Call";
		this.description = "Calls an ally from the barracks to your side.";
	}
	
	/**
	 * Later calls return the first instance unchanged, so env and lvl only take effect on the
	 * first call.
	 */
	protected static AllyCall getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new AllyCall(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		String allyName = null;
		Unit replacement = null;
		
		try {
			
			game.actionQueue.queueUnitMoveTo(caster, point);
			game.actionQueue.queueAnimationAsync(203, 
					point.getCol(), point.getRow(), 
					null, null, null, true);
			
			if (caster.isAlly()) {
				// The ally branch depends on the turn's selected name already being set. That name
				// drives both the queued named event and the lookup in game.allies.
				allyName = game.turn.selectedName;
				game.actionQueue.queueNamedEvent(allyName, 
						point.getCol(), point.getRow());
				replacement = game.allies.findByName(allyName);
				game.actionQueue.queueUnitRecolor(replacement);
				// The luck bonus grows with level: level 5 gives 5 * 4 + 15 = 35.
				caster.addLuck(caster.getLevel() * 4 + 15);

			} else {
				game.ai.prepare();
				byte unitType = game.ai.pickSpawnType();

				// The army size is clamped to at least 1 and at most the caster's level. Army 0 at
				// level 4 gives 1, and army 6 at level 4 gives 4.
				int offset = Math.min(Math.max(1, game.battle.getArmySize()), caster.getLevel());
				game.actionQueue.queueSpriteEffect(
						unitType , offset,
						caster.getCamp(), point.getCol(), point.getRow(), true);
			}
			
		} catch (Exception x) { 	
			// Unlike most skills here, a failure is printed rather than dropped silently.
			x.printStackTrace();
		}
	}
}
