/*
 * Ranks units by distance to the shared origin in SortableUnitList and breaks ties on row. compare
 * is true when a's distance, or a's row on a tie, is not greater than b's.
 */
package com.ixnevo.battle;

import java.util.ArrayList;

import com.ixnevo.pathfinding.QuickSorter;

final class IndexComparator extends QuickSorter {
	
	final SortableUnitList owner;

	public IndexComparator(SortableUnitList g, ArrayList v){
		super(v);
		this.owner = g;
	}

	@Override
	public final boolean compare(Object _a, Object _b) {
		Unit a = (Unit)_a;
		Unit b = (Unit)_b;
		if(a.getDistanceTo(SortableUnitList.origin) == b.getDistanceTo(SortableUnitList.origin))
			return a.getRow() <= b.getRow();
		else
			return a.getDistanceTo(SortableUnitList.origin) <= b.getDistanceTo(SortableUnitList.origin);
	}
}
