/*
 * Groups all upstream elements into lists by key(t) and emits one map entry per distinct key. init
 * drains the whole upstream into dataGroup before the first entry is read. Entries come in HashMap
 * order, not input order, while each list keeps upstream order. Grouping "ab", "c", "de" by length
 * gives 2 → [ab, de] and 1 → [c].
 */
package com.mh.utils.utils.LQ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @param <T> 泛型
 * @param <key> 分组key
 */
public abstract class GroupByFun<T,key> extends ListFun<Map.Entry<key, List<T>>> {
    boolean isinit = false;
    /**
     * Hides the iterator field of ListFun; only this one is read by this stage.
     */
    Iterator<Map.Entry<key,List<T>>> iterator = null;

    @Override
    protected void init() {

        isinit = false;
        dataGroup.clear();
        getList();
        iterator = dataGroup.entrySet().iterator();
    }

    @Override
    protected boolean hasNext() {
        return  iterator.hasNext();
    }

    @Override
    protected Map.Entry<key,List<T>> nextItem() {
        return  iterator.next();
    }

    /**
     * 获取数据
     * @return
     */
    private Map<key,List<T>> getList() {
        if (isinit) {
            return dataGroup;
        }
        dataGroup.clear();
        while (baseLinq.fun.hasNext()){

            T t = (T) baseLinq.fun.next();
            key k = key(t);

            // HashMap accepts a null key, so elements whose key(t) is null form a group of their
            // own.
            if (!dataGroup.containsKey(k)) {
                dataGroup.put(k,new ArrayList<T>());
            }
            dataGroup.get(k).add(t);
        }
        return dataGroup;
    }

    /**
     * 要分组的key
     * @param t
     * @return
     */
    protected abstract key key(T t);

    private Map<key,List<T>> dataGroup = new HashMap<>();
}
