/*
 * Skill that moves the caster to the field beside the victim on the caster's side, then attacks.
 * It works out the landing field from the relative positions, queues that move as an attack event
 * and attacks with extra damage against weapon type 3. Finally it adds half the caster's attack to
 * luck.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class Charge extends Skill {

	private static Charge instance = null;
	
	private Charge(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 11;
		this.targets = 1;
		this.spCost = 10;
		this.name = "Charge";
		this.description = "The unit charges into an enemy. Especially effective against archers. (Atk).";
	}
	
	/**
	 * Later calls return the first instance whatever arguments they pass.
	 */
	protected static Charge getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
			instance = new Charge(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
			Unit victim = game.board.unitAt(point);
			Point target = new Point();
			
			// Determine where the charging unit should end up
			if (caster.getCol() < point.getCol()) {
				target.setPosition(point.getCol() - 1, point.getRow());
			}
			if (caster.getCol() > point.getCol()) {
				target.setPosition(point.getCol() + 1, point.getRow());
			}
			// The row checks run after the column checks and overwrite them. A caster at (2,2)
			// charging (5,6) first gets (4,6), then (5,5). If the caster already stands on the
			// point, target keeps whatever new Point() set.
			if (caster.getRow() < point.getRow()) {
				target.setPosition(point.getCol(), point.getRow() - 1);
			}
			if (caster.getRow() > point.getRow()) {
				target.setPosition(point.getCol(), point.getRow() + 1);
			}
			
			game.actionQueue.queueUnitTo(caster, target.getCol(), target.getRow(), 
					game.layout.EVENT_ATTACK);
			
			// Attack 40 gives 180 * 40 / 100 = 72 against weapon type 3, and 110 * 40 / 100 = 44
			// otherwise.
			int value = (victim.getWeaponType() == 3) ? 
					((180 * caster.getAttack()) / 100)
					: ((110 * caster.getAttack()) / 100);
			
			game.rules.attack(caster, victim, 
							value, caster.getActionPoints(),
							EffectFactory.getEffectId(caster),
							true, true, true
					);
			
			// The bonus depends on attack, not on damage dealt: attack 40 adds 20.
			caster.addLuck(caster.getAttack() / 2);
			
		} catch (Exception x) { 	
		}
	}
}
