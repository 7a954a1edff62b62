package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ObjectBox (whose native library is not served for Arm): gathers the conditions and
 * the order of a Query over one Box.
 */
public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Property<T>> properties = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private Property<T> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /**
     * Ignores case, as ObjectBox 2.x does without a StringOrder.
     */
    public QueryBuilder<T> equal(Property<T> property, String value) {
        properties.add(property);
        values.add(value);
        return this;
    }

    /**
     * A boolean is stored as 1 or 0.
     */
    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        properties.add(property);
        values.add(value ? 1L : 0L);
        return this;
    }

    public QueryBuilder<T> order(Property<T> property) {
        order = property;
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, properties, values, order);
    }
}
