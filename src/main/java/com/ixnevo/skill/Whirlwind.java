/*
 * Skill that hits the occupied fields orthogonally next to the point by overriding applyToTargets.
 * It gathers the four neighbours in a Route and runs execute of the caster's skill on each
 * occupied one, adjusting experience by movement cost. It then subtracts the SP cost from hit
 * points and finishes the action. execute attacks only fields other than the caster's own that
 * pass canMoveTo.
 */
package com.ixnevo.skill;

import java.util.Iterator;

import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Faction;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;

public final class Whirlwind extends Skill {

	private static Whirlwind instance = null;
	
	private Whirlwind(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 0;
		this.targets = 2;
		this.spCost = 18;
		this.name = "Whirlwind";
		this.description = "A strong sweeping blow to all adjacent fields. Cannot be countered. (Atk).";
	}
	
	/**
	 * Later calls return the first instance regardless of env and lvl.
	 */
	protected static Whirlwind getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new Whirlwind(env, lvl);
		}
		return instance;
	}
	
	@Override
	public final void applyToTargets(Unit caster, Point point) {
		
		Route route = new Route();
		
		// The neighbours go in this order: row above, column right, row below, column left.
		route.addPoint(new Point(point.getCol(), point.getRow() - 1));
		route.addPoint(new Point(point.getCol() + 1, point.getRow()));
		route.addPoint(new Point(point.getCol(), point.getRow() + 1));
		route.addPoint(new Point(point.getCol() - 1, point.getRow()));
		
		Iterator iterator = route.iterator();
		
		// Experience rises by one movement cost up front and falls by one cost per target for
		// which getRelation returns false. Exp 100, cost 3 and two such targets end at 97.
		caster.setExp(caster.getExp() + game.rules.movementCost(caster));
		while (iterator.hasNext()) {
			Point field = (Point) iterator.next();
			Unit target = game.board.unitAt(field);
			
			// Empty neighbours are skipped and cost nothing.
			if (target == null) {
				continue;
			}
			// This calls execute on the caster's current skill, which need not be this instance.
			caster.getSkill().execute(caster, field);

			if (!Faction.getRelation(caster.getCamp(), target.getCamp())
				&& (1 == this.getTargetType())) {
				caster.setExp(caster.getExp() - game.rules.movementCost(caster));
			}
		}
		// This runs once after the loop, so the cost is the same however many neighbours were hit,
		// including none.
		caster.setHp(caster.getHp() - caster.getSkill().getSpCost());
		game.actionQueue.finishAction(caster);
			
	}
	
	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			// A field that is the caster's own position, or that fails canMoveTo, is left
			// untouched.
			if (!caster.getPosition().equals(point)
					&& game.rules.canMoveTo(caster, point)) {
				
				Unit victim = game.board.unitAt(point);
				
				// Attack 40 gives 40 * 115 / 100 = 46.
				game.rules.attack(caster, victim, 
								((caster.getAttack() * 115) / 100), caster.getActionPoints(),
								EffectFactory.getEffectId(caster),
								false, true, true
						);
			}
			
		} catch (Exception x) { 	
		}
	}
}
