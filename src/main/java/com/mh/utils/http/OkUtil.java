/*
 * Static helper that builds request URLs and sends them through OkGo, with a JsonCallback or
 * AbsCallback receiving the results. init stores the base URL used for relative paths and the
 * modular endpoints; it must be called before those are used. Every outgoing URL passes through
 * getUrlByParams. That method merges several sources into the query string: stored parameters, a
 * per-request random value, the device cpuid, the current language, optional callback extras, and
 * the URL's own query. The generic and modular authorized calls add a bearer token from
 * PublicInfo's login info, which must be set before they run.
 */
package com.mh.utils.http;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.SelectFun;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.LogHelper;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OkUtil {

    /**
     * Prefix for relative URLs and for the modular endpoint paths; empty until init is called.
     */
    private static String baseUrl = "";
    private static OnRequestWithParams onRequestWithParams = null;
    /**
     * Persistent query parameters added to every URL; filled through setUrlParams(String).
     */
    private static Map<String, String> params = new HashMap<>();

    public enum Modular {
        ForgetPWD,
        Login,
        ChangePWD,
        ChangeTEL,
        Regist,
        ChangeUserInfor,
        LoginDealer
    }

    /**
     * Merges text like "a=1&b=2" into the stored parameters, with new values overwriting keys
     * already present.
     */
    public static void setUrlParams(String params) {
        replaceUrlParams(OkUtil.params, params);
    }

    /**
     * Registers a provider that is asked for extra query text on each request.
     */
    public static void setUrlParams(OnRequestWithParams onRequestWithParams) {
        OkUtil.onRequestWithParams = onRequestWithParams;
    }


    public interface OnRequestWithParams {
        String getUrlParams();
    }

    /**
     * Precedence, lowest to highest: stored params, then random/cpuid/lang, then provider extras,
     * then the URL's own query. E.g. stored {id=1} and url "x?id=3" gives id=3. Entry order
     * follows HashMap iteration, so parameter order is unspecified.
     */
    private static String getUrlByParams(String url) {
        String[] s = url.split("[?]");
        Map<String, String> ps = new HashMap(params);
        if (ps.containsKey("random")) ps.remove("random");
        ps.put("random", "" + Extends.requestNo());

        if (ps.containsKey("cpuid")) ps.remove("cpuid");
        // Without a cpuid, any stored cpuid entry is dropped, not kept.
        if (!StringUtils.isNullOrEmpty(AppSerialPort.cpuid)) ps.put("cpuid", AppSerialPort.cpuid);

        if (ps.containsKey("lang")) ps.remove("lang");
        ps.put("lang", LanguageUtil.getLocaleLang());

        if (onRequestWithParams != null) {
            String ext = onRequestWithParams.getUrlParams();
            if (!StringUtils.isNullOrEmpty(ext)) {
                replaceUrlParams(ps, ext);
            }
        }
        // With more than one '?', only s[0] is kept and the query pieces after it are ignored.
        if (s.length == 2) replaceUrlParams(ps, s[1]);
        else {
            // A string without '?' but containing '=' is parsed as query text, and s[0] still
            // becomes the prefix of the result.
            if (s.length == 1 && s[0].contains("=")) {
                replaceUrlParams(ps, s[0]);
            }
        }
        String ss =Linq.load(ps.entrySet()).select(new SelectFun<Map.Entry<String, String>, String>() {
            @Override
            protected String select(Map.Entry<String, String> item) {
                return item.getKey() + "=" + item.getValue();
            }
        }).joinString("&");
        return s[0] + "?" + ss;
    }

    /**
     * Values are not URL-encoded; a piece without '=' maps to an empty value, and "a=b=c" stores
     * only "b" for key a.
     */
    private static void replaceUrlParams(Map<String, String> ps, String ext) {
        String[] ss = ext.split("&");
        for (String s1 : ss) {
            String[] s2 = s1.split("=");
            if (ps.containsKey(s2[0])) ps.remove(s2[0]);
            if (s2.length > 1) ps.put(s2[0], s2[1]);
            else ps.put(s2[0], "");
        }
    }

    public static void init(String baseUrl) {
        OkUtil.baseUrl = baseUrl;
    }


    /**
     * Shortcut for a GET with no files.
     */
    public static <T> void request(String url, Object obj, JsonCallback<T> callback) {
        request(url, false, obj, callback);
    }

    /**
     * Unauthenticated JSON post; only ForgetPWD and Regist map to paths, and any other modular
     * value posts to the bare base URL.
     */
    public static <T> void postRequest(Object tag, JSONObject jsonObject, JsonCallback<T> callback, Modular modular) {
        String baseUrl = OkUtil.baseUrl;
        LogHelper.d("OkGoUtil", "method post");
        String method = "";
        switch (modular) {
            case ForgetPWD:
                method = "/api/Account/ForgetPwd";
                break;
            case Regist:
                method = "/api/Account/Register";
                break;
        }
        PostRequest<T> request = OkGo.<T>post(getUrlByParams(baseUrl + method)).tag(tag);
        request.upJson(jsonObject).headers("Content-Type", "application/json").execute(callback);
    }

    /**
     * Same as postRequest but adds the bearer token; only the three account-change values map to
     * paths.
     */
    public static <T> void postRequestC(Context context, Object tag, JSONObject jsonObject, JsonCallback<T> callback, Modular modular) {
        String baseUrl = OkUtil.baseUrl;
        LogHelper.d("OkGoUtil", "method post");
        String method = "";
        switch (modular) {
            case ChangePWD:
                method = "/api/Account/ChangePwd";
                break;
            case ChangeTEL:
                method = "/api/Account/ChangeTel";
                break;
            case ChangeUserInfor:
                method = "/api/Account/ChangeUser";
                break;
            default:
                break;
        }
        PostRequest<T> request = OkGo.<T>post(getUrlByParams(baseUrl + method)).tag(tag);
        request.upJson(jsonObject).headers("Content-Type", "application/json").headers("Authorization", "bearer " + PublicInfo.getInstance().loginInfo.access_token).execute(callback);
    }

    /**
     * Login call without an Authorization header; the dealer path's "?type=dealer" is split off
     * and merged back as a normal query parameter.
     */
    public static <T> void postRequestN(Object tag, String body, JsonCallback<T> callback, Modular modular) {
        String baseUrl = OkUtil.baseUrl;
        LogHelper.d("OkGoUtil", "method post");
        String method = "";
        switch (modular) {
            case Login:
                method = "/token";
                break;
            case LoginDealer:
                method = "/token?type=dealer";
                break;
            default:
                break;
        }
        PostRequest<T> request = OkGo.<T>post(getUrlByParams(baseUrl + method)).tag(tag);
        request.upJson(body).execute(callback);
    }

    public static <T> void request(String url, boolean isPost, Object obj, AbsCallback<T> callback) {
        request(url, isPost, null, obj, callback);
    }

    public static <T> void request(String url, boolean isPost, List<File> fileLists, Object obj, AbsCallback<T> callback) {
        if (!url.contains("https://") && !url.contains("http://")) url = baseUrl + "/" + url;
        Request<T, ?> request;
        url = getUrlByParams(url);
        if (isPost) {
            request = OkGo.<T>post(url);
            if (fileLists != null && fileLists.size() > 0) {
                ((PostRequest<T>) request).addFileParams("files", fileLists);
            }
            if (obj != null) {
                ((PostRequest<T>) request).upJson(StringUtils.toJson(obj));
            }
        } else {
            request = OkGo.<T>get(url);
        }
        //非授权登录接口需注释掉下面一行
        request.headers("Authorization", "bearer " + PublicInfo.getInstance().loginInfo.access_token);
        request.headers("Content-Type", "application/json").execute(callback);
    }

    /**
     * Same URL and token handling as request, but without file uploads or an explicit Content-Type
     * header.
     */
    public static <T> void downFile(String url, boolean isPost, Object obj, AbsCallback<T> callback) {
        if (!url.contains("https://") && !url.contains("http://")) url = baseUrl + "/" + url;
        Request<T, ?> request;
        url = getUrlByParams(url);
        if (isPost) {
            request = OkGo.<T>post(url);
            if (obj != null) {
                ((PostRequest<T>) request).upJson(StringUtils.toJson(obj));
            }
        } else {
            request = OkGo.<T>get(url);
        }
        //非授权登录接口需注释掉下面一行
        request.headers("Authorization", "bearer " + PublicInfo.getInstance().loginInfo.access_token).execute(callback);
    }
}
