/*
 * Thread subclass carrying a cancellation flag that the running code can poll; cancel(false)
 * clears the flag rather than setting it.
 */
package com.mh.utils.utils;

public class ThreadTask extends Thread {
    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    boolean isCancelled = false;

    public void cancel(boolean isStop) {
        this.isCancelled = isStop;
    }
    public ThreadTask() {
        super();
    }
    public ThreadTask(Runnable target) {
        super(target);
    }
}
