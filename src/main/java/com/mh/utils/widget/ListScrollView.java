package com.mh.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ListScrollView extends ScrollView {
	public ListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// DOWN reaches the scroll logic without being intercepted, so children still get it; every
		// later event is intercepted and scrolls.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			this.onTouchEvent(ev);
			return false;
		}
		return true;
	}
}
