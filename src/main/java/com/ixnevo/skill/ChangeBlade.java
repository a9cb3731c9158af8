/*
 * Zero-cost passive skill that toggles the caster's action points between 1 and 2. It then asks
 * the callbacks to refresh the unit.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class ChangeBlade extends Skill {

	private static ChangeBlade instance = null;
	
	private ChangeBlade(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 2;
		this.active = false;
		this.range = 0;
		this.targets = 1;
		this.spCost = 0;
		this.name = "Change Blade";
		this.description = "Switches between physical and magical damage.";
	}
	
	/**
	 * Later calls reuse the first instance regardless of their arguments.
	 */
	protected static ChangeBlade getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new ChangeBlade(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {

		try {
			// A value of 1 becomes 2, and every other value, including 2 or 3, becomes 1.
			caster.setActionPoints(caster.getActionPoints() == 1 ? 2 : 1);
			game.callbacks.refreshUnit(caster);
		
		} catch (Exception x) { 	
		}
	}
}
