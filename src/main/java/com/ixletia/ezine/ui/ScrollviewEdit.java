/*
 * A ScrollView that never intercepts touches, so every touch event goes on to its children instead
 * of being claimed by the scroll view.
 */
package com.ixletia.ezine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 解决在scrollview中的edittext长按不能选择文字的问题
 */
public class ScrollviewEdit extends ScrollView {

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	public ScrollviewEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollviewEdit(Context context) {
		super(context);
	}

}
