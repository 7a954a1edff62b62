/*
 * Wraps a fair ReentrantLock, so waiting threads get it in arrival order. islock reports whether a
 * thread is currently blocked inside lock.
 */
package com.mh.utils.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LockSynchronized {
    private boolean islock = false;
    private String name = "";

    public LockSynchronized(String name) {
        this.name = name;
    }

    public boolean isIslock() {
        return islock;
    }

    ReentrantLock lock = new ReentrantLock(true);

    public void lock() {
        islock = true;
        lock.lock();
        islock = false;
    }


    /**
     * Can be called by a thread that does not hold the lock, for example after a timed lock that
     * failed.
     */
    public void unlock() {
        try {
            lock.unlock();
        } catch (Exception ex) {
            // not held by the current thread
        }
    }

    /**
     * Returns false on timeout or interruption; only a true result must be matched by unlock.
     */
    public boolean lock(long timeoutMillis) {
        boolean locked = false;
        try {
            islock = true;
            locked = lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS);
            islock = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return locked;
    }
}
