package io.objectbox;

/**
 * Stand-in for ObjectBox (whose native library is not served for Arm): one stored field. Rows keep
 * each value under the property id; the name is the Java field that Box reads back into.
 */
public class Property<T> {
    public final int id;
    public final String name;

    public Property(EntityInfo<T> entity, int ordinal, int id, Class<?> type, String name) {
        this.id = id;
        this.name = name;
    }

    public Property(EntityInfo<T> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this(entity, ordinal, id, type, name);
    }
}
