/*
 * Relays at most count upstream elements: take(2) on [a, b, c] gives a, b, and a count of zero or
 * less gives nothing.
 */
package com.mh.utils.utils.LQ;

public class TakeFun<T> extends ListFun<T> {

    private int count = 0;
    private int currentNum = 0;

    public TakeFun(int count) {
        this.count = count;
    }

    @Override
    protected void init() {
        // Resetting the counter lets the same Linq be evaluated again with the full limit.
        currentNum = 0;
    }

	@Override
	protected boolean hasNext() {
        if (!baseLinq.fun.hasNext() || currentNum >= count)
            return false;
        return true;
    }

	@SuppressWarnings("unchecked")
	@Override
	protected T nextItem() {
        currentNum++;
        return (T) baseLinq.fun.next();
    }

}
