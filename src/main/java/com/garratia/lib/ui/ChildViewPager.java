/*
 * A ViewPager that claims each gesture from its parents as the gesture starts, and reports a
 * tap-like touch to a listener. Both happen in dispatchTouchEvent, which sees every event before
 * the pager or its pages handle it.
 */
package com.garratia.lib.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager meant to sit inside another pager: while it is touched its parents do not take the
 * gesture. A touch that ends near where it began is reported as a single touch.
 */
public class ChildViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    private OnSingleTouchListener mOnSingleTouchListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        mOnSingleTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // The disallow flag passes up through all ancestors and lasts for this gesture, so an
            // outer pager cannot take a sideways swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
            mDownX = ev.getX();
            mDownY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            // A single touch moves less than the touch slop on both axes: with a slop of 16 px,
            // down at (100, 100) and up at (110, 95) counts.
            if (mOnSingleTouchListener != null && Math.abs(ev.getX() - mDownX) < mTouchSlop
                    && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                mOnSingleTouchListener.onSingleTouch();
            }
            break;
        default:
            break;
        }
        // The pager still receives every event, including the up that fired the listener.
        return super.dispatchTouchEvent(ev);
    }
}
