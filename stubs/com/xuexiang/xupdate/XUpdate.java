// Stand-in replacement for XUpdate (not served by any registry): keeps the app's update settings;
// newBuild(...) starts an update check with them (see UpdateManager).
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.listener.impl.DefaultInstallListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateDownloader;

import java.util.LinkedHashMap;
import java.util.Map;

public class XUpdate {
    private static final XUpdate instance = new XUpdate();

    Application application;
    boolean debug;
    boolean wifiOnly;
    boolean get = true;
    boolean autoMode;
    final Map<String, Object> params = new LinkedHashMap<>();
    DefaultUpdateDownloader downloader = new DefaultUpdateDownloader();
    IUpdateParser parser;
    OnUpdateFailureListener failureListener;
    DefaultInstallListener installListener;
    IUpdateHttpService httpService;

    public static XUpdate get() {
        return instance;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    public void init(Application application) {
        this.application = application;
    }

    /** Logs each check and failure. */
    public XUpdate debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Checks only while the active network is Wi-Fi. */
    public XUpdate isWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    /** GET (else POST) the update URL with the params. */
    public XUpdate isGet(boolean get) {
        this.get = get;
        return this;
    }

    /** Downloads and installs a found update without asking. */
    public XUpdate isAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        return this;
    }

    /** A parameter sent with every check. */
    public XUpdate param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public XUpdate setIUpdateDownLoader(DefaultUpdateDownloader downloader) {
        this.downloader = downloader;
        return this;
    }

    public XUpdate setIUpdateParser(IUpdateParser parser) {
        this.parser = parser;
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener failureListener) {
        this.failureListener = failureListener;
        return this;
    }

    public XUpdate setOnInstallListener(DefaultInstallListener installListener) {
        this.installListener = installListener;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }
}
