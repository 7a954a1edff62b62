/*
 * Formats each log call into one logcat entry. The Builder collects a tag and three switches, and
 * the private constructor copies them into final fields. log puts the thread name and the first
 * caller outside the logger before the message. It can then prefix every line with a border bar
 * before passing the priority, tag and text to LogcatLogStrategy.
 */
package com.mh.utils.utils;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.LogcatLogStrategy;

/**
 * Writes each log message to logcat under one tag, optionally with the thread, the calling method
 * and a border.
 */
public class MyFormatStrategy implements FormatStrategy {
    private final String tag;
    private final boolean showThreadInfo;
    private final boolean showTraceInfo;
    private final boolean showBorder;
    private final LogStrategy logStrategy = new LogcatLogStrategy();

    private MyFormatStrategy(Builder builder) {
        tag = builder.tag;
        showThreadInfo = builder.showThreadInfo;
        showTraceInfo = builder.showTraceInfo;
        showBorder = builder.showBorder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        StringBuilder text = new StringBuilder();
        if (showThreadInfo) {
            text.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        if (showTraceInfo) {
            // The stack starts with frames of the VM, Thread, the logger library and this class;
            // the first frame from any other class is taken as the caller, and nothing is written
            // if every frame matches.
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : trace) {
                String name = element.getClassName();
                if (!name.startsWith("com.orhanobut.logger") && !name.startsWith("java.lang.Thread")
                        && !name.equals(MyFormatStrategy.class.getName()) && !name.startsWith("dalvik.")) {
                    text.append(element).append('\n');
                    break;
                }
            }
        }
        text.append(message);
        String body = text.toString();
        if (showBorder) {
            // Every line, including each line of a multi-line message, gets the bar: "a\nb"
            // becomes "│ a\n│ b".
            body = "│ " + body.replace("\n", "\n│ ");
        }
        // A one-off tag is appended to the fixed one, so "net" with the default tag gives
        // "mhkj-net".
        logStrategy.log(priority, onceOnlyTag == null ? tag : tag + "-" + onceOnlyTag, body);
    }

    public static class Builder {
        /**
         * Defaults used when the builder method is not called: all three parts shown.
         */
        private String tag = "mhkj";
        private boolean showThreadInfo = true;
        private boolean showTraceInfo = true;
        private boolean showBorder = true;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder showThreadInfo(boolean show) {
            showThreadInfo = show;
            return this;
        }

        public Builder showTraceInfo(boolean show) {
            showTraceInfo = show;
            return this;
        }

        public Builder showBorder(boolean show) {
            showBorder = show;
            return this;
        }

        public MyFormatStrategy build() {
            return new MyFormatStrategy(this);
        }
    }
}
