// Stand-in replacement for OkGo (not served by any registry): the entry points the app calls.
// Requests run on okhttp3 through one shared client, see request.base.Request.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class OkGo {
    /** Least time in ms between two download progress reports. */
    public static long REFRESH_TIME = 300;

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
