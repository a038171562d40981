/*
 * Has two FrameLayout children: a menu container, hidden while closed, and a content container
 * that takes over the views of the activity's content frame. Opening only changes mDrawerState,
 * shows the menu and requests layout; LeftDrawer's onLayout then shifts the content right by the
 * menu's measured width. While the menu is open, this view takes touches on the content. attach()
 * creates and installs the drawer; setContentView() and setMenuView() then fill it.
 */
package com.garratia.lib.ui.menudrawer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garratia.lib.R;

/**
 * A menu beside the activity's content. attach() puts the drawer in the activity's content
 * frame, holding the content; openMenu() moves the content aside to show the menu and
 * closeMenu() puts it back, both at once. While the menu is open, a tap on the content closes it.
 */
public abstract class MenuDrawer extends ViewGroup {

    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);
    }

    protected static final int STATE_CLOSED = 0;
    protected static final int STATE_OPEN = 8;

    private static final String STATE_MENU_VISIBLE = "menuVisible";

    protected final Activity mActivity;
    protected final FrameLayout mMenuContainer;
    protected final FrameLayout mContentContainer;
    protected int mMenuSize;
    protected int mDrawerState = STATE_CLOSED;

    private OnDrawerStateChangeListener mOnDrawerStateChangeListener;
    private View mMenuView;
    private View mActiveView;

    MenuDrawer(Activity activity) {
        super(activity);
        mActivity = activity;
        // Default menu width is 240 dp; at density 2 that is 480 px.
        mMenuSize = (int) (240 * getResources().getDisplayMetrics().density);
        mMenuContainer = new FrameLayout(activity);
        mMenuContainer.setId(R.id.md__menu);
        mMenuContainer.setVisibility(INVISIBLE);
        mContentContainer = new FrameLayout(activity);
        mContentContainer.setId(R.id.md__content);
        // Added after the menu, so the content draws over the menu where the two overlap.
        addView(mMenuContainer);
        addView(mContentContainer);
    }

    /**
     * Puts a drawer with its menu on the left into the activity. Only the window drag mode (1) is
     * supported: the drawer holds what the activity shows.
     */
    public static MenuDrawer attach(Activity activity, int dragMode) {
        // dragMode is not read; every drawer is a LeftDrawer.
        MenuDrawer drawer = new LeftDrawer(activity);
        drawer.setId(R.id.md__drawer);
        drawer.wrapContent();
        return drawer;
    }

    /** Moves the views of the activity's content frame into the drawer and puts the drawer there. */
    private void wrapContent() {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // Always takes index 0, because each removal shifts the rest down. The drawer itself is
        // skipped so it never ends up inside its own content container.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            if (child != this) {
                mContentContainer.addView(child);
            }
        }
        // After the loop the frame is empty, so the drawer becomes its only child.
        content.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets the content through Activity.setContentView (so the activity sees its layout set) and
     * then takes it into the drawer.
     */
    public void setContentView(int layoutResId) {
        // Old content is dropped first; whatever Activity.setContentView leaves in the content
        // frame is then moved in.
        mContentContainer.removeAllViews();
        mActivity.setContentView(layoutResId);
        wrapContent();
    }

    public void setMenuView(int layoutResId) {
        mMenuContainer.removeAllViews();
        // Inflated against the container to get its layout params, but not attached by inflate, so
        // the addView below adds it once.
        mMenuView = LayoutInflater.from(mActivity).inflate(layoutResId, mMenuContainer, false);
        mMenuContainer.addView(mMenuView);
    }

    public View getMenuView() {
        return mMenuView;
    }

    /** Width of the menu in pixels. */
    public void setMenuSize(int size) {
        mMenuSize = size;
        requestLayout();
    }

    /** This drawer draws no shadow, so any size draws none. */
    public void setDropShadowSize(int size) {
    }

    /** This drawer opens only through openMenu(), whatever the touch mode. */
    public void setTouchMode(int mode) {
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        mOnDrawerStateChangeListener = listener;
    }

    /** Marks v as the selected menu item, and the previous one as not selected. */
    public void setActiveView(View v) {
        // v must not be null; passing the same view again leaves it selected.
        if (mActiveView != null) {
            mActiveView.setSelected(false);
        }
        mActiveView = v;
        v.setSelected(true);
    }

    public void openMenu() {
        setDrawerState(STATE_OPEN);
    }

    public void closeMenu() {
        setDrawerState(STATE_CLOSED);
    }

    public boolean isMenuVisible() {
        return mDrawerState == STATE_OPEN;
    }

    public Parcelable saveState() {
        Bundle state = new Bundle();
        state.putBoolean(STATE_MENU_VISIBLE, isMenuVisible());
        return state;
    }

    public void restoreState(Parcelable state) {
        // state must be the Bundle that saveState returned; a missing key reads false and closes
        // the menu.
        if (((Bundle) state).getBoolean(STATE_MENU_VISIBLE)) {
            openMenu();
        } else {
            closeMenu();
        }
    }

    private void setDrawerState(int state) {
        // Setting the current state again does nothing, so the listener only hears real changes.
        if (state != mDrawerState) {
            int oldState = mDrawerState;
            mDrawerState = state;
            mMenuContainer.setVisibility(state == STATE_OPEN ? VISIBLE : INVISIBLE);
            // Layout moves the content, with no animation: onLayout reads mDrawerState to place
            // it.
            requestLayout();
            if (mOnDrawerStateChangeListener != null) {
                mOnDrawerStateChangeListener.onDrawerStateChange(oldState, state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Example: with a 480 px menu open, the content's left is 480. A touch at x 300 reaches
        // the menu, and a touch at x 600 is taken here for onTouchEvent. While the menu is closed
        // nothing is taken.
        return isMenuVisible() && ev.getX() >= mContentContainer.getLeft();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isMenuVisible() || ev.getX() < mContentContainer.getLeft()) {
            return false;
        }
        // Every event of the gesture is consumed, but only the up event closes the menu, so a drag
        // over the content also closes it when lifted.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            closeMenu();
        }
        return true;
    }

    /** The menu at the left edge; the open content starts where the menu ends. */
    private static class LeftDrawer extends MenuDrawer {

        LeftDrawer(Activity activity) {
            super(activity);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: a 480 px menu in a 400 px wide view is measured at 400.
            mMenuContainer.measure(MeasureSpec.makeMeasureSpec(Math.min(mMenuSize, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mContentContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            // The content keeps the full width when open, so its right part lies past this view's
            // right edge.
            int offset = mDrawerState == STATE_OPEN ? mMenuContainer.getMeasuredWidth() : 0;
            mMenuContainer.layout(0, 0, mMenuContainer.getMeasuredWidth(), height);
            mContentContainer.layout(offset, 0, offset + width, height);
        }
    }
}
