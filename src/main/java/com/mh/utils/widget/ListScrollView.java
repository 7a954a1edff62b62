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

		// DOWN reaches the scroll logic without being intercepted, so children still get it; a
		// later move is intercepted and scrolls, and the release of a tap goes on to the child.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			this.onTouchEvent(ev);
			return false;
		}
		return ev.getAction() != MotionEvent.ACTION_UP;
	}
}
