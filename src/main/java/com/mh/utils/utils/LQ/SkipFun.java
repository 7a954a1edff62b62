/*
 * Discards the first count upstream elements during init and relays the rest. skip(2) on [a, b, c,
 * d] gives c, d; a count of zero or less skips nothing, and a count past the end leaves nothing.
 */
package com.mh.utils.utils.LQ;

public class SkipFun<T> extends ListFun<T> {
    private int count = 0;
    private int skipNum = 0;

    public SkipFun(int count) {
        this.count = count;
    }

    @Override
    protected void init() {
        int i = 0;
        while (true) {
            // Stops early when the upstream runs out, so a large count never calls next on an
            // exhausted source.
            if (i >= count || !baseLinq.fun.hasNext())
                break;
            baseLinq.fun.next();
            skipNum++;
            i++;
        }
	}

	@Override
	protected boolean hasNext() {
        if (!baseLinq.fun.hasNext())
            return false;
        return true;
    }

	@SuppressWarnings("unchecked")
	@Override
	protected T nextItem() {
        return (T) baseLinq.fun.next();
    }

}
