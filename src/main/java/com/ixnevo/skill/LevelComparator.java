/*
 * Supplies QuickSorter with an ordering of SkillSlot entries by level, with skill id breaking
 * ties.
 */
package com.ixnevo.skill;

import com.ixnevo.pathfinding.QuickSorter;
import java.util.ArrayList;

final class LevelComparator extends QuickSorter
{
	final SkillSlotList owner;
    public LevelComparator(SkillSlotList parent, ArrayList list)
    {
		super(list);
		owner = parent;
    }

    @Override
    public final boolean compare(Object higher, Object lower)
    {
		// Unlike the cost order, this tests higher against lower: higher level 2 and lower level 5
		// give true, and equal levels compare ids.
		return ((SkillSlot)higher).level == ((SkillSlot)lower).level?
		((SkillSlot)higher).skillId <= ((SkillSlot)lower).skillId : //Id is used to keep the order
		((SkillSlot)higher).level < ((SkillSlot)lower).level;
    }
}
