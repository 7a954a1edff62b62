/*
 * Implements the three calls of XUpdate's IUpdateHttpService with OkGo. Both text requests share
 * textCallback, which passes the raw body or the failure to XUpdate's Callback; the download uses
 * an OkGo FileCallback that writes to the given path and name and relays start, progress, success
 * and error to the DownloadCallback.
 */
package com.mh.utils.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * XUpdate's network on OkGo: the version check as GET (params in the query) or POST (params as a
 * JSON body), and the download with progress. Results come on the main thread, progress on the
 * download's worker thread.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    @Override
    public void asyncGet(String url, Map<String, Object> params, Callback callBack) {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each key and value is URL-encoded in UTF-8; the first parameter gets '?' unless the
            // url already has one. Example: "/check" with a=1 and b="x y" becomes
            // "/check?a=1&b=x+y". A null value becomes the text "null".
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(encode(entry.getKey())).append('=').append(encode("" + entry.getValue()));
        }
        OkGo.<String>get(sb.toString()).execute(textCallback(callBack));
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, Callback callBack) {
        // The whole map becomes one JSON object sent as the request body.
        OkGo.<String>post(url).upJson(new JSONObject(params)).execute(textCallback(callBack));
    }

    @Override
    public void download(String url, String path, String fileName, final DownloadCallback callback) {
        OkGo.<File>get(url).execute(new FileCallback(path, fileName) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                callback.onStart();
            }

            @Override
            public void downloadProgress(Progress progress) {
                // Passes OkGo's completed fraction (0 to 1) and the total size in bytes.
                callback.onProgress(progress.fraction, progress.totalSize);
            }

            @Override
            public void onSuccess(Response<File> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                callback.onError(response.getException());
            }
        });
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is reached only if the platform breaks
            // that rule.
            throw new IllegalStateException(e);
        }
    }

    private static AbsCallback<String> textCallback(final Callback callBack) {
        return new AbsCallback<String>() {
            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                // The body is returned unparsed; XUpdate reads the version information from the
                // text itself.
                return response.body().string();
            }

            @Override
            public void onSuccess(Response<String> response) {
                callBack.onSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                callBack.onError(response.getException());
            }
        };
    }
}
