/*
 * Writes QRCode objects into the store. The Factory wraps a transaction's native cursor, getId
 * reads the id through QRCode_'s getter, and put sends every field in one native call, then writes
 * the returned id back into the object. Property ids are copied from QRCode_ into static fields
 * once.
 */
package com.mh.jgdk.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class QRCodeCursor extends Cursor<QRCode> {
    private final static QRCode_.QRCodeIdGetter ID_GETTER = QRCode_.__ID_GETTER;

    private final static int __ID_Content = QRCode_.Content.id;
    private final static int __ID_Count = QRCode_.Count.id;
    private final static int __ID_CreateDate = QRCode_.CreateDate.id;

    public QRCodeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, QRCode_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(QRCode entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(QRCode entity) {
        String Content = entity.Content;
        // A null string is sent with property id 0 instead of its own id, so the native call gets
        // no property id for that slot.
        int __id1 = Content != null ? __ID_Content : 0;
        String CreateDate = entity.CreateDate;
        int __id2 = CreateDate != null ? __ID_CreateDate : 0;

        // A single call covers the whole object: Content and CreateDate take the first two string
        // slots, Count takes an int slot, and every slot the entity does not use gets 0 or null.
        long __assignedId = collect313311(cursor, entity.ID, 3,
                __id1, Content, __id2, CreateDate, 0, null, 0, null,
                __ID_Count, entity.Count,

                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,

                0, 0);
        entity.ID = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<QRCode> {
        @Override
        public Cursor<QRCode> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new QRCodeCursor(tx, cursor, boxStore);
        }
    }
}
