package io.objectbox;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ObjectBox (whose native library is not served for Arm): hands out a Box for each
 * registered entity. The rows live in one file per entity in the store's directory, so a new store
 * on the same directory reads what an earlier one wrote.
 */
public class BoxStore {
    final File directory;
    private final Map<Class<?>, EntityInfo<?>> entities;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(File directory, Map<Class<?>, EntityInfo<?>> entities) {
        this.directory = directory.getAbsoluteFile();
        this.entities = entities;
        this.directory.mkdirs();
        // A new store reads the files again, as opening a store does.
        Box.forget(this.directory);
    }

    /**
     * Throws IllegalArgumentException for a class that is not a registered entity, as ObjectBox
     * does.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            box = new Box<>(this, info);
            boxes.put(entityClass, box);
        }
        return box;
    }
}
