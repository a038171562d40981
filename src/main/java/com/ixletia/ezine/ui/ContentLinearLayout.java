package com.ixletia.ezine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Has only the XML constructor, so it can only be created with an AttributeSet.
 */
public class ContentLinearLayout extends LinearLayout {

	public ContentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
