/*
 * compare is true when a's template id is not greater than b's. On equal ids, it is true when a's
 * class id is at least b's.
 */
package com.ixnevo.battle;

import java.util.ArrayList;

import com.ixnevo.pathfinding.QuickSorter;

final class PositionComparator extends QuickSorter {
	
	final SortableUnitList owner;
	
	public PositionComparator(SortableUnitList u, ArrayList v){
		super(v);
		this.owner = u;
	}

	@Override
	public final boolean compare(Object _a, Object _b) {
		Unit a = (Unit)_a;
		Unit b = (Unit)_b;
		if( a.getTemplateIdValue() == b.getTemplateIdValue())
			return a.getClassId() >= b.getClassId();
		else
			return a.getTemplateIdValue() <= b.getTemplateIdValue();
	}
}
