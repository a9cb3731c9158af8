package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**
 * Singleton: the first call fixes env and lvl for every later call.
 */
public final class Charge extends Skill {

	private static Charge instance = null;
	
	private Charge(GameContext env, int lvl) {
		
		super(env);
		this.skillLevel = lvl;
		this.targetType = 1;
		this.isActive = true;
		this.maxRange = 11;
		this.targetCount = 1;
		this.spRequired = 10;
		this.name = "Charge";
		this.description = "The unit charges into an enemy. Especially effective against archers. (Atk).";
	}
	
	protected static Charge getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
			instance = new Charge(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
			Unit victim = env.board.getUnitAt(point);
			Point target = new Point();
			
			// Determine where the charging unit should end up
			if (caster.getSpriteWidth() < point.getCol()) {
				target.setPosition(point.getCol() - 1, point.getRow());
			}
			if (caster.getSpriteWidth() > point.getCol()) {
				target.setPosition(point.getCol() + 1, point.getRow());
			}
			if (caster.getSpriteHeight() < point.getRow()) {
				target.setPosition(point.getCol(), point.getRow() - 1);
			}
			if (caster.getSpriteHeight() > point.getRow()) {
				target.setPosition(point.getCol(), point.getRow() + 1);
			}
			
			env.stageData.queueUnitAttack(caster, target.getCol(), target.getRow(), 
					this.env.music.EVENT_ATTACK);
			
			// Victims with weapon type 3 take 180% of attack, and all others take 110%. Attack 40
			// gives 72 or 44.
			int value = (victim.getWeaponType() == 3) ? 
					((180 * caster.getAttack()) / 100)
					: ((110 * caster.getAttack()) / 100);
			
			this.env.settings.applyAttack(caster, victim, 
							value, caster.getActionPoints(),
							EffectFactory.getEffectId(caster),
							true, true, true
					);
			
			// Cooldown is half of attack, rounded down, so attack 41 gives 20.
			caster.setCooldown(caster.getAttack() / 2);
			
		} catch (Exception x) { 	
		}
	}
}
