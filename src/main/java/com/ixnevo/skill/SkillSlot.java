/*
 * Pairs a skill id with a level and resolves the id to a Skill through SkillFactory, using a
 * static context shared by all slots.
 */
package com.ixnevo.skill;

import com.ixnevo.pathfinding.GameContext;

public final class SkillSlot
{
    private static GameContext game;
	public int skillId;
	public int level;

	public SkillSlot(int skill, int lv)
	{
		skillId = skill;
		level = lv;
	}

    public static void setGame(GameContext context)
    {
        game = context;
    }

	public final Skill getSkill()
	{
		return SkillFactory.createSkill(game, skillId);
	}

	public final int getSpCost()
	{
		// The skill is resolved again on each call.
		return SkillFactory.createSkill(game, skillId).getSpCost();
	}
}
