package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.List;

/**
 * Stand-in for ObjectBox (whose native library is not served for Arm): filters and sorts the Box's
 * stored rows each time it is run.
 */
public class Query<T> {
    private final Box<T> box;
    private final List<Property<T>> properties;
    private final List<Object> values;
    private final Property<T> order;

    Query(Box<T> box, List<Property<T>> properties, List<Object> values, Property<T> order) {
        this.box = box;
        this.properties = properties;
        this.values = values;
        this.order = order;
    }

    public List<T> find() {
        return box.find(properties, values, order);
    }

    public T findFirst() {
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }
}
