// Stand-in replacement for XUpdate's CheckVersionResult: the server's version reply, read by Gson
// under its keys (Code, UpdateStatus, VersionCode, VersionName, ModifyContent, DownloadUrl, ApkMd5,
// ApkSize).
package com.xuexiang.xupdate.entity;

public class CheckVersionResult {
    private int Code;
    private int UpdateStatus;
    private int VersionCode;
    private String VersionName;
    private String ModifyContent;
    private String DownloadUrl;
    private String ApkMd5;
    private long ApkSize;

    public int getCode() {
        return Code;
    }

    public int getUpdateStatus() {
        return UpdateStatus;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public String getModifyContent() {
        return ModifyContent;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public String getApkMd5() {
        return ApkMd5;
    }

    public long getApkSize() {
        return ApkSize;
    }
}
