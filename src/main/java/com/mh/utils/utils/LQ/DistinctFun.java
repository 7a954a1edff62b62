/*
 * Drops elements equal to one already emitted, keeping first occurrences in upstream order, with
 * equality taken from the overridable equals(t1, t2). hasNext and nextItem share a one-element
 * lookahead: loadNext pulls upstream until it finds an unseen element, and isNew marks that
 * lookahead as loaded until nextItem consumes it. For [1, 2, 1, 3] the output is 1, 2, 3.
 */
package com.mh.utils.utils.LQ;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class DistinctFun<T> extends ListFun<T> {
	T newobj = null;
	boolean newNoHas = false;
	boolean isNew = false;
	/**
	 * Seen elements are checked by a linear scan with equals(t1, t2), not by set lookup, so each
	 * pull costs time proportional to the distinct items so far.
	 */
	Set<T> alreadyList = new HashSet<>();

	@Override
	protected void init() {
		newobj = null;
		newNoHas = false;
		isNew = false;
		alreadyList.clear();
	}

	protected boolean equals(T t1, T t2) {
		if (t1 == null)
			return t2 == null;
		return t1.equals(t2);
	}

	@Override
	protected boolean hasNext() {
		loadNext();
		return newNoHas;
	}

	@Override
	protected T nextItem() {
		loadNext();
		// Clearing isNew lets the next hasNext or nextItem load a fresh element instead of
		// returning this one again.
		isNew = false;
		if (!newNoHas)
			return null;
		return newobj;
	}

	private void loadNext() {
		if (isNew)
			return;
		isNew = true;
		do {

			newNoHas = true;

			if (baseLinq.fun.hasNext())
				newobj = (T) baseLinq.fun.next();
			else {
				newNoHas = false;
				break;
			}

			Iterator<T> it = alreadyList.iterator();
			while (it.hasNext()) {
				T checkedobj = it.next();
				if (equals(checkedobj, newobj)) {
					newNoHas = false;
					break;
				}
			}

			// A duplicate with nothing left upstream ends the loop with newNoHas false, so hasNext
			// reports the end.
			if (!newNoHas) {
				if (!baseLinq.fun.hasNext()) break;
				continue;
			}

			break;

		} while (true);
		if (newNoHas)
			alreadyList.add(newobj);
	}
}
