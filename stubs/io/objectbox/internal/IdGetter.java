package io.objectbox.internal;

/**
 * Stand-in for ObjectBox (whose native library is not served for Arm): reads an entity's key, which
 * Box.remove deletes by.
 */
public interface IdGetter<T> {
    long getId(T object);
}
