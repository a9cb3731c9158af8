/*
 * Units of size 4 are rated by dodge and all others by power. compare is true when a's rating is
 * at least b's. On equal ratings, it is true when a's template id is not greater than b's.
 */
package com.ixnevo.battle;

import java.util.ArrayList;

import com.ixnevo.pathfinding.QuickSorter;

final class PowerComparator extends QuickSorter {
	
	final SortableUnitList owner;
	
	public PowerComparator(SortableUnitList u, ArrayList v){
		super(v);
		this.owner = u;
	}

	@Override
	public final boolean compare(Object _a, Object _b) {
		Unit a = (Unit)_a;
		Unit b = (Unit)_b;
		int pow1 = (a.getSize() == 4) ? a.getDodge(): a.getPower();
		int pow2 = (b.getSize() == 4) ? b.getDodge(): b.getPower();
		
		return (pow2 == pow1) ?
				a.getTemplateIdValue() <= b.getTemplateIdValue() :
					pow2 <= pow1;
	}
}
