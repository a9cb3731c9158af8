/*
 * Defines a skill that attacks the unit at the target point for 999 and gives the caster half of
 * that unit's HP, so long as the caster's HP stays within three times its maximum.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class Sacrifice extends Skill {
	
	private static Sacrifice instance = null;
	
	private Sacrifice(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 2;
		active = false;
		range = 3;
		targets = 1;
		spCost = 21;
		name = "Sacrifice";
		description = "Sacrifices an ally to add half of its hitpoints to the caster. (Limit: 3 x HP Max).";
	}
	
	protected static Sacrifice getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new Sacrifice(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			final Unit u = game.board.unitAt(target);
			// Target HP 40 offers 20, but a caster at 80 HP with max 30 has room for only 90 - 80
			// = 10, so it gains 10; a caster already above the cap gains 0 because of the max with
			// 0.
			final int hp = Math.max(0, Math.min(u.getHp()/2, caster.getMaxHp()*3 - caster.getHp()));
			
			game.rules.attack(caster, u, 999, 4, 204, false, false, true);
			
			game.actionQueue.queueAnimationDeferred(4, caster.getCol(), caster.getRow(), "HP", new Integer(hp), new Boolean(true), false);
			game.actionQueue.changeHp(caster, hp);
		} catch (Exception e) {}
	}
	
}
