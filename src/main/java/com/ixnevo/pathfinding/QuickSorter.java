/*
 * Sorts the given list in place as soon as a subclass is constructed, ordering it by the
 * subclass's compare.
 */
package com.ixnevo.pathfinding;

import java.util.ArrayList;

public abstract class QuickSorter {
    ArrayList items;

    /**
     * Sorting runs from this constructor, before any subclass constructor body, so compare must
     * not rely on fields that body sets. An empty list gives r = -1, and nothing runs.
     */
    public QuickSorter(ArrayList items) {
        this.items = items;
        quickSort(0, this.items.size() - 1);
    }

    // Hoare-style partition around the middle element, recursing on the left part and looping on the right.
    private void quickSort(int l, int r) {
        while (l < r) {
            int M = (l + r) / 2;
            Object x = items.get(M);
            int i = l - 1;
            int j = r + 1;

            while (true) {
                i++;
                if (compare(x, items.get(i))) {

                    do {
                        j--;
                    } while (!compare(items.get(j), x));

                    if (i < j) {
                        Object y = items.get(i);
                        items.set(i, items.get(j));
                        items.set(j, y);
                    }

                    // The pointers have crossed: recurse on l..j and keep looping on the right
                    // part. When they meet on one index, that element is already in place and is
                    // left out of both parts.
                    if (i >= j) {
                        if (i == j) {
                            j--;
                            quickSort(l, j);
                            l = i + 1;
                            break;
                        }
                        quickSort(l, j);
                        l = i;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Must return true when first may stay at or before second, equal elements included, because
     * the i and j scans stop only where it holds. For example, with a <= b, the list [3,1,2]
     * becomes [1,2,3].
     */
    public abstract boolean compare(Object first, Object second);
}
