/*
 * Writes TranConfigModel objects in three native calls, since the entity has eight strings and
 * each string call here carries four. The first two calls pass id 0. Only the third passes the
 * object's ID and returns the stored id, which is written back through setID. Property ids are
 * read once from TranConfigModel_, and the Factory makes the cursor for a transaction.
 */
package com.mh.jgdk.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class TranConfigModelCursor extends Cursor<TranConfigModel> {
    private final static TranConfigModel_.TranConfigModelIdGetter ID_GETTER = TranConfigModel_.__ID_GETTER;

    private final static int __ID_Name = TranConfigModel_.Name.id;
    private final static int __ID_EnName = TranConfigModel_.EnName.id;
    private final static int __ID_Type = TranConfigModel_.Type.id;
    private final static int __ID_No = TranConfigModel_.No.id;
    private final static int __ID_Host = TranConfigModel_.Host.id;
    private final static int __ID_Port = TranConfigModel_.Port.id;
    private final static int __ID_Account = TranConfigModel_.Account.id;
    private final static int __ID_Password = TranConfigModel_.Password.id;
    private final static int __ID_Ssl = TranConfigModel_.Ssl.id;
    private final static int __ID_Protocol = TranConfigModel_.Protocol.id;

    public TranConfigModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TranConfigModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TranConfigModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(TranConfigModel entity) {
        // Each string gets its property id only when it is non-null; a null is sent with id 0.
        String Name = entity.getName();
        int __id1 = Name != null ? __ID_Name : 0;
        String EnName = entity.getEnName();
        int __id2 = EnName != null ? __ID_EnName : 0;
        String Type = entity.getType();
        int __id3 = Type != null ? __ID_Type : 0;
        String No = entity.getNo();
        int __id4 = No != null ? __ID_No : 0;

        // The third argument differs per call: 1 here, 0 in the middle call and 2 in the last,
        // while the single-call cursors pass 3. This call carries the first four strings.
        collect400000(cursor, 0, 1,
                __id1, Name, __id2, EnName, __id3, Type, __id4, No);

        String Host = entity.getHost();
        int __id6 = Host != null ? __ID_Host : 0;
        String Account = entity.getAccount();
        int __id8 = Account != null ? __ID_Account : 0;
        String Password = entity.getPassword();
        int __id9 = Password != null ? __ID_Password : 0;
        String Protocol = entity.getProtocol();
        int __id11 = Protocol != null ? __ID_Protocol : 0;

        // The remaining four strings go in this second batch. Port and Ssl are not strings, so
        // they wait for the numeric call.
        collect400000(cursor, 0, 0,
                __id6, Host, __id8, Account, __id9, Password, __id11, Protocol);

        // Ssl is sent as 1 or 0 because this slot takes numbers. The unused numeric slots get
        // zeros.
        long __assignedId = collect004000(cursor, entity.getID(), 2,
                __ID_Port, entity.getPort(), __ID_Ssl, entity.isSsl() ? 1 : 0,
                0, 0, 0, 0);

        // Copies the id back so that a new object knows the id it was stored under.
        entity.setID(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<TranConfigModel> {
        @Override
        public Cursor<TranConfigModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TranConfigModelCursor(tx, cursor, boxStore);
        }
    }
}
