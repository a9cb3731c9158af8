package com.ixnevo.battle;

import java.util.ArrayList;

import com.ixnevo.pathfinding.QuickSorter;

final class WaitComparator extends QuickSorter {
	
	final SortableUnitList owner;
	
	public WaitComparator(SortableUnitList z, ArrayList v){
		super(v);
		this.owner = z;
	}

	// sort by disabled turns, then by max hp
	@Override
	public final boolean compare(Object _a, Object _b) {
		Unit a = (Unit)_a;
		Unit b = (Unit)_b;
		// Fewer disabled turns first; within one count, higher max hp first.
		if(a.getDisabledTurns() == b.getDisabledTurns())
			return b.getMaxHp() <= a.getMaxHp();
		else
			return a.getDisabledTurns() <= b.getDisabledTurns();
	}

}
