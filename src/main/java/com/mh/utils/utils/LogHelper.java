/*
 * Sends tagged log calls to the Logger library with the tag joined to the front of the message by
 * five spaces, since Logger is called without a tag of its own; d and i both log at info level.
 */
package com.mh.utils.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;

public class LogHelper {

    public static void d(String tag, @NonNull String message, @Nullable Object... args) {
        Logger.i(tag + "     " + message, args);
    }

    public static void d(String tag, @Nullable Object object) {
        // This overload drops the tag and logs only the object's string form; null is logged as
        // "null".
        Logger.i(object + "");
    }

    public static void e(String tag, @NonNull String message, @Nullable Object... args) {
        // Passes a null throwable, so only the message is logged.
        Logger.e(null, tag + "     " + message, args);
    }

    public static void e(String tag, @Nullable Exception e) {
        // Delegates with an empty message and passes the exception as the throwable.
        e(tag, e, "");
    }

    public static void e(String tag, @Nullable Throwable throwable, @NonNull String message,
                         @Nullable Object... args) {
        Logger.e(throwable, tag + "     " + message, args);
    }

    public static void i(String tag, @NonNull String message, @Nullable Object... args) {
        Logger.i(tag + "     " + message, args);
    }

    public static void v(String tag, @NonNull String message, @Nullable Object... args) {
        Logger.v(tag + "     " + message, args);
    }

    public static void w(String tag, @NonNull String message, @Nullable Object... args) {
        Logger.w(tag + "     " + message, args);
    }

    public static void wtf(String tag, @NonNull String message, @Nullable Object... args) {
        Logger.wtf(tag + "     " + message, args);
    }

    /**
     * json and xml take no tag and pass the text to Logger unchanged.
     */
    public static void json(@Nullable String json) {
        Logger.json(json);
    }

    public static void xml(@Nullable String xml) {
        Logger.xml(xml);
    }

}
