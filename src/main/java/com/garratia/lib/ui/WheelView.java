/*
 * Shows pages in a ChildViewPager whose adapter serves the AsyncImageView objects in mImageViews,
 * one per WheelInfo added. clear() and addWheel() change that list and notify the adapter, and the
 * adapter then rebuilds every page. start() queues mNext on this view's message queue. mNext moves
 * one page forward and queues itself again until stop() removes it.
 */
package com.garratia.lib.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture carousel: one page per WheelInfo, each showing the image at its URL. While started,
 * it moves to the next page every few seconds and wraps to the first.
 */
public class WheelView extends FrameLayout {

    public interface OnWheelClickListener {
        void onWheelClick(int position, WheelInfo info);
    }

    public static class WheelInfo {
        private final String imageUrl;
        /** Caller's data for the page; not shown. */
        public String content;

        public WheelInfo(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Delay in milliseconds before each page move, including the first move after start().
     */
    private static final long INTERVAL = 4000;

    private final ChildViewPager mPager;
    private final List<AsyncImageView> mImageViews = new ArrayList<AsyncImageView>();
    /**
     * Keeps start() from queuing a second mNext while one is already pending; stop() clears it.
     */
    private boolean mRunning;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 pages, page 2 moves to (2 + 1) % 3 = 0. With zero or one page
            // nothing moves, but the runnable still queues itself again, so pages added later
            // start moving without another start().
            if (mImageViews.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImageViews.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is the same view object stored in the list, so it is added to the container
            // here and removed in destroyItem; the adapter never creates views.
            View view = mImageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt after clear() and addWheel()
            return POSITION_NONE;
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ChildViewPager(context);
        mPager.setAdapter(mAdapter);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts moving through the pages; does nothing if already started. */
    public void start() {
        if (!mRunning) {
            mRunning = true;
            postDelayed(mNext, INTERVAL);
        }
    }

    public void stop() {
        mRunning = false;
        // Drops the pending move; the current page stays where it is.
        removeCallbacks(mNext);
    }

    /** Removes all pages. */
    public void clear() {
        mImageViews.clear();
        mAdapter.notifyDataSetChanged();
    }

    /** Adds one page per info, after the pages already there. */
    public void addWheel(List<WheelInfo> infos) {
        // infos must not be null; an empty list adds nothing but still notifies the adapter.
        for (WheelInfo info : infos) {
            AsyncImageView imageView = new AsyncImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setUrl(info.imageUrl);
            mImageViews.add(imageView);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** Loads again the page images that are not showing. */
    public void reloadImageViews() {
        for (AsyncImageView imageView : mImageViews) {
            if (!imageView.isLoaded()) {
                imageView.reload(false);
            }
        }
    }

    public void setOnSingleTouchListener(ChildViewPager.OnSingleTouchListener listener) {
        mPager.setOnSingleTouchListener(listener);
    }
}
