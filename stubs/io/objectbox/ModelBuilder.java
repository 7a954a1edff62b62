package io.objectbox;

/**
 * Stand-in for ObjectBox (whose native library is not served for Arm): takes MyObjectBox's schema
 * calls and records nothing, because the stand-in reads every entity's properties from its
 * EntityInfo. build() hands BoxStoreBuilder an empty model.
 */
public class ModelBuilder {
    public void lastEntityId(int id, long uid) {
    }

    public void lastIndexId(int id, long uid) {
    }

    public void lastRelationId(int id, long uid) {
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder();
    }

    public byte[] build() {
        return new byte[0];
    }

    public static class EntityBuilder {
        public EntityBuilder id(int id, long uid) {
            return this;
        }

        public void lastPropertyId(int id, long uid) {
        }

        public void flags(int flags) {
        }

        public PropertyBuilder property(String name, int type) {
            return new PropertyBuilder();
        }

        public void entityDone() {
        }
    }

    public static class PropertyBuilder {
        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public void flags(int flags) {
        }
    }
}
