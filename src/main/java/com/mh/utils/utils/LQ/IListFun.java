/*
 * Contract of a pipeline stage: funInit once per evaluation, then alternate hasNext and next until
 * hasNext returns false.
 */
package com.mh.utils.utils.LQ;

public abstract class IListFun {

	protected abstract void funInit(Linq baseLinq);
	protected abstract void init();
	protected abstract boolean hasNext();
	protected abstract Object nextItem();
	protected abstract Object next();


}
