// Stand-in replacement for XUpdate's UpdateManager: one update check. It asks the http service for
// the update URL with XUpdate's params, hands the reply to the parser and, when the entity has an
// update, shows the prompter (or, in auto mode, downloads at once). As the prompter's proxy it
// downloads the update and hands the file to the install listener. Failures go to the failure
// listener.
package com.xuexiang.xupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

import java.io.File;

public class UpdateManager implements IUpdateProxy {
    private final Context context;
    private final String url;
    private final IUpdatePrompter prompter;

    private UpdateManager(Builder builder) {
        context = builder.context;
        url = builder.url;
        prompter = builder.prompter;
    }

    public static class Builder {
        private final Context context;
        private String url;
        private IUpdatePrompter prompter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updatePrompter(IUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        public Builder updateUrl(String url) {
            this.url = url;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }
    }

    public void update() {
        final XUpdate x = XUpdate.get();
        if (x.debug) Log.d("XUpdate", "check " + url);
        // Without wifiOnly this stub checks no network at all, unlike XUpdate, which then fails
        // with CHECK_NO_NETWORK when nothing is connected.
        if (x.wifiOnly && !isWifi()) {
            fail(UpdateError.CHECK_NO_WIFI, "not on Wi-Fi");
            return;
        }
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                UpdateEntity entity;
                try {
                    entity = x.parser.parseJson(result);
                } catch (Exception e) {
                    fail(UpdateError.CHECK_PARSE, e.toString());
                    return;
                }
                // Every entity that has an update is prompted or downloaded here. XUpdate also
                // skips a version the user chose to ignore and reports CHECK_IGNORED_VERSION; this
                // stub keeps no ignored versions.
                if (entity == null) fail(UpdateError.CHECK_PARSE, "no update information");
                else if (!entity.isHasUpdate()) fail(UpdateError.CHECK_NO_NEW_VERSION, "no new version");
                else if (x.autoMode) startDownload(entity, null);
                else prompter.showPrompt(entity, UpdateManager.this, new PromptEntity());
            }

            @Override
            public void onError(Throwable throwable) {
                fail(UpdateError.CHECK_NET_REQUEST, String.valueOf(throwable));
            }
        };
        if (x.get) x.httpService.asyncGet(url, x.params, callback);
        else x.httpService.asyncPost(url, x.params, callback);
    }

    private boolean isWifi() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void fail(int code, String message) {
        UpdateError error = new UpdateError(code, message);
        if (XUpdate.get().debug) Log.d("XUpdate", error.toString());
        if (XUpdate.get().failureListener != null) XUpdate.get().failureListener.onFailure(error);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /** listener may be null; the file goes to the install listener. */
    @Override
    public void startDownload(final UpdateEntity entity, final IUpdateHttpService.DownloadCallback listener) {
        final XUpdate x = XUpdate.get();
        final Context app = x.application != null ? x.application : context.getApplicationContext();
        x.downloader.download(app, entity, x.httpService, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                if (listener != null) listener.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                if (listener != null) listener.onProgress(progress, total);
            }

            @Override
            public void onSuccess(File file) {
                if (listener != null) listener.onSuccess(file);
                if (x.installListener != null) x.installListener.onInstallApk(app, file, entity.getDownLoadEntity());
            }

            @Override
            public void onError(Throwable throwable) {
                if (listener != null) listener.onError(throwable);
                fail(UpdateError.DOWNLOAD_FAILED, String.valueOf(throwable));
            }
        });
    }
}
