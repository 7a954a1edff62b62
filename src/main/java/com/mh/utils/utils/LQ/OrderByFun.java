/*
 * Sorts the upstream by key(t), then by the key of each ThenByFun in thenOrder, and finally by the
 * element itself when it is Comparable. init drains the upstream, stores each element with its
 * array of keys, sorts that list once and iterates it, so the whole input is read before the first
 * element is returned. thenOrder must be filled before evaluation, since init sizes each key array
 * from it.
 */
package com.mh.utils.utils.LQ;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class OrderByFun<T> extends ListFun<T> {


    public List<ThenByFun> thenOrder = new ArrayList<>();
    List<OrderEntity<T>> sort = new ArrayList<>();
    Iterator<OrderEntity<T>> iterator = null;
    boolean isDesc = false;

	@Override
	protected void init() {
        sort.clear();
        while (baseLinq.fun.hasNext()) {
            T t = (T) baseLinq.fun.next();
            OrderEntity<T> orderEntity = new OrderEntity<T>();
            // Slot 0 holds the primary key and slot i + 1 the key of the i-th ThenByFun.
            orderEntity.key = new Object[thenOrder.size() + 1];
            orderEntity.key[0] = key(t);
            orderEntity.value = t;
            for (int i = 0; i < thenOrder.size(); i++) {
                orderEntity.key[i + 1] = thenOrder.get(i).key(t);
            }
            sort.add(orderEntity);

        }

        // Collections.sort is stable, so elements equal in every key and not Comparable keep their
        // upstream order.
        if (isDesc)
            Collections.sort(sort, new Comparator<OrderEntity<T>>() {
                @Override
                public int compare(OrderEntity<T> o1, OrderEntity<T> o2) {

                    int result = 0;
                    for (int i = 0; result == 0 && i < thenOrder.size() + 1; i++) {
                        // Swapping o1 and o2 reverses each comparison: primary keys 3, 1, 2 come
                        // out as 3, 2, 1.
                        result = compareKeys(o2.key[i], o1.key[i]);
                    }
                    // The element's own order breaks ties only after every key compares equal.
                    if (result == 0)
                        if (o1.value instanceof Comparable)
                            result = ((Comparable) o2.value).compareTo(o1.value);
                    return result;
                }
            });
        else
            Collections.sort(sort, new Comparator<OrderEntity<T>>() {
                @Override
                public int compare(OrderEntity<T> o1, OrderEntity<T> o2) {

                    int result = 0;
                    for (int i = 0; result == 0 && i < thenOrder.size() + 1; i++) {
                        result = compareKeys(o1.key[i], o2.key[i]);
                    }
                    if (result == 0)
                        if (o1.value instanceof Comparable)
                            result = ((Comparable) o1.value).compareTo(o2.value);
                    return result;
                }
            });
        iterator = sort.iterator();
	}

    /**
     * When the left key is null or not Comparable the pair counts as equal, leaving the order to
     * later keys.
     */
    private int compareKeys(Object key, Object key1) {
        if (key instanceof Comparable)
            return ((Comparable) key).compareTo(key1);
        return 0;
    }

	protected abstract Object key(T t);


	@Override
	protected boolean hasNext() {
        return iterator.hasNext();
    }

	@Override
	protected T nextItem() {
        return iterator.next().value;
    }

    private class OrderEntity<T> {
        public Object[] key;
        public T value;
    }


}
