package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ObjectBox (whose native library is not served for Arm): gathers the entities and the
 * directory a BoxStore keeps its files in, files/objectbox of the app with androidContext.
 */
public class BoxStoreBuilder {
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private File directory = new File("objectbox");

    /**
     * The model is not read: each entity's EntityInfo names its properties.
     */
    public BoxStoreBuilder(byte[] model) {
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.put(entityInfo.getEntityClass(), entityInfo);
    }

    public BoxStoreBuilder androidContext(Object context) {
        directory = new File(((Context) context).getFilesDir(), "objectbox");
        return this;
    }

    public BoxStore build() {
        return new BoxStore(directory, new HashMap<>(entities));
    }
}
