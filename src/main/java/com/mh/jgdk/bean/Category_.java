/*
 * Describes the Category entity to the ObjectBox store: its name, its entity id 7, its three
 * properties with _ID as key, the id getter and the cursor factory. Each Property holds the shared
 * __INSTANCE. The getters return these static values unchanged.
 */
package com.mh.jgdk.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Category". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Category_ implements EntityInfo<Category> {

    public static final String __ENTITY_NAME = "Category";

    public static final String __DB_NAME = "Category";

    /**
     * Entity id 7, distinct from Address (1) and CarveRecords (2).
     */
    public static final int __ENTITY_ID = 7;

    public static final Class<Category> __ENTITY_CLASS = Category.class;

    public static final CursorFactory<Category> __CURSOR_FACTORY = new CategoryCursor.Factory();

    @Internal
    static final CategoryIdGetter __ID_GETTER = new CategoryIdGetter();

    /**
     * Declared before the Property fields because they take it at class initialisation, which runs
     * top to bottom.
     */
    public final static Category_ __INSTANCE = new Category_();

    /**
     * The true flag and db name "_ID" mark _ID as the key property, at position 0 with id 1.
     */
    public final static Property<Category> _ID =
            new Property<>(__INSTANCE, 0, 1, long.class, "_ID", true, "_ID");

    public final static Property<Category> Name =
            new Property<>(__INSTANCE, 1, 2, String.class, "Name");

    public final static Property<Category> Count =
            new Property<>(__INSTANCE, 2, 3, int.class, "Count");

    /**
     * Position order 0 to 2, matching each Property's position argument.
     */
    public final static Property<Category>[] __ALL_PROPERTIES = new Property[]{
            _ID,
            Name,
            Count
    };

    public final static Property<Category> __ID_PROPERTY = _ID;

    @Override
    public Class<Category> getEntityClass() {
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
    public Property<Category>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Category> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Category> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Category> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class CategoryIdGetter implements IdGetter<Category> {
        @Override
        public long getId(Category object) {
            // Reads the public key field directly, since Category has no getter.
            return object._ID;
        }
    }

}
