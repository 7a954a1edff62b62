/*
 * Describes the UserInfo entity to ObjectBox: its names, entity id 4, seventeen Property
 * descriptors, the key property, an id getter and the cursor factory. UserInfoCursor reads the .id
 * of these properties when it stores an object, and query code uses the same constants. Everything
 * is static and final and is built in declaration order, after __INSTANCE.
 */
package com.mh.jgdk.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserInfo_ implements EntityInfo<UserInfo> {

    public static final String __DB_NAME = "UserInfo";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "UserInfo";

    public static final Class<UserInfo> __ENTITY_CLASS = UserInfo.class;

    // Must be created before the properties, which reference it.
    public static final UserInfo_ __INSTANCE = new UserInfo_();

    /**
     * id_ is the key, marked by its long type and true as the sixth argument. getIdProperty and
     * UserInfoIdGetter both use it rather than ID.
     */
    public static final Property<UserInfo> id_ = new Property<>(__INSTANCE, 0, 1, long.class, "id_", true, "id_");

    /**
     * ID is a regular int property with ordinal 1 and id 2, not the key.
     */
    public static final Property<UserInfo> ID = new Property<>(__INSTANCE, 1, 2, int.class, "ID");

    public static final Property<UserInfo> Account = new Property<>(__INSTANCE, 2, 3, String.class, "Account");

    public static final Property<UserInfo> Password = new Property<>(__INSTANCE, 3, 4, String.class, "Password");

    public static final Property<UserInfo> Name = new Property<>(__INSTANCE, 4, 5, String.class, "Name");

    public static final Property<UserInfo> Tel = new Property<>(__INSTANCE, 5, 6, String.class, "Tel");

    public static final Property<UserInfo> QQ = new Property<>(__INSTANCE, 6, 7, String.class, "QQ");

    public static final Property<UserInfo> Email = new Property<>(__INSTANCE, 7, 8, String.class, "Email");

    /**
     * Declared as Integer.class because the field is boxed and may be null.
     */
    public static final Property<UserInfo> Sex = new Property<>(__INSTANCE, 8, 9, Integer.class, "Sex");

    public static final Property<UserInfo> Birthday = new Property<>(__INSTANCE, 9, 10, String.class, "Birthday");

    /**
     * Ids need not match ordinals. Country has ordinal 10 but id 17, while Province through Brand
     * use ids 11 to 16, equal to their ordinals. UserInfoCursor writes each value under its id.
     */
    public static final Property<UserInfo> Country = new Property<>(__INSTANCE, 10, 17, String.class, "Country");

    public static final Property<UserInfo> Province = new Property<>(__INSTANCE, 11, 11, String.class, "Province");

    public static final Property<UserInfo> City = new Property<>(__INSTANCE, 12, 12, String.class, "City");

    public static final Property<UserInfo> County = new Property<>(__INSTANCE, 13, 13, String.class, "County");

    public static final Property<UserInfo> ExactAddres = new Property<>(__INSTANCE, 14, 14, String.class, "ExactAddres");

    public static final Property<UserInfo> SerialNumber = new Property<>(__INSTANCE, 15, 15, String.class, "SerialNumber");

    public static final Property<UserInfo> Brand = new Property<>(__INSTANCE, 16, 16, String.class, "Brand");

    /**
     * Ordered by ordinal from 0 to 16, so Country sits at index 10 whatever its id.
     */
    public static final Property<UserInfo>[] __ALL_PROPERTIES = new Property[]{
            id_,
            ID,
            Account,
            Password,
            Name,
            Tel,
            QQ,
            Email,
            Sex,
            Birthday,
            Country,
            Province,
            City,
            County,
            ExactAddres,
            SerialNumber,
            Brand
    };

    public static final Property<UserInfo> __ID_PROPERTY = id_;

    public static final CursorFactory<UserInfo> __CURSOR_FACTORY = new UserInfoCursor.Factory();

    /**
     * Reads getId_, the long key, and not getID. UserInfoCursor.getId delegates here.
     */
    @Internal
    static final class UserInfoIdGetter implements IdGetter<UserInfo> {
        @Override
        public long getId(UserInfo object) {
            return object.getId_();
        }
    }

    @Internal
    static final UserInfoIdGetter __ID_GETTER = new UserInfoIdGetter();

    @Override
    public Class<UserInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<UserInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // A literal copy of __ENTITY_ID. The two must stay equal.
        return 4;
    }
}
