// Stand-in replacement for XUpdate's UpdateEntity: what the parser found out about an update.
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    private boolean hasUpdate;
    private boolean force;
    private int versionCode;
    private String versionName;
    private String updateContent;
    private String downloadUrl;
    private String md5;
    /** In KB. */
    private long size;
    /**
     * The download entity here holds only the notification flag, and this class keeps the URL and
     * MD5 itself; in the library, the download entity also holds the URL, MD5 and cache dir.
     */
    private final DownloadEntity downloadEntity = new DownloadEntity();

    public UpdateEntity setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
        return this;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    /** A forced update can't be closed or put off. */
    public UpdateEntity setForce(boolean force) {
        this.force = force;
        return this;
    }

    public boolean isForce() {
        return force;
    }

    public UpdateEntity setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public UpdateEntity setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public UpdateEntity setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public UpdateEntity setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The downloaded file must have this MD5 (hex) when it is given. */
    public UpdateEntity setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public UpdateEntity setSize(long size) {
        this.size = size;
        return this;
    }

    public long getSize() {
        return size;
    }

    public DownloadEntity getDownLoadEntity() {
        return downloadEntity;
    }
}
