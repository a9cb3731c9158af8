/*
 * Defines an adjacent attack dealing 80% of Atk that then adds a random amount of gold to the
 * total shared through Unit's static getGold and setGold, or removes it when the target is an
 * ally, and shows the amount on the target's tile.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Faction;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class PurseStrike extends Skill {
	
	private static PurseStrike instance = null;
	
	private PurseStrike(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = true;
		range = 1;
		targets = 1;
		spCost = 8;
		name = "Purse Strike";
		description = "Nicks some gold while attacking with decreased damage. (Pow, Atk).";
	}
	
	protected static PurseStrike getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new PurseStrike(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			final Unit u = game.board.unitAt(target);
			final int dmg = caster.getAttack()*8/10;
			
			game.rules.attack(caster, u, dmg, caster.getActionPoints(), EffectFactory.getEffectId(caster), false, false, true);
			
			// The roll runs from Level/3 to Level/3 + Pow/2: Level 12 and Pow 5 give 4 to 6.
			int gold = RandomUtil.randomInRange(caster.getLevel()/3, caster.getLevel()/3 + caster.getPower()/2);
			if (!Faction.getRelation(caster.getCamp(), u.getCamp())) {
				// A false relation between the two camps yields no gold, and the message then
				// reads 0 Gold.
				gold = 0;
			} else if (u.isAlly()) {
				gold = -Math.min(gold, Unit.getGold());
			}
			Unit.setGold(Unit.getGold() + gold);
			
			final String label = ((Integer) gold).toString() + " Gold";
			
			game.actionQueue.showMessage(5, u.getCol(), u.getRow(), label, null, null);
		} catch (Exception e) {}
	}
	
}
