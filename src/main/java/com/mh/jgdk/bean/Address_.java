/*
 * Describes the Address entity to the ObjectBox store: its name, its entity id 1, one Property per
 * field, which property is the key, how to read the key, and which factory builds cursors. A
 * single shared __INSTANCE is passed into every Property and into AddressCursor. The interface
 * getters just return these static values.
 */
package com.mh.jgdk.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Address". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Address_ implements EntityInfo<Address> {

    public static final String __ENTITY_NAME = "Address";

    public static final String __DB_NAME = "Address";

    public static final int __ENTITY_ID = 1;

    public static final Class<Address> __ENTITY_CLASS = Address.class;

    public static final CursorFactory<Address> __CURSOR_FACTORY = new AddressCursor.Factory();

    @Internal
    static final AddressIdGetter __ID_GETTER = new AddressIdGetter();

    /**
     * Static fields initialise in text order, so __INSTANCE has to come before the Property fields
     * that take it; placed below them, they would receive null.
     */
    public final static Address_ __INSTANCE = new Address_();

    /**
     * The arguments are the entity info, the position in __ALL_PROPERTIES, the property id, the
     * type and the name. The extra true and the name mark id_ as the key property.
     */
    public final static Property<Address> id_ =
            new Property<>(__INSTANCE, 0, 1, long.class, "id_", true, "id_");

    public final static Property<Address> ID =
            new Property<>(__INSTANCE, 1, 2, int.class, "ID");

    /**
     * Position 2 and id 3: AddressCursor reads .id, so it writes Code under 3.
     */
    public final static Property<Address> Code =
            new Property<>(__INSTANCE, 2, 3, String.class, "Code");

    public final static Property<Address> Parent =
            new Property<>(__INSTANCE, 3, 4, String.class, "Parent");

    public final static Property<Address> Name =
            new Property<>(__INSTANCE, 4, 5, String.class, "Name");

    public final static Property<Address> Type =
            new Property<>(__INSTANCE, 5, 6, int.class, "Type");

    /**
     * Listed in position order 0 to 5, so each array index equals the position given to that
     * Property.
     */
    public final static Property<Address>[] __ALL_PROPERTIES = new Property[]{
            id_,
            ID,
            Code,
            Parent,
            Name,
            Type
    };

    public final static Property<Address> __ID_PROPERTY = id_;

    @Override
    public Class<Address> getEntityClass() {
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
    public Property<Address>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Address> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Address> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Address> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class AddressIdGetter implements IdGetter<Address> {
        @Override
        public long getId(Address object) {
            // Reads id_, the store key, never the separate int ID.
            return object.getId_();
        }
    }

}
