/*
 * Writes Category objects into the store in one native collect call. It takes the key from the
 * public _ID field and writes the returned key back to that same field. Factory lets Category_
 * supply a cursor for each transaction.
 */
package com.mh.jgdk.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class CategoryCursor extends Cursor<Category> {
    private final static Category_.CategoryIdGetter ID_GETTER = Category_.__ID_GETTER;

    private final static int __ID_Name = Category_.Name.id;
    private final static int __ID_Count = Category_.Count.id;

    public CategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Category_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Category entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Category entity) {
        String Name = entity.Name;
        // A null Name gets id 0, which leaves the slot empty.
        int __id2 = Name != null ? __ID_Name : 0;

        // Name takes the first string slot and Count the first long slot, and every other slot is
        // 0. Flag 3 opens and closes the put in this one call, and _ID 0 gets a new key.
        long __id = collect313311(cursor, entity._ID, 3,
                __id2, Name, 0, null, 0, null,
                0, null, __ID_Count, entity.Count, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0);
        // Written straight to the public field, because Category has no setter.
        entity._ID = __id;
        return __id;
    }

    @Internal
    static final class Factory implements CursorFactory<Category> {
        @Override
        public Cursor<Category> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CategoryCursor(tx, cursor, boxStore);
        }
    }
}
