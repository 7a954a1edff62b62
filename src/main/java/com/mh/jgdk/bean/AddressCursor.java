/*
 * Writes Address objects into the ObjectBox store. put pairs each property value with its numeric
 * property id from Address_, sends them all in one native collect call, then stores the returned
 * key back on the object. The nested Factory is handed to the store through Address_ so it can
 * build one cursor per transaction.
 */
package com.mh.jgdk.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class AddressCursor extends Cursor<Address> {
    private final static Address_.AddressIdGetter ID_GETTER = Address_.__ID_GETTER;

    /**
     * The collect call keys values by property id, not by position. For example, Code is at
     * position 2 but has id 3.
     */
    private final static int __ID_ID = Address_.ID.id;
    private final static int __ID_Code = Address_.Code.id;
    private final static int __ID_Parent = Address_.Parent.id;
    private final static int __ID_Name = Address_.Name.id;
    private final static int __ID_Type = Address_.Type.id;

    public AddressCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Address_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Address entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Address entity) {
        String Code = entity.getCode();
        // A null string gets id 0, which leaves its slot unused, so no value is written for that
        // property.
        int __id2 = Code != null ? __ID_Code : 0;
        String Parent = entity.getParent();
        int __id3 = Parent != null ? __ID_Parent : 0;
        String Name = entity.getName();
        int __id5 = Name != null ? __ID_Name : 0;

        // Slots run as three strings, one byte array, three longs, three ints, one float and one
        // double, and unused slots are 0. ID and Type go into long slots. Flag 3 makes this single
        // call both the opening and the closing part of the put, and key 0 gets a new key from the
        // store.
        long __id = collect313311(cursor, entity.getId_(), 3,
                __id2, Code, __id3, Parent, __id5, Name,
                0, null, __ID_ID, entity.getID(), __ID_Type, entity.getType(),
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0);
        // The key is written back so that a later put of the same object updates its row instead
        // of adding a new one.
        entity.setId_(__id);
        return __id;
    }

    @Internal
    static final class Factory implements CursorFactory<Address> {
        @Override
        public Cursor<Address> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AddressCursor(tx, cursor, boxStore);
        }
    }
}
