/*
 * Defines a ranged attack dealing 80% of Atk that then moves a random amount of gold into or out
 * of the total shared through Unit's static getGold and setGold, and shows that amount on the
 * target's tile.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Faction;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class PurseShot extends Skill {
	
	private static PurseShot instance = null;
	
	private PurseShot(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = false;
		range = 4;
		targets = 1;
		spCost = 7;
		name = "Purse Shot";
		description = "Nicks some gold while attacking with decreased damage. (Pow, Atk).";
	}
	
	protected static PurseShot getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new PurseShot(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			final Unit u = game.board.unitAt(target);
			final int dmg = caster.getAttack()*8/10;
			
			game.rules.attack(caster, u, dmg, caster.getActionPoints(), EffectFactory.getEffectId(caster), false, true, true);
			
			// Level 9 and Pow 6 give a roll between 3 and 3 + 3 = 6.
			int gold = RandomUtil.randomInRange(caster.getLevel()/3, caster.getLevel()/3 + caster.getPower()/2);
			if (!Faction.getRelation(caster.getCamp(), u.getCamp())) {
				gold = 0;
			} else if (u.isAlly()) {
				// Hitting an ally costs gold instead, capped by what is held: a roll of 5 with 3
				// gold held gives -3, so the loss never exceeds the current total.
				gold = -Math.min(gold, Unit.getGold());
			}
			Unit.setGold(Unit.getGold() + gold);
			
			final String label = ((Integer) gold).toString() + " Gold";
			
			game.actionQueue.showMessage(5, u.getCol(), u.getRow(), label, null, null);
		} catch (Exception e) {}
	}
	
}
