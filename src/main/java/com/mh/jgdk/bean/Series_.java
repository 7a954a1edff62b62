/*
 * Describes Series to ObjectBox as entity 8. Its names, class, three properties, id property, id
 * getter and cursor factory live in static fields that the interface methods return. MyObjectBox
 * registers __INSTANCE, and SeriesCursor takes its property ids and id getter from here.
 */
package com.mh.jgdk.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Series_ implements EntityInfo<Series> {
    public static final String __DB_NAME = "Series";

    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "Series";

    public static final Class<Series> __ENTITY_CLASS = Series.class;

    public static final CursorFactory<Series> __CURSOR_FACTORY = new SeriesCursor.Factory();
    @Internal
    static final SeriesIdGetter __ID_GETTER = new SeriesIdGetter();
    /**
     * Must stay above the Property fields, which read __INSTANCE during class initialisation and
     * would get null if it were declared below them.
     */
    public final static Series_ __INSTANCE = new Series_();

    /**
     * Position 0 in __ALL_PROPERTIES and property id 1, as in the Series block of MyObjectBox.
     */
    public final static Property<Series> _ID =
            new Property<>(__INSTANCE, 0, 1, long.class, "_ID", true, "_ID");

    public final static Property<Series> Name =
            new Property<>(__INSTANCE, 1, 2, String.class, "Name");

    public final static Property<Series> Count =
            new Property<>(__INSTANCE, 2, 3, int.class, "Count");

    public final static Property<Series>[] __ALL_PROPERTIES = new Property[]{
            _ID,
            Name,
            Count
    };
    public final static Property<Series> __ID_PROPERTY = _ID;

    @Override
    public Class<Series> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<Series>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Series> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<Series> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Series> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Hard-coded to the same 8 as __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return 8;
    }

   @Internal
    static final class SeriesIdGetter implements IdGetter<Series> {
        @Override
        public long getId(Series object) {
            return object._ID;
        }
    }

}
