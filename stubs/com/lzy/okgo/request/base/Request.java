// Stand-in replacement for OkGo's Request: builds the okhttp3 call and runs a callback through it.
// Order: onStart on the main thread, then convertResponse on OkHttp's worker thread, then onSuccess
// or onError, then onFinish, both on the main thread. A reply that is not 2xx is read into memory,
// shown to convertResponse (the app's callback reads auth failures from such bodies) and handed to
// onError with its status; so is the rest of a 2xx body whose convertResponse threw.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {
    /** Built on first use; like every OkHttpClient it follows the JVM's default ProxySelector. */
    private static OkHttpClient client;

    private final String url;
    private Object tag;
    private final Headers.Builder headers = new Headers.Builder();

    protected Request(String url) {
        this.url = url;
    }

    /** The body to send, or null for a GET. */
    protected abstract RequestBody body();

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public void execute(final AbsCallback<T> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                okhttp3.Request request;
                try {
                    RequestBody body = body();
                    request = new okhttp3.Request.Builder().url(url).headers(headers.build()).tag(tag)
                            .method(body == null ? "GET" : "POST", body).build();
                } catch (RuntimeException e) {
                    deliver(callback, new Response<T>(null, e, null));
                    return;
                }
                client().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliver(callback, new Response<T>(null, e, null));
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response raw) {
                        try {
                            Throwable error;
                            if (raw.isSuccessful()) {
                                try {
                                    deliver(callback, new Response<>(callback.convertResponse(raw), null, raw));
                                    return;
                                } catch (Throwable e) {
                                    error = e;
                                }
                            } else {
                                error = new IOException("HTTP " + raw.code() + " " + raw.message());
                            }
                            byte[] rest;
                            try {
                                rest = raw.body().bytes();
                            } catch (Exception e) {
                                rest = new byte[0];
                            }
                            if (!raw.isSuccessful()) {
                                try {
                                    callback.convertResponse(copy(raw, rest));
                                } catch (Throwable e) {
                                    error = e;
                                }
                            }
                            deliver(callback, new Response<T>(null, error, copy(raw, rest)));
                        } finally {
                            raw.close();
                        }
                    }
                });
            }
        });
    }

    private static okhttp3.Response copy(okhttp3.Response raw, byte[] body) {
        return raw.newBuilder().body(ResponseBody.create(raw.body().contentType(), body)).build();
    }

    private static <T> void deliver(final AbsCallback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }
}
