// Stand-in replacement for XUpdate's DefaultUpdateDownloader: downloads an update through the
// http service into the app's cache dir, checks its MD5 when one is given and, when the entity
// asks for it, shows the progress in a notification.
package com.xuexiang.xupdate.proxy.impl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The library's downloader starts its own download service and takes the folder from the update's
 * download entity. This one calls the given http service straight away and always saves into the
 * app's cache dir.
 */
public class DefaultUpdateDownloader {
    private static final String CHANNEL = "xupdate";
    private static final int NOTIFICATION_ID = 0x7570;

    public void download(Context context, final UpdateEntity entity, IUpdateHttpService service,
                         final IUpdateHttpService.DownloadCallback callback) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final boolean notify = entity.getDownLoadEntity().isShowNotification();
        if (notify && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Update", NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(entity.getVersionName())
                .setOngoing(true);
        String name = Uri.parse(entity.getDownloadUrl()).getLastPathSegment();
        service.download(entity.getDownloadUrl(), context.getCacheDir().getPath(), name == null ? "update.apk" : name,
                new IUpdateHttpService.DownloadCallback() {
                    private int percent = -1;

                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        // One notification per whole percent.
                        if (notify && (int) (progress * 100) != percent) {
                            percent = (int) (progress * 100);
                            manager.notify(NOTIFICATION_ID, notification.setProgress(100, percent, false).build());
                        }
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onSuccess(File file) {
                        manager.cancel(NOTIFICATION_ID);
                        String md5 = entity.getMd5();
                        if (md5 != null && md5.length() > 0 && !md5.equalsIgnoreCase(md5(file))) {
                            file.delete();
                            callback.onError(new IOException("MD5 of the download does not match"));
                        } else {
                            callback.onSuccess(file);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        manager.cancel(NOTIFICATION_ID);
                        callback.onError(throwable);
                    }
                });
    }

    private static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) digest.update(buffer, 0, len);
            } finally {
                in.close();
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
