/*
 * Ranks units by hp as an integer percent of max hp (45 of 90 gives 50) and breaks ties on raw hp.
 * compare is true when a's value is not greater than b's.
 */
package com.ixnevo.battle;

import java.util.ArrayList;

import com.ixnevo.pathfinding.QuickSorter;

final class HpRatioComparator extends QuickSorter {
	
	final SortableUnitList owner;
	
	public HpRatioComparator(SortableUnitList z, ArrayList v){
		super(v);
		this.owner = z;
	}

	// sort by hp ratio, then by hp
	@Override
	public final boolean compare(Object _a, Object _b) {
		Unit p1 = (Unit)_a;
		Unit p2 = (Unit)_b;
		int a = (100 * p1.getHp()) / p1.getMaxHp();
		int b = (100 * p2.getHp()) / p2.getMaxHp();
		if(a == b)
			return p1.getHp() <= p2.getHp();
		else
			return a <= b;
	}

}
