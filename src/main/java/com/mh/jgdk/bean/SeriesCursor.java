/*
 * Writes Series objects into the store in the same way QRCodeCursor does. The Factory wraps a
 * native cursor and getId goes through Series_'s getter. put sends every field in one native call
 * and copies the returned id into _ID.
 */
package com.mh.jgdk.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class SeriesCursor extends Cursor<Series> {
    private final static Series_.SeriesIdGetter ID_GETTER = Series_.__ID_GETTER;

    private final static int __ID_Name = Series_.Name.id;
    private final static int __ID_Count = Series_.Count.id;

    public SeriesCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Series_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Series entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Series entity) {
        String Name = entity.Name;
        // A null Name is sent with property id 0, so that slot gets no property id.
        int __id1 = Name != null ? __ID_Name : 0;

        // Name takes the first string slot and the other three string slots stay empty. Count goes
        // into an int slot.
        long __assignedId = collect313311(cursor, entity._ID, 3,
                __id1, Name,

                0, null, 0, null, 0, null,
                __ID_Count, entity.Count,

                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,

                0, 0);
        entity._ID = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Series> {
        @Override
        public Cursor<Series> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SeriesCursor(tx, cursor, boxStore);
        }
    }
}
