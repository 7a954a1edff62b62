/*
 * Holds the server base URL used for HTTP requests and update checks, and a log tag string.
 */
package com.mh.jgdk.base;

public class Constants {
    public static final String HOST = "http://www.vendor.example";
    public static final String TAG = "tag";
}
