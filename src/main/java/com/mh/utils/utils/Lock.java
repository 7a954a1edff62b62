/*
 * A one-shot gate. lock parks the calling thread while the gate is enabled and returns once
 * another thread calls unlock or the timeout passes; when the gate is disabled, lock returns at
 * once. isEnabledLock is the gate, isLock signals that a thread is waiting, and thread holds the
 * last caller of lock, which is the one unlock wakes.
 */
package com.mh.utils.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class Lock {
    private Object blocker = new Object();
    private volatile Thread thread = null;
    private volatile boolean isEnabledLock = false;
    private volatile boolean isLock = false;
    String name;

    public Lock(String name) {
        isEnabledLock = false;
        this.name = name;
    }

    public Lock(String name, boolean enabledLock) {
        isEnabledLock = enabledLock;
        this.name = name;
    }

    public boolean isLock() {
        return isLock;
    }

    /**
     * Example: with a 500 ms timeout and unlock after 100 ms, the loop exits at about 100 ms. With
     * no unlock, it exits at 500 ms and the gate is still enabled.
     */
    public void lock(long timeoutMillis) {
        thread = Thread.currentThread();
        if (isEnabledLock) {
            isLock = true;
            long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
            // park can return early (a permit left by an earlier unlock), so it waits again until
            // unlocked or timed out.
            while (isEnabledLock && end - System.nanoTime() > 0) {
                LockSupport.parkNanos(blocker, end - System.nanoTime());
            }
            // Clearing isLock under the monitor pairs with unlock's check, so a waiter that has
            // already left is not unparked.
            synchronized (this) {
                isLock = false;
            }
        }
    }

    public void lock() {
        thread = Thread.currentThread();
        if (isEnabledLock) {
            isLock = true;
            while (isEnabledLock) {
                LockSupport.park(blocker);
            }
            isLock = false;
        }
    }

    public void unlock() {
        // The gate is cleared before waking, so the woken thread sees it and leaves its loop.
        isEnabledLock = false;
        synchronized (this) {
            if (isLock) {
                LockSupport.unpark(thread);
            }
        }
    }

    /**
     * The gate must be enabled again before the next lock call, since unlock leaves it disabled.
     */
    public void enabled(boolean enabled) {
        isEnabledLock = enabled;
    }

    public void enabled() {
        isEnabledLock = true;
    }
}
