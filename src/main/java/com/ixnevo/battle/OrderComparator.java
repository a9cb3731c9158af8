/*
 * compare is true when a's move is at least b's, so moves 5 and 3 give true. On equal move it
 * checks whether a's template id is not greater than b's. If the ids are also equal, it checks
 * whether a's level is at least b's.
 */
package com.ixnevo.battle;

import java.util.ArrayList;

import com.ixnevo.pathfinding.QuickSorter;

/*
 * Sorts by move range, then template id, then level.
 */
final class OrderComparator extends QuickSorter {
	
	final SortableUnitList owner;
	
	public OrderComparator(SortableUnitList z, ArrayList v){
		super(v);
		this.owner = z;
	}

	@Override
	public final boolean compare(Object _a, Object _b) {
		Unit a = (Unit) _a;
		Unit b = (Unit) _b;
		if (b.getMove() == a.getMove()){
			if (b.getTemplateIdValue() == a.getTemplateIdValue())
				return a.getLevel() >= b.getLevel();
			else
				return a.getTemplateIdValue() <= b.getTemplateIdValue();
		}
		else{
			return b.getMove() <= a.getMove();
		}
	}

}
