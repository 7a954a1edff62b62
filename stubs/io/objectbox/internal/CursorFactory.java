package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Stand-in for ObjectBox (whose native library is not served for Arm): makes the generated cursor
 * that Box.put writes an entity through.
 */
public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursor, BoxStore boxStore);
}
