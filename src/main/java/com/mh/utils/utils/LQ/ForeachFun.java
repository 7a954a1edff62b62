/*
 * Relays each upstream element unchanged after handing it to Run, so the callback fires lazily as
 * items are pulled; Linq.foreach drains the stage to fire it for every element.
 */
package com.mh.utils.utils.LQ;

public abstract class ForeachFun<T> extends ListFun<T> {
    @Override
    protected void init() {
    }

    @Override
    protected boolean hasNext() {
        return  baseLinq.fun.hasNext();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T nextItem() {
        T item = (T) baseLinq.fun.next();
        Run(item);
        return  item;
    }

    /**
     * 循环代理
     * @param item
     */
    protected abstract void Run(T item);
}
