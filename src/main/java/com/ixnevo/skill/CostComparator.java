/*
 * Supplies QuickSorter with an ordering of SkillSlot entries by SP cost, with skill id breaking
 * ties.
 */
package com.ixnevo.skill;

import com.ixnevo.pathfinding.QuickSorter;
import java.util.ArrayList;

final class CostComparator extends QuickSorter
{
	final SkillSlotList owner;
    public CostComparator(SkillSlotList parent, ArrayList list)
    {
		super(list);
		owner = parent;
    }

    @Override
    public final boolean compare(Object higher, Object lower)
    {
		// Returns true when lower's cost is at most higher's, e.g. lower 6 and higher 12; equal
		// costs compare ids the same way.
		return ((SkillSlot)lower).getSpCost() == ((SkillSlot)higher).getSpCost()?
		((SkillSlot)lower).skillId <= ((SkillSlot)higher).skillId : //Id is used to keep the order
		((SkillSlot)lower).getSpCost() <= ((SkillSlot)higher).getSpCost();
    }
}
