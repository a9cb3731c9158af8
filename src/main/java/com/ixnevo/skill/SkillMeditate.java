/*
 * Self skill that costs no SP, refills the unit's SP by a share of its maximum tied to the
 * caster's power, then adds an attack effect worth two thirds of that power.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillMeditate extends Skill
{
	private static SkillMeditate instance = null;

    private SkillMeditate(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 2;
		active = true;
		range = 0;
		targets = 1;
        spCost = 0;
        name = "Meditate";
        description = "Increases the unit's attack strength for the next turn and recovers SP. (Pow).";
    }

	protected static SkillMeditate getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillMeditate(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);

			//Give SP
			int recovery = Math.min(targetUnit.getMaxXp()*source.getPower() / 100, source.getMaxXp() - source.getXp());
			// When the target is the caster, max SP 50, power 20 and current SP 45 give min(10, 5)
			// = 5, so SP never passes the maximum.
			targetUnit.setXp(targetUnit.getXp() + recovery);

			//SP effect
			game.actionQueue.queueAnimationAsync(4, targetUnit.getCol(), targetUnit.getRow(),
						"SP", new Integer(recovery), new Boolean(recovery>0), false);

			//Attack buff
			int increase = source.getPower()*2/3;
			// Power 21 gives an increase of 14; this effect's last argument is 2, where the other
			// buffs pass 1.
			game.effects.addEffect(new Effect(targetUnit, source.getCamp(), (byte) 3, increase, 2));
			game.actionQueue.queueAnimationAsync(4, targetUnit.getCol(), targetUnit.getRow(),
						"Atk", new Integer(increase), new Boolean(true), false);
		}
		catch (Exception e) {}
    }
}
