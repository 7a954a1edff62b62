/*
 * A ListView with only the nested-scroll hand-off: on DOWN it stops its grandparent from
 * intercepting, and on MOVE it gives the gesture back, returning false, when the list cannot
 * scroll further in the finger's direction.
 */
package com.mh.utils.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyListview extends android.widget.ListView {

    private float lastY;


    public MyListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (lastY > event.getY()) {
                if (canScrollList(1) == false) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            } else if (event.getY() > lastY) {
                if (canScrollList(-1) == false) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        }
        // lastY is skipped on the early returns, so the next MOVE still compares against the last
        // position the list itself handled.
        lastY = event.getY();
        return super.dispatchTouchEvent(event);
    }
}
