/*
 * Describes the CarveRecords entity to the ObjectBox store: its name, its entity id 2, eight
 * properties, the key property id_, how to read that key, and the factory that builds
 * CarveRecordsCursor. One shared __INSTANCE ties every Property and cursor to this description.
 * The overridden getters return only the static values set here.
 */
package com.mh.jgdk.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CarveRecords". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CarveRecords_ implements EntityInfo<CarveRecords> {

    public static final String __ENTITY_NAME = "CarveRecords";

    public static final String __DB_NAME = "CarveRecords";

    /**
     * Entity id 2 sets this entity apart from Address (1) and Category (7).
     */
    public static final int __ENTITY_ID = 2;

    public static final Class<CarveRecords> __ENTITY_CLASS = CarveRecords.class;

    public static final CursorFactory<CarveRecords> __CURSOR_FACTORY = new CarveRecordsCursor.Factory();

    @Internal
    static final CarveRecordsIdGetter __ID_GETTER = new CarveRecordsIdGetter();

    /**
     * Must stay above the Property fields, which read it during static initialisation; further
     * down, they would get null.
     */
    public final static CarveRecords_ __INSTANCE = new CarveRecords_();

    /**
     * The true flag and the db name "id_" make this the key property, which __ID_PROPERTY also
     * points to.
     */
    public final static Property<CarveRecords> id_ =
            new Property<>(__INSTANCE, 0, 1, long.class, "id_", true, "id_");

    /**
     * ID is a long property at position 1 with id 2, separate from the key.
     */
    public final static Property<CarveRecords> ID =
            new Property<>(__INSTANCE, 1, 2, long.class, "ID");

    public final static Property<CarveRecords> TemplateName =
            new Property<>(__INSTANCE, 2, 3, String.class, "TemplateName");

    public final static Property<CarveRecords> UserAccount =
            new Property<>(__INSTANCE, 3, 4, String.class, "UserAccount");

    public final static Property<CarveRecords> CarveTime =
            new Property<>(__INSTANCE, 4, 5, String.class, "CarveTime");

    /**
     * Declared boolean. CarveRecordsCursor stores it through a long slot as 1 or 0.
     */
    public final static Property<CarveRecords> IsUpload =
            new Property<>(__INSTANCE, 5, 6, boolean.class, "IsUpload");

    public final static Property<CarveRecords> UploadTime =
            new Property<>(__INSTANCE, 6, 7, String.class, "UploadTime");

    public final static Property<CarveRecords> CpuId =
            new Property<>(__INSTANCE, 7, 8, String.class, "CpuId");

    /**
     * Listed in position order 0 to 7, so each index matches the position given to that Property.
     */
    public final static Property<CarveRecords>[] __ALL_PROPERTIES = new Property[]{
            id_,
            ID,
            TemplateName,
            UserAccount,
            CarveTime,
            IsUpload,
            UploadTime,
            CpuId
    };

    public final static Property<CarveRecords> __ID_PROPERTY = id_;

    @Override
    public Class<CarveRecords> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CarveRecords>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CarveRecords> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CarveRecords> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CarveRecords> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class CarveRecordsIdGetter implements IdGetter<CarveRecords> {
        @Override
        public long getId(CarveRecords object) {
            // Returns id_, the store key, not the public ID field.
            return object.getId_();
        }
    }

}
