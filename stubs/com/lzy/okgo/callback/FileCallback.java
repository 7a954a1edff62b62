// Stand-in replacement for OkGo's FileCallback: writes a successful reply's body to
// destDir/destName, reporting progress, and hands that File to onSuccess.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destDir;
    private final String destName;

    public FileCallback(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        // An error page is not saved over the file.
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, destName);
        ResponseBody body = response.body();
        Progress progress = new Progress();
        progress.url = response.request().url().toString();
        progress.tag = progress.url;
        progress.totalSize = body.contentLength();
        progress.status = Progress.LOADING;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                Progress.changeProgress(progress, len, new Progress.Action() {
                    @Override
                    public void call(Progress progress) {
                        // In this stub downloadProgress runs on OkHttp's worker thread, inside
                        // convertResponse, unlike OkGo, which posts each progress report to the
                        // main thread.
                        downloadProgress(progress);
                    }
                });
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
