/*
 * Describes the TranConfigModel entity to ObjectBox: its names, its entity id, the eleven Property
 * descriptors used in queries, the key property, how to read an object's id and how to create a
 * cursor. All state is static and final. __INSTANCE is built first so each Property can point back
 * to it, and the EntityInfo methods just return these constants.
 */
package com.mh.jgdk.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "TranConfigModel". Can be used for QueryBuilder and for referencing DB names.
 */
public final class TranConfigModel_ implements EntityInfo<TranConfigModel> {

    public static final String __DB_NAME = "TranConfigModel";

    public static final int __ENTITY_ID = 23;

    public static final String __ENTITY_NAME = "TranConfigModel";

    public static final Class<TranConfigModel> __ENTITY_CLASS = TranConfigModel.class;

    // Must be created before the properties, which reference it.
    public static final TranConfigModel_ __INSTANCE = new TranConfigModel_();

    /**
     * The arguments are owner, ordinal position, property id, Java type and name, then true to
     * mark this long as the key, then the database name. That makes ID the property that
     * getIdProperty returns.
     */
    public static final Property<TranConfigModel> ID = new Property<>(__INSTANCE, 0, 1, long.class, "ID", true,
            "ID");

    public static final Property<TranConfigModel> Name = new Property<>(__INSTANCE, 1, 2, String.class, "Name");

    public static final Property<TranConfigModel> EnName = new Property<>(__INSTANCE, 2, 3, String.class, "EnName");

    public static final Property<TranConfigModel> Type = new Property<>(__INSTANCE, 3, 4, String.class, "Type");

    public static final Property<TranConfigModel> No = new Property<>(__INSTANCE, 4, 5, String.class, "No");

    public static final Property<TranConfigModel> Host = new Property<>(__INSTANCE, 5, 6, String.class, "Host");

    public static final Property<TranConfigModel> Port = new Property<>(__INSTANCE, 6, 7, int.class, "Port");

    public static final Property<TranConfigModel> Account = new Property<>(__INSTANCE, 7, 8, String.class, "Account");

    public static final Property<TranConfigModel> Password = new Property<>(__INSTANCE, 8, 9, String.class, "Password");

    public static final Property<TranConfigModel> Ssl = new Property<>(__INSTANCE, 9, 10, boolean.class, "Ssl");

    public static final Property<TranConfigModel> Protocol = new Property<>(__INSTANCE, 10, 11, String.class, "Protocol");

    /**
     * Listed in ordinal order, from 0 for ID to 10 for Protocol, so a property's index here equals
     * its second constructor argument.
     */
    public static final Property<TranConfigModel>[] __ALL_PROPERTIES = new Property[]{
            ID,
            Name,
            EnName,
            Type,
            No,
            Host,
            Port,
            Account,
            Password,
            Ssl,
            Protocol
    };

    public static final Property<TranConfigModel> __ID_PROPERTY = ID;

    /**
     * One factory instance is shared by every getCursorFactory call.
     */
    public static final CursorFactory<TranConfigModel> __CURSOR_FACTORY = new TranConfigModelCursor.Factory();

    /**
     * Holds no state, so the single __ID_GETTER instance below serves all callers.
     */
    @Internal
    static final class TranConfigModelIdGetter implements IdGetter<TranConfigModel> {
        @Override
        public long getId(TranConfigModel object) {
            return object.getID();
        }
    }

    @Internal
    static final TranConfigModelIdGetter __ID_GETTER = new TranConfigModelIdGetter();

    @Override
    public Class<TranConfigModel> getEntityClass() {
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
    public Property<TranConfigModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TranConfigModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TranConfigModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TranConfigModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 23 rather than __ENTITY_ID. The two hold the same value and must be
        // changed together.
        return 23;
    }
}
