/*
 * OkGo callback that reads an HTTP response body, turns it into the requested type, and maps
 * failures to readable error messages. convertResponse buffers the body while reporting download
 * progress, checks for two login-failure markers, and then parses the text with Convert. OkGo
 * delivers failures to onError(Response), which picks a message by status code or exception type
 * and passes it to onError(String, ErrorInfo). That second method only shows a message when
 * showErrorTitle is non-null. Subclasses override it to react to errors.
 */
package com.mh.utils.callbck;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bean.ErrorInfo;
import com.mh.utils.bean.ErrorInfoLoad;
import com.mh.utils.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * JSON字符串回调，直接获取JSON字符串数据
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    /**
     * Target type for parsing; when left null, convertResponse fills it in from the subclass's
     * generic argument on the first response.
     */
    private Type type;
    private Class<T> clazz;
    /**
     * null means errors are only logged; empty means errors are shown without a prefix.
     */
    private String showErrorTitle = null;

    public JsonCallback() {
    }

    /**
     * 构造函数
     *
     * @param showErrorTitle 异常提示标题，为空不显示。
     */
    public JsonCallback(String showErrorTitle) {
        this.showErrorTitle = showErrorTitle;
    }

    public JsonCallback(String showErrorTitle, Class<T> clazz) {
        this.clazz = clazz;
        this.showErrorTitle = showErrorTitle;
    }

    public JsonCallback(String showErrorTitle, Type type) {
        this.type = type;
        this.showErrorTitle = showErrorTitle;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
    }

    /**
     * Runs on OkGo's worker side; it returns the parsed value, or null when there is no body or
     * parsing fails, and throws AuthorizationException for login failures.
     */
    @Override
    public T convertResponse(Response response) throws Throwable {
        String url = response.request().url().toString();
        byte[] bytes = null;
        ResponseBody body = response.body();
        if (body == null) return null;
        InputStream byteStream = body.byteStream();

        Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        progress.status = Progress.LOADING;
        progress.url = url;
        progress.tag = url;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Reads in 1 KB chunks; each chunk advances the Progress and forwards it to
        // downloadProgress, so totalSize of -1 (unknown length) still reports bytes read.
        while ((len = byteStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            Progress.changeProgress(progress, len, new Progress.Action() {
                @Override
                public void call(Progress progress) {
                    downloadProgress(progress);
                }
            });
        }
        bytes = out.toByteArray();
        /*通过泛型解析实际参数,泛型必须传*/
        if (type == null) {
            // Requires a subclass with a concrete type argument, e.g. new JsonCallback<User>(){};
            // if the superclass is not parameterized, this cast throws ClassCastException.
            Type genType = getClass().getGenericSuperclass();
            type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        String jsonS = new String(bytes);
        // A body containing error_description is treated as a token failure: the description is
        // reported through onError, then the exception is thrown even if that report failed.
        if (jsonS.contains("error_description")) {
            try {
                ErrorInfoLoad errorInfoLoad = Convert.fromJson(jsonS, ErrorInfoLoad.class);
                onError(errorInfoLoad.getError_description(), new ErrorInfo(-1, errorInfoLoad.getError_description(), ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw new AuthorizationException();
        }
        // For this rejection text the app shows the re-login prompt and starts a re-login itself
        // before throwing.
        if (jsonS.contains("Authorization has been denied for this request.")) {
            BaseApplication.showMessage(StringUtils.getLangRes(R.string.txtLoginInvalidReLogin));
            BaseApplication.getInstance().reLogin();
            throw new AuthorizationException();
        }
        // A String target skips Gson, so the raw body text is returned as is.
        if (type == String.class) return (T) jsonS;
        try {
            // Parse errors are printed and swallowed, so the caller receives a successful null
            // result, not an error.
            return Convert.fromJson(jsonS, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The 404 check comes before the exception checks, so a 404 always yields the server-exception
     * text whatever the exception is.
     */
    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        ErrorInfo err = null;
        int code = response.code();
        if (code == 404) {
            onError(StringUtils.getLangRes(R.string.txtServerException), new ErrorInfo(code, "", StringUtils.getLangRes(R.string.txtAccessError)));
        } else if (response.getException() instanceof AuthorizationException) {
            // AuthorizationException already produced its message and re-login in convertResponse,
            // so nothing more is done here.
            //重登录
        } else if (response.getException() instanceof SocketTimeoutException) {
            onError(StringUtils.getLangRes(R.string.txtRequestTimeout), new ErrorInfo(-1, "", StringUtils.getLangRes(R.string.txtRequestTimeout)));
        } else if (response.getException() instanceof SocketException) {
            onError(StringUtils.getLangRes(R.string.txtServerException), new ErrorInfo(-1, "", StringUtils.getLangRes(R.string.txtServerException)));
        } else {
            // Fallback tries to read the server's own ErrorInfo JSON from the raw body; if that is
            // absent or unreadable, err stays null and the generic network message is used.
            if (response.getRawResponse() != null && response.getRawResponse().body() != null) {
                try {
                    err = Convert.fromJson(new String(response.getRawResponse().body().bytes()), ErrorInfo.class);
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                }
            }
            if (err != null) {
                onError(err.getMessage(), err);
            } else {
                onError(StringUtils.getLangRes(R.string.txtNetworkExceptionAndCheckNetwork), new ErrorInfo(-1, "", StringUtils.getLangRes(R.string.txtNetworkExceptionAndCheckNetwork)));
            }
        }
    }

    /**
     * 获取错误信息，可以显示处理结果。
     *
     * @param error   错误信息
     * @param errInfo 服务器返回错误详细信息。
     */
    public void onError(String error, ErrorInfo errInfo) {
        // Always logs; it shows a message only for a non-null title, e.g. title "Save" and error
        // "Timeout" gives "Save: Timeout", and an empty title gives just "Timeout".
        Log.d("http onError:" + showErrorTitle, error);
        if (showErrorTitle == null) return;
        BaseApplication.showMessage((StringUtils.isNullOrEmpty(showErrorTitle) ? "" : showErrorTitle + ": ") + error);
    }

    public String getShowErrorTitle() {
        return showErrorTitle;
    }

    public void setShowErrorTitle(String showErrorTitle) {
        this.showErrorTitle = showErrorTitle;
    }
}
