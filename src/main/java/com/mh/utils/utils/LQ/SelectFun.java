/*
 * Maps each upstream element through select one by one as it is pulled, giving a sequence of the
 * same length.
 */
package com.mh.utils.utils.LQ;

public abstract class SelectFun<O, T> extends ListFun<T> {
	@Override
	protected boolean hasNext() {
		return baseLinq.fun.hasNext();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T nextItem() {
		return select((O) baseLinq.fun.next());
	}

	@Override
	protected void init() {


	}

	protected abstract T select(O o);
}
