// Stand-in replacement for Tencent Bugly's CrashReport: the served SDK reports to its remote
// service as soon as it starts, so this one only keeps what the app gives it (app id, user id,
// user data) and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static String appId;
    private static UserStrategy strategy;
    private static String userId;
    private static final Map<String, String> userData = new HashMap<>();

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static class UserStrategy {
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        /** Whether this process would upload reports. */
        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }
    }
}
