/*
 * A vertical LinearLayout with a text header of height 0 above a scrolling view made by a
 * subclass. onInterceptTouchEvent takes over a gesture once it moves down past the touch slop
 * while isReadyForPull() holds. onTouchEvent then sizes the header to half the drag; on release
 * past the threshold it shows the refreshing state and calls onRefreshFromHead. mRefreshing and
 * mFootRefreshing keep each kind of refresh from firing again until onRefreshComplete clears both.
 */
package com.garratia.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garratia.lib.R;

/**
 * A header row above a scrolling view. Pulling down while the view is at its top opens the
 * header; releasing it past the threshold starts a head refresh. A subclass reports reaching the
 * end of its view with refreshFromFoot(). Each kind of refresh fires once until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefreshFromHead();

        void onRefreshFromFoot();
    }

    public T refreshableView;

    private final TextView mHeader;
    private final int mThreshold;
    private final int mTouchSlop;
    private OnRefreshListener mOnRefreshListener;
    private boolean mPulling;
    private boolean mRefreshing;
    private boolean mFootRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 50 dp in pixels, for example 100 px at density 2.
        mThreshold = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText(R.string.pull_to_refresh_pull_label);
        // Starts at height 0, so the header is hidden until setHeaderHeight opens it.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // Called from this constructor, before a subclass constructor body runs, so
        // createRefreshableView cannot rely on the subclass's instance fields.
        refreshableView = createRefreshableView(context, attrs);
        // Weight 1 lets the view take all the height the header leaves.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the view that scrolls below the header. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row at the top, so a pull down opens the header. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /** Shows the refreshing header without calling the listener. The header is always in view. */
    public void setRefreshing(boolean doScroll) {
        mRefreshing = true;
        mHeader.setText(R.string.pull_to_refresh_refreshing_label);
        setHeaderHeight(mThreshold);
    }

    /** Ends a head or foot refresh and closes the header. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mFootRefreshing = false;
        mHeader.setText(R.string.pull_to_refresh_pull_label);
        setHeaderHeight(0);
    }

    /** Called by the subclass when its view has been scrolled to the end. */
    protected void refreshFromFoot() {
        // Does nothing during a pull or a head refresh, or while a foot refresh is already
        // running.
        if (!mPulling && !mRefreshing && !mFootRefreshing && mOnRefreshListener != null) {
            mFootRefreshing = true;
            mOnRefreshListener.onRefreshFromFoot();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            // While a head refresh runs, no gesture is taken, so the view scrolls normally.
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            mPulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only a downward move counts, and only while the view is at its top; upward drags and
            // drags in the middle of the list stay with the child.
            if (ev.getY() - mDownY > mTouchSlop && isReadyForPull()) {
                mPulling = true;
            }
            break;
        default:
            break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // The header follows half the finger's travel: a 240 px drag gives 120 px, and moving
            // above the starting point gives 0.
            int height = Math.max(0, (int) (ev.getY() - mDownY) / 2);
            setHeaderHeight(height);
            mHeader.setText(height >= mThreshold ? R.string.pull_to_refresh_release_label
                    : R.string.pull_to_refresh_pull_label);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mPulling = false;
            // The header's last height decides, not where the finger lifts; a cancel always closes
            // the header without a refresh.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && mHeader.getLayoutParams().height >= mThreshold) {
                setRefreshing(true);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefreshFromHead();
                }
            } else {
                setHeaderHeight(0);
            }
            break;
        default:
            break;
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.height = height;
        // setLayoutParams is called again so that the new height triggers a layout pass.
        mHeader.setLayoutParams(lp);
    }
}
