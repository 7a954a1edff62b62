package com.mh.utils.callbck;

import android.app.Activity;

import com.lzy.okgo.request.base.Request;
import com.mh.utils.base.BaseApplication;

/**
 * JsonCallback that shows a progress dialog with the title on the activity while the request
 * runs. Errors are shown with the same title (none is shown when the title is null).
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    private final Activity activity;
    private final String title;

    public DialogCallback(Activity activity) {
        this(activity, null);
    }

    public DialogCallback(Activity activity, String title) {
        super(title);
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        BaseApplication.showProgressDialog(activity, title);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        BaseApplication.closeProgressDialog(activity);
    }
}
