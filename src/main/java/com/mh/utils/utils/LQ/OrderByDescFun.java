/*
 * Sorts like OrderByFun but in descending order, by setting isDesc before init runs.
 */
package com.mh.utils.utils.LQ;

public abstract class OrderByDescFun<T> extends OrderByFun<T> {

	public OrderByDescFun() {
        isDesc = true;
	}
}
