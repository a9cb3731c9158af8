package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**
 * Singleton: the first call fixes env and lvl for every later call.
 */
public final class AllyCall extends Skill {

	private static AllyCall instance = null;
	
	private AllyCall(GameContext env, int lvl) {
		
		super(env);
		this.skillLevel = lvl;
		this.targetType = 3;
		this.isActive = true;
		this.maxRange = 2;
		this.targetCount = 1;
		this.spRequired = 25;
		this.name = "Ally Call";
		this.description = "Calls an ally from the barracks to your side.";
	}
	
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
			
			// The caster is always moved to the point first, unlike the summon skills, which move
			// only for weapon type 5.
			env.stageData.queueUnitMoveTo(caster, point);
			env.stageData.queueAnimationAsync(203, 
					point.getCol(), point.getRow(), 
					null, null, null, true);
			
			// Allies call the tutorial's default ally by name. Other units draw the next unit type
			// from the sprites.
			if (caster.isAlly()) {
				allyName = this.env.tutorial.defaultAllyName;
				env.stageData.queueNamedEvent(allyName, 
						point.getCol(), point.getRow());
				replacement = env.buttonA.createUnit(allyName);
				env.stageData.queueUnitRecolor(replacement);
				// Cooldown grows with level. Level 5 gives 35.
				caster.setCooldown(caster.getLevel() * 4 + 15);

			} else {
				env.sprites.prepare();
				byte unitType = env.sprites.nextUnitType();

				// The level of the called unit is the difficulty, at least 1, capped by the
				// caster's level.
				int offset = Math.min(Math.max(1, env.player.getDifficulty()), caster.getLevel());
				env.stageData.queueSpriteEffect(
						unitType , offset,
						caster.getCamp(), point.getCol(), point.getRow(), true);
			}
			
		} catch (Exception x) { 	
			x.printStackTrace();
		}
	}
}
