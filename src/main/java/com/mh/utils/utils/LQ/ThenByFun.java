/*
 * A pass-through stage that hands its secondary sort key to the nearest OrderByFun found by
 * walking back along the baseLinq chain; items come from the previous stage unchanged.
 */
package com.mh.utils.utils.LQ;

public abstract class ThenByFun<T> extends ListFun<T> {

    @SuppressWarnings("unchecked")
    @Override
    protected void funInit(Linq linq) {
        Linq loop = linq;
        while (loop != null && loop.fun != null) {
            if (loop.fun instanceof OrderByFun) {
                break;
            }
            loop = loop.baseLinq;
        }
        // Inserting at index 0 puts the most recently registered ThenBy stage first in thenOrder.
        if (loop != null && loop.fun instanceof OrderByFun)
            ((OrderByFun) loop.fun).thenOrder.add(0, this);

        super.funInit(linq);
    }

    protected abstract Object key(T p);

    @Override
    protected boolean hasNext() {
        return baseLinq.fun.hasNext();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T nextItem() {
        return (T) baseLinq.fun.next();
    }

    protected void init() {
    }
}
