// Stand-in replacement for OkGo's Progress: the state of a download, reported at most every
// OkGo.REFRESH_TIME ms and once more when the last byte has come.
package com.lzy.okgo.model;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;

public class Progress {
    public static final int LOADING = 2;

    public String url;
    public Object tag;
    public int status;
    /** -1 when the reply does not give its length. */
    public long totalSize;
    public long currentSize;
    /** 0..1, stays 0 while totalSize is unknown. */
    public float fraction;
    private long lastRefreshTime;

    public interface Action {
        void call(Progress progress);
    }

    public static Progress changeProgress(Progress progress, long writeSize, Action action) {
        progress.currentSize += writeSize;
        if (progress.totalSize > 0) progress.fraction = (float) progress.currentSize / progress.totalSize;
        long now = SystemClock.elapsedRealtime();
        boolean done = progress.totalSize > 0 && progress.currentSize >= progress.totalSize;
        if (done || now - progress.lastRefreshTime >= OkGo.REFRESH_TIME) {
            progress.lastRefreshTime = now;
            action.call(progress);
        }
        return progress;
    }
}
