/*
 * Writes UserInfo objects into an ObjectBox store. The Factory builds a cursor for each
 * transaction handle it is given. put reads every field through the getters and sends the values
 * in four collect calls, tagged with the property ids cached from UserInfo_. The last call returns
 * the key, which is written back into the entity.
 */
package com.mh.jgdk.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB entity "UserInfo".
 */
public final class UserInfoCursor extends Cursor<UserInfo> {

    /**
     * Reached through UserInfo_.__CURSOR_FACTORY. The transaction and raw cursor handle come from
     * the caller.
     */
    @Internal
    static final class Factory implements CursorFactory<UserInfo> {
        @Override
        public Cursor<UserInfo> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new UserInfoCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final UserInfo_.UserInfoIdGetter ID_GETTER = UserInfo_.__ID_GETTER;

    /**
     * Cached once from UserInfo_. These ids, not the ordinals, tag each value, so Country is sent
     * with id 17.
     */
    private static final int __ID_ID = UserInfo_.ID.id;
    private static final int __ID_Account = UserInfo_.Account.id;
    private static final int __ID_Password = UserInfo_.Password.id;
    private static final int __ID_Name = UserInfo_.Name.id;
    private static final int __ID_Tel = UserInfo_.Tel.id;
    private static final int __ID_QQ = UserInfo_.QQ.id;
    private static final int __ID_Email = UserInfo_.Email.id;
    private static final int __ID_Sex = UserInfo_.Sex.id;
    private static final int __ID_Birthday = UserInfo_.Birthday.id;
    private static final int __ID_Country = UserInfo_.Country.id;
    private static final int __ID_Province = UserInfo_.Province.id;
    private static final int __ID_City = UserInfo_.City.id;
    private static final int __ID_County = UserInfo_.County.id;
    private static final int __ID_ExactAddres = UserInfo_.ExactAddres.id;
    private static final int __ID_SerialNumber = UserInfo_.SerialNumber.id;
    private static final int __ID_Brand = UserInfo_.Brand.id;

    public UserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * A null reference is signalled by passing property id 0 for its slot. For example, a null Tel
     * makes __id5 0, so its value is not stored. Non-null values carry their cached property id.
     */
    @Override
    public final long put(UserInfo entity) {
        String Account = entity.getAccount();
        int __id2 = Account != null ? __ID_Account : 0;
        String Password = entity.getPassword();
        int __id3 = Password != null ? __ID_Password : 0;
        String Name = entity.getName();
        int __id4 = Name != null ? __ID_Name : 0;
        String Tel = entity.getTel();
        int __id5 = Tel != null ? __ID_Tel : 0;

        // PUT_FLAG_FIRST opens the multi-part write, and the object id is passed as 0 here. Only
        // the final call carries the real id and PUT_FLAG_COMPLETE.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, Account, __id3, Password, __id4, Name, __id5, Tel);

        String QQ = entity.getQQ();
        int __id6 = QQ != null ? __ID_QQ : 0;
        String Email = entity.getEmail();
        int __id7 = Email != null ? __ID_Email : 0;
        String Birthday = entity.getBirthday();
        int __id9 = Birthday != null ? __ID_Birthday : 0;
        String Country = entity.getCountry();
        int __id10 = Country != null ? __ID_Country : 0;

        // The middle parts pass flag 0, which continues the write opened above.
        collect400000(cursor, 0, 0, __id6, QQ, __id7, Email, __id9, Birthday, __id10, Country);

        String Province = entity.getProvince();
        int __id11 = Province != null ? __ID_Province : 0;
        String City = entity.getCity();
        int __id12 = City != null ? __ID_City : 0;
        String County = entity.getCounty();
        int __id13 = County != null ? __ID_County : 0;
        String ExactAddres = entity.getExactAddres();
        int __id14 = ExactAddres != null ? __ID_ExactAddres : 0;

        collect400000(cursor, 0, 0, __id11, Province, __id12, City, __id13, County, __id14, ExactAddres);

        String SerialNumber = entity.getSerialNumber();
        int __id15 = SerialNumber != null ? __ID_SerialNumber : 0;
        String Brand = entity.getBrand();
        int __id16 = Brand != null ? __ID_Brand : 0;
        Integer Sex = entity.getSex();
        int __id8 = Sex != null ? __ID_Sex : 0;

        // The key comes from getId_. ID is passed with __ID_ID every time, because an int cannot
        // be null. Sex is passed only when present: a null Sex gives __id8 0 and value 0. The
        // remaining slots take id 0 with a zero or null value.
        long __assignedId = collect313311(cursor, entity.getId_(), PUT_FLAG_COMPLETE,
                __id15, SerialNumber, __id16, Brand, 0, null, 0, null,
                __ID_ID, entity.getID(), __id8, __id8 != 0 ? Sex.intValue() : 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0.0f, 0, 0.0);
        // Writes the key back so that a later put of the same object updates the record instead of
        // inserting another.
        entity.setId_(__assignedId);
        return __assignedId;
    }
}
