/*
 * Writes CarveRecords objects to the store in two native collect calls, because the entity has
 * five strings and the wider call has only three string slots. The first call sends four strings.
 * The second sends CpuId, ID, IsUpload and the key, and its result is written back through setId_.
 * Factory builds a cursor per transaction for CarveRecords_.
 */
package com.mh.jgdk.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class CarveRecordsCursor extends Cursor<CarveRecords> {
    private final static CarveRecords_.CarveRecordsIdGetter ID_GETTER = CarveRecords_.__ID_GETTER;

    /**
     * These are property ids, one above each field's position. For example, CpuId is at position 7
     * and has id 8.
     */
    private final static int __ID_ID = CarveRecords_.ID.id;
    private final static int __ID_TemplateName = CarveRecords_.TemplateName.id;
    private final static int __ID_UserAccount = CarveRecords_.UserAccount.id;
    private final static int __ID_CarveTime = CarveRecords_.CarveTime.id;
    private final static int __ID_IsUpload = CarveRecords_.IsUpload.id;
    private final static int __ID_UploadTime = CarveRecords_.UploadTime.id;
    private final static int __ID_CpuId = CarveRecords_.CpuId.id;

    public CarveRecordsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CarveRecords_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CarveRecords entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(CarveRecords entity) {
        String TemplateName = entity.TemplateName;
        // A null string maps to id 0, so its slot is skipped and no value is stored for it.
        int __id2 = TemplateName != null ? __ID_TemplateName : 0;
        String UserAccount = entity.UserAccount;
        int __id3 = UserAccount != null ? __ID_UserAccount : 0;
        String CarveTime = entity.CarveTime;
        int __id4 = CarveTime != null ? __ID_CarveTime : 0;
        String UploadTime = entity.UploadTime;
        int __id6 = UploadTime != null ? __ID_UploadTime : 0;

        // Opening part of the put, with key 0 and flag 1. It carries TemplateName (id 3),
        // UserAccount (4), CarveTime (5) and UploadTime (7).
        collect400000(cursor, 0, 1,
                __id2, TemplateName, __id3, UserAccount, __id4, CarveTime, __id6, UploadTime);

        String CpuId = entity.CpuId;
        int __id7 = CpuId != null ? __ID_CpuId : 0;

        // Closing part, with the real key and flag 2. CpuId fills the first string slot, and ID
        // and IsUpload take long slots, so a true IsUpload is sent as 1. Key 0 gets a newly
        // assigned key.
        long __id = collect313311(cursor, entity.getId_(), 2,
                __id7, CpuId, 0, null, 0, null,
                0, null, __ID_ID, entity.ID, __ID_IsUpload, entity.isUpload() ? 1 : 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0);
        // The key is stored so a later put of this object updates its row.
        entity.setId_(__id);
        return __id;
    }

    @Internal
    static final class Factory implements CursorFactory<CarveRecords> {
        @Override
        public Cursor<CarveRecords> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CarveRecordsCursor(tx, cursor, boxStore);
        }
    }
}
