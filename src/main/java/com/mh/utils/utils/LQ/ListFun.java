/*
 * Base stage tied to its owning Linq: funInit records that Linq and its upstream, initializes the
 * upstream first and only then calls this stage's init. That order matters for stages whose init
 * already reads upstream elements, such as sorting, grouping or skipping. next stores each result
 * in current.
 */
package com.mh.utils.utils.LQ;

import java.util.Iterator;

public abstract class ListFun<T> extends IListFun {
    public T current;
    protected Linq baseLinq;

    Iterator<T> iterator = null;
    @Override
    protected void funInit(Linq linq) {
        this.linq = linq;
        baseLinq = linq.baseLinq;
        if (baseLinq != null)
            this.baseLinq.fun.funInit(baseLinq);
        init();
    }

    protected Linq<T> linq;


    @Override
    public T next() {
        current = (T) nextItem();
        return current;
    }
}
