/*
 * Converts density-independent pixels to pixels through CircleBarView.dp2px.
 */
package com.mh.utils.utils;

import android.content.Context;

import com.mh.utils.widget.CircleBarView;

public class Myutils {
    public static int dp2Px(Context context, float dp) {
        return CircleBarView.dp2px(context, dp);
    }
}
