// Stand-in replacement for XUpdate's IUpdateHttpService: the network the checks and downloads
// use; the app supplies it (OKHttpUpdateHttpService). Callbacks come on the main thread, except
// DownloadCallback.onProgress.
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

public interface IUpdateHttpService {
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    /** Saves url into path/fileName. */
    void download(String url, String path, String fileName, DownloadCallback callback);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable throwable);
    }

    interface DownloadCallback {
        void onStart();

        /** progress is 0..1 of total bytes (-1 when unknown). */
        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
