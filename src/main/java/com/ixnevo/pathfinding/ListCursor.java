/*
 * Wrapping cursor over a list: next and previous step through the items and wrap from one end to
 * the other, and an empty list parks the index at -1 and yields null. The index starts at 0, so
 * current on a fresh non-empty cursor gives the first item.
 */
package com.ixnevo.pathfinding;

import java.util.ArrayList;

public final class ListCursor {
    protected int index;
    protected ArrayList items;

    public ListCursor() {
        items = new ArrayList();
    }

    /**
     * The given list is held, not copied, so later changes to it show through the cursor.
     */
    public ListCursor(ArrayList items) {
        this.items = items;
    }

    private Object resetToFirst() {
        if (items.isEmpty()) {
            index = -1;
            return null;
        }
        index = 0;
        return items.get(0);
    }

    public final Object current() {
        // Throws IndexOutOfBoundsException when index is -1 or past the end, for instance after
        // the list shrinks.
        return items.get(index);
    }

    public final Object moveTo(Object target) {
        if (target == null) {
            return resetToFirst();
        }
        // A target not in the list gives index -1, and the get below then throws.
        index = items.indexOf(target);
        return items.get(index);
    }

    public final Object next() {
        if (items.isEmpty()) {
            index = -1;
            return null;
        }
        if (index < items.size() - 1) {
            index++;
            return items.get(index);
        }
        // From the last item, next wraps around to the first.
        return resetToFirst();
    }

    public final Object previous() {
        Object result = null;
        if (items.isEmpty()) {
            index = -1;
        } else if (index > 0) {
            index--;
            result = items.get(index);
        } else if (!items.isEmpty()) {
            index = items.size() - 1;
            result = items.get(items.size() - 1);
        } else {
            index = -1;
        }
        return result;
    }
}
