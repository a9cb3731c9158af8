/*
 * Defines a skill that puts the unit at the target point back into the allied or enemy unit
 * collection, provided at least one tile of kind 1 exists and the caster is guarded. Otherwise it
 * only queues animation 0 on the target and stops.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class Recall extends Skill {
	
	private static Recall instance = null;
	
	private Recall(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 2;
		active = false;
		range = 0;
		targets = 1;
		spCost = 2;
		name = "Recall";
		description = "Teleports back to the safety of the barracks. Fails if there are no own barracks left.";
	}
	
	protected static Recall getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new Recall(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			Unit u = game.board.unitAt(target);
			// Only casters with weapon type 5 get the cast animation; the rest of the effect runs
			// either way.
			if (caster.getWeaponType() == 5) {
				game.actionQueue.playCastAnimation(caster, target);
			}
			
			if (game.pieces.tilesOfKind(1).isEmpty() || !caster.isGuarded()) {
				game.actionQueue.queueAnimationAsync(0, u.getCol(), u.getRow(), null, null, null, false);
				
				return;
			}
			
			game.actionQueue.queueAnimationAsync(203, u.getCol(), u.getRow(), null, null, null, false);
			
			if (u != null) {
				// Allies go to the allies deck and all others to the enemies deck.
				if (u.isAlly()) {
					game.allies.addUnit(u);
				} else {
					game.enemies.addUnit(u);
				}
			}
		} catch (Exception e) {}
	}
	
}
