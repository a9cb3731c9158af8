/*
 * Defines a sweep that runs the caster's current skill against each unit on the four tiles
 * orthogonally next to the target point. applyToTargets builds those tiles into a Route, executes
 * on each occupied one, adjusts the caster's Exp, charges the SP cost once and then finishes the
 * action. execute attacks for 85% of Atk, but only on tiles other than the caster's own that
 * game.rules.canMoveTo accepts.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Faction;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;
import java.util.Iterator;

public final class SpinAttack extends Skill {
	
	private static SpinAttack instance = null;
	
	private SpinAttack(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = true;
		range = 0;
		targets = 2;
		spCost = 9;
		name = "Spin Attack";
		description = "A sweeping blow to all adjacent fields. Cannot be countered. (Atk).";
	}
	
	protected static SpinAttack getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new SpinAttack(cx, level);
		}
		return instance;
	}
	
	@Override
	public final void applyToTargets(Unit caster, Point target) {
		final Route route = new Route();
		
		route.addPoint(new Point(target.getCol(), target.getRow() - 1));
		route.addPoint(new Point(target.getCol() + 1, target.getRow()));
		route.addPoint(new Point(target.getCol(), target.getRow() + 1));
		route.addPoint(new Point(target.getCol() - 1, target.getRow()));
		
		Point point;
		Unit unit;
		
		Iterator iterator = route.iterator();
		
		// Exp rises by one movement cost up front and falls by the same amount for each unit
		// struck whose camp relation is false while the target type is 1.
		caster.setExp(caster.getExp() + game.rules.movementCost(caster));
		
		for (; iterator.hasNext(); ) {
			point = (Point) iterator.next();
			
			unit = game.board.unitAt(point);
			
			if (unit != null) {
				caster.getSkill().execute(caster, point);
				
				if (!Faction.getRelation(caster.getCamp(), unit.getCamp()) && getTargetType() == 1) {
					caster.setExp(caster.getExp() - game.rules.movementCost(caster));
				}
			}
		}
		
		// SP is spent once for the whole sweep, whether zero or four units were hit.
		caster.setXp(caster.getXp() - caster.getSkill().getSpCost());
		
		game.actionQueue.finishAction(caster);
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			if (!caster.getPosition().equals(target) && game.rules.canMoveTo(caster, target)) {
				final Unit u = game.board.unitAt(target);
				// Atk 20 gives 340/20 = 17.
				final int dmg = caster.getAttack()*17/20;
				
				game.rules.attack(caster, u, dmg, caster.getActionPoints(), EffectFactory.getEffectId(caster), false, true, true);
			}
		} catch (Exception e) {}
	}
	
}
