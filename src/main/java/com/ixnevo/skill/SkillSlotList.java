package com.ixnevo.skill;

import java.util.ArrayList;

public final class SkillSlotList extends ArrayList<SkillSlot>
{
	//Sorts by SP cost, then by skill id
	public final void sortSkills()
	{
		// The constructor performs the sort on the list in place.
		new CostComparator(this, this);
	}

	//Sorts by level, then by skill id
	public final void reset()
	{
		// Sorting happens during construction; the object is then thrown away.
		new LevelComparator(this, this);
	}
}
