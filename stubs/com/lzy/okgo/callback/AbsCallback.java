// Stand-in replacement for OkGo's AbsCallback: the steps of a request that the app overrides;
// request.base.Request calls them in order and says on which thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    /** Turns the reply into the body handed to onSuccess; throwing makes the request fail. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** Called by convertResponse while it reads, on the worker thread. */
    public void downloadProgress(Progress progress) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
