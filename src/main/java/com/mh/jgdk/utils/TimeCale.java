/*
 * A simple stopwatch: timing starts at construction or at begin, and end logs the elapsed seconds,
 * for example 1500 ms as 1.5.
 */
package com.mh.jgdk.utils;

import android.support.annotation.NonNull;

import com.mh.utils.utils.LogHelper;

public class TimeCale {
    public TimeCale() {
        begin();
    }
    public void begin() {
        startdate = System.currentTimeMillis();

    }
    public void end() {
        enddate = System.currentTimeMillis();
        double time=(enddate-startdate)/1000.0;
        LogHelper.d("time", "耗时:"+time+"秒");
    }
    private long startdate=0;
    private long enddate=0;

    @NonNull
    @Override
    public String toString() {
        // Until end has run, enddate is 0, so the reported time is negative.
        double time=(enddate-startdate)/1000.0;
        return "耗时:"+time+"秒";
    }
}
