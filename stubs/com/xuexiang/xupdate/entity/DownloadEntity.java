// Stand-in replacement for XUpdate's DownloadEntity: how an update is downloaded.
package com.xuexiang.xupdate.entity;

public class DownloadEntity {
    private boolean showNotification;

    /** Shows the download's progress in a notification. */
    public DownloadEntity setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isShowNotification() {
        return showNotification;
    }
}
