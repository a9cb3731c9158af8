/*
 * compare is true when a's morale is at least b's. When morale is equal, it is true when a's hp is
 * not greater than b's.
 */
package com.ixnevo.battle;

import java.util.ArrayList;

import com.ixnevo.pathfinding.QuickSorter;

final class LevelComparator extends QuickSorter {
	
	final SortableUnitList owner;
	
	public LevelComparator(SortableUnitList z, ArrayList v){
		super(v);
		this.owner = z;
	}

	// sort by morale, then by hp
	@Override
	public final boolean compare(Object _a, Object _b) {
		Unit a = (Unit)_a;
		Unit b = (Unit)_b;
		if(b.getMorale() == a.getMorale())
			return a.getHp() <= b.getHp();
		else
			return b.getMorale() <= a.getMorale();
	}

}
