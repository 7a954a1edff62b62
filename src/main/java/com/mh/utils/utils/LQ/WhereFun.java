/*
 * Filters the previous stage's items through isMatch, looking ahead one matching item at a time.
 * hasNext and nextItem both call loadNext, which only advances while isNew is false, so repeated
 * hasNext calls don't skip items. nextItem clears isNew so the following call reads further.
 */
package com.mh.utils.utils.LQ;

public abstract class WhereFun<T> extends ListFun<T> {

    int index = -1;
    T newobj = null;
    boolean newIsMatch = false;

    @Override
    protected void init() {
        isNew = false;
        newIsMatch = false;
        newobj = null;
        index = -1;
    }

    @Override
    protected boolean hasNext() {
        loadNext();
        return newIsMatch;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T nextItem() {
        loadNext();
        isNew = false;
        if (!newIsMatch)
            return null;
        return newobj;
    }

    boolean isNew = false;

    private void loadNext() {
        if (isNew)
            return;
        isNew = true;
        while (baseLinq.fun.hasNext()) {
            newobj = (T) baseLinq.fun.next();
            // index counts every item read from the previous stage, matched or not, starting at 0.
            newIsMatch = isMatch(newobj, ++index);
            if (newIsMatch)
                return;
            if (!baseLinq.fun.hasNext())
                return;
        }
        newIsMatch = false;
    }

    protected boolean isMatch(T object, int index) {
        return isMatch(object);
    }

    protected abstract boolean isMatch(T object);
}
