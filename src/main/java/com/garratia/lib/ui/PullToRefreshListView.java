/*
 * Gives PullToRefreshBase a ListView built from the same XML attributes, and tells it when a pull
 * from the top may start. Separately, the scroll listener set in the constructor calls
 * refreshFromFoot each time scrolling stops with the last row in view. The head refresh and the
 * foot refresh therefore run through different paths.
 */
package com.garratia.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The XML attributes also go to the ListView (divider,
 * selector and so on); the id, visibility, padding and background stay with this view only. A
 * scroll that comes to rest with the last row in view starts a foot refresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This listener is set after super(...) returns, and a ListView holds one scroll listener,
        // so a listener set later on the list replaces this foot trigger.
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 rows, coming to rest with last visible position 19 starts it.
                // With no rows, both sides can be -1, so the count check keeps an empty list from
                // refreshing. Rows that all fit on screen trigger only after a scroll gesture
                // ends.
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    refreshFromFoot();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.setVisibility(VISIBLE);
        listView.setPadding(0, 0, 0, 0);
        listView.setBackgroundDrawable(null);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        // An empty list counts as ready. Otherwise row 0 must be in view, with its top not above
        // the top padding.
        View first = refreshableView.getChildAt(0);
        return refreshableView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= refreshableView.getPaddingTop());
    }
}
