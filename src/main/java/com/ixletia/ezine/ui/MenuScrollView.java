/*
 * A ScrollView that forwards every scroll change to one optional listener, after the normal scroll
 * handling has run. The listener gets no offsets, only the fact that a scroll happened.
 */
package com.ixletia.ezine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll, so the side menu can redraw its drawer.
 */
public class MenuScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged();
    }

    /**
     * At most one listener: setting another replaces it, and null turns reporting off.
     */
    private OnScrollChangedListener mListener;

    /** Inflated from menu_scrollview. */
    public MenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first so the view's own scroll state is current before the listener
        // reacts.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged();
        }
    }
}
