/*
 * Describes the QRCode entity to ObjectBox. Its names, entity id, class, properties, id property,
 * id getter and cursor factory are held in static fields, and the interface methods return them.
 * MyObjectBox registers __INSTANCE, and QRCodeCursor takes its property ids and id getter from
 * here.
 */
package com.mh.jgdk.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class QRCode_ implements EntityInfo<QRCode> {
    public static final String __DB_NAME = "QRCode";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "QRCode";

    public static final Class<QRCode> __ENTITY_CLASS = QRCode.class;

    public static final CursorFactory<QRCode> __CURSOR_FACTORY = new QRCodeCursor.Factory();
    @Internal
    static final QRCodeIdGetter __ID_GETTER = new QRCodeIdGetter();
    /**
     * Static fields initialise top to bottom. __INSTANCE therefore has to exist before the
     * Property fields below that take it, and __ALL_PROPERTIES has to come after them, or it would
     * hold nulls.
     */
    public final static QRCode_ __INSTANCE = new QRCode_();

    /**
     * The two numbers are the position in __ALL_PROPERTIES (0) and the property id (1) declared
     * for QRCode in MyObjectBox. The true marks this as the id property.
     */
    public final static Property<QRCode> ID =
            new Property<>(__INSTANCE, 0, 1, long.class, "ID", true, "ID");

    public final static Property<QRCode> Content =
            new Property<>(__INSTANCE, 1, 2, String.class, "Content");

    public final static Property<QRCode> Count =
            new Property<>(__INSTANCE, 2, 3, int.class, "Count");

    public final static Property<QRCode> CreateDate =
            new Property<>(__INSTANCE, 3, 4, String.class, "CreateDate");

    public final static Property<QRCode>[] __ALL_PROPERTIES = new Property[]{
            ID,
            Content,
            Count,
            CreateDate
    };
    public final static Property<QRCode> __ID_PROPERTY = ID;

    @Override
    public Class<QRCode> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<QRCode>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<QRCode> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<QRCode> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<QRCode> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Returns the literal 6 rather than __ENTITY_ID, so the two have to change together.
     */
    @Override
    public int getEntityId() {
        return 6;
    }

   @Internal
    static final class QRCodeIdGetter implements IdGetter<QRCode> {
        @Override
        public long getId(QRCode object) {
            return object.ID;
        }
    }

}
