/*
 * Holds units in an untyped ArrayList. Each sort method passes this list to a sorter's constructor
 * and keeps no reference, so any reordering happens during construction. refresh orders by morale.
 * origin is static, so changing it affects every sortByIndex.
 */
package com.ixnevo.battle;

import java.util.ArrayList;

import com.ixnevo.pathfinding.Point;

public final class SortableUnitList extends ArrayList {

	static Point origin = new Point(0, 0);
	
	public final Object first(){
		return get(0);
	}
	
	public final void refresh(){
		new LevelComparator(this, this);
	}
	
	public final void sortByWait(){
		new WaitComparator(this, this);
	}
	
	public final void sortByHealth(){
		new HpRatioComparator(this, this);
	}
		
	public final void sortByPower(){
		new PowerComparator(this, this);
	}
	
	public final void sortByOrder(){
		new OrderComparator(this, this);
	}
	
	public final void sortByPosition(){
		new PositionComparator(this, this);
	}
	
	public final void sortByRank(){
		new RankComparator(this, this);
	}
	
	public final void sortByIndex(){
		new IndexComparator(this, this);
	}
	
}
