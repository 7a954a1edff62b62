// Stand-in replacement for XUpdate's DefaultInstallListener: installs a downloaded update. The
// app supplies the installing itself (MyApplication), so here it is left to the subclass.
package com.xuexiang.xupdate.listener.impl;

import android.content.Context;

import com.xuexiang.xupdate.entity.DownloadEntity;

import java.io.File;

public abstract class DefaultInstallListener {
    /** Returns true when the installation has been handled. */
    public abstract boolean onInstallApk(Context context, File apkFile, DownloadEntity downloadEntity);
}
