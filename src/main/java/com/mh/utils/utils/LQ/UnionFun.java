/*
 * Appends a fixed collection after the previous stage's items: hasNext and nextItem drain
 * baseLinq's function first, then fall back to an iterator over the collection, which init must
 * create before either is called.
 */
package com.mh.utils.utils.LQ;

import com.mh.utils.utils.Extends;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class UnionFun<T> extends ListFun<T> {

    private int count = 0, skipNum = 0;
    Collection<T> array = null;
    Iterator<T> iterator = null;

    public UnionFun(Object array, Class<T> t) {
        this.array = Extends.arrayToList(array, t);
    }

    public UnionFun(Collection<T> array) {
        this.array = array;
    }

    public UnionFun(T[] array) {
        this.array = Arrays.asList(array);
    }

    @Override
    protected void init() {
        iterator = array.iterator();
    }

    @Override
    protected boolean hasNext() {
        // Duplicates are kept, since nothing here compares items from the two sources.
        return baseLinq.fun.hasNext() || iterator.hasNext();
    }

    @Override
    protected T nextItem() {
        if (baseLinq.fun.hasNext())
            return (T) baseLinq.fun.next();
        else
            return iterator.next();
    }
}
