/*
 * compare is true when a's level is at least b's. On equal level, a's exp must be at least b's. On
 * equal exp too, a's template id must not be greater than b's.
 */
package com.ixnevo.battle;

import java.util.ArrayList;

import com.ixnevo.pathfinding.QuickSorter;

final class RankComparator extends QuickSorter{
	
	final SortableUnitList owner;
	
	public RankComparator(SortableUnitList u, ArrayList v){
		super(v);
		this.owner = u;
	}
	
	@Override
	public final boolean compare(Object _a, Object _b){
		Unit a = (Unit)_a;
		Unit b = (Unit)_b;
		if (b.getLevel() == a.getLevel()){
			if (b.getExp() == a.getExp())
				return a.getTemplateIdValue() <= b.getTemplateIdValue();
			else
				return b.getExp() <= a.getExp();
		}
		else{
			return b.getLevel() <= a.getLevel();
		}
	}

}
