package com.ixnevo.battle;

import java.util.ArrayList;

import com.ixnevo.pathfinding.QuickSorter;

final class WaitComparator extends QuickSorter {
	
	final SortableUnitList owner;
	
	public WaitComparator(SortableUnitList z, ArrayList v){
		super(v);
		this.owner = z;
	}

	// sort by rank, then by max hp
	@Override
	public final boolean compare(Object _a, Object _b) {
		Unit a = (Unit)_a;
		Unit b = (Unit)_b;
		// Lower rank first; within one rank, higher max hp first.
		if(a.getRank() == b.getRank())
			return b.getMaxHp() <= a.getMaxHp();
		else
			return a.getRank() <= b.getRank();
	}

}
