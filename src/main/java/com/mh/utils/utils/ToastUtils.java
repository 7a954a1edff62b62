/*
 * Shows text through one shared Toast that is re-texted rather than recreated, so the first
 * context passed is kept. The timed overload schedules a cancel after showTime milliseconds.
 */
package com.mh.utils.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

  private static Toast mToast;

    public static void showToast(Context ctx, String value) {
    	if (StringUtils.isStrEmpty(value)) return ;
    	if (mToast != null) {
    		mToast.setText(value.trim());
    	} else {
    		mToast = Toast.makeText(ctx, value.trim(), Toast.LENGTH_LONG);
    	}
    	mToast.show();
    }


    /**
     * A no-argument Handler binds to the looper of the thread that loads this class.
     */
    private static Handler mHandler = new Handler();
    private static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    public static void showToast(Context ctx, String value, int showTime) {
        if (StringUtils.isStrEmpty(value)) return ;
        // Clears any pending hide so the new text gets its full showTime.
        mHandler.removeCallbacks(hideToastTask);
        if (mToast != null) {
            mToast.setText(value);
        } else {
            mToast = Toast.makeText(ctx, value, Toast.LENGTH_LONG);
        }
        mHandler.postDelayed(hideToastTask, showTime);
        mToast.show();
    }


    public static void showToast(Context ctx, int value, int showTime) {
        showToast(ctx,ctx.getResources().getString(value),showTime);
    }

}
