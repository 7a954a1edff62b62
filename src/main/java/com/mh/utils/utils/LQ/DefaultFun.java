/*
 * Source stage of a pipeline, iterating the collection the first Linq was loaded with.
 */
package com.mh.utils.utils.LQ;

import java.util.ArrayList;

public class DefaultFun<T> extends ListFun<T> {

	@Override
	protected void init() {
		// A null collection yields an empty sequence; init makes a fresh iterator, so each
		// terminal call re-reads the collection from its start.
		if(linq.array==null)
			iterator = new ArrayList<T>().iterator();
		else
			iterator = linq.array.iterator();
	}

	@Override
	protected boolean hasNext() {
		return  iterator.hasNext();
	}

	@Override
	protected T nextItem() {
		return iterator.next();
	}
}
