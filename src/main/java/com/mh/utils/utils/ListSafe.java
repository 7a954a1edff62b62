/*
 * Vector subclass, so every inherited operation is synchronized. It adds two helpers: one removes
 * an index range, and one appends each element of an array of any component type, including
 * primitive arrays, whose values Array.get boxes.
 */
package com.mh.utils.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Vector;

public class ListSafe<E> extends Vector<E> {
    public ListSafe(int initialCapacity, int capacityIncrement) {
        super(initialCapacity, capacityIncrement);
    }

    public ListSafe(int initialCapacity) {
        super(initialCapacity);
    }

    public ListSafe() {
        super();
    }

    public ListSafe(Collection collection) {
        super(collection);
    }

    public synchronized void removeAll(int start, int end) {
        // Removes from start inclusive to end exclusive.
        removeRange(start, end);
    }

    /**
     * A non-array argument makes Array.getLength throw IllegalArgumentException; the casts are
     * unchecked.
     */
    public synchronized void addAll(Object obj) {
        // obj is expected to be an array of any component type
        for (int i = 0; i < Array.getLength(obj); i++) {
            E e = (E) Array.get(obj, i);
            add(e);
        }
    }
}
