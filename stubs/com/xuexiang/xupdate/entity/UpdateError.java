// Stand-in replacement for XUpdate's UpdateError: why an update check or download failed.
package com.xuexiang.xupdate.entity;

/**
 * This is a plain object with codes 1 to 5 and no getter, unlike the library's UpdateError, which
 * is a Throwable with getCode().
 */
public class UpdateError {
    public static final int CHECK_NO_WIFI = 1;
    public static final int CHECK_NET_REQUEST = 2;
    public static final int CHECK_PARSE = 3;
    public static final int CHECK_NO_NEW_VERSION = 4;
    public static final int DOWNLOAD_FAILED = 5;

    private final int code;
    private final String message;

    public UpdateError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Update error " + code + ": " + message;
    }
}
