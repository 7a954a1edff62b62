/*
 * Relays upstream elements unchanged, cast to the new element type without a runtime check, so a
 * mismatched element fails only where it is later used.
 */
package com.mh.utils.utils.LQ;

public class CastFun<O, T> extends ListFun<T> {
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
		return  (T) baseLinq.fun.next();
	}
}
