/*
 * Lets the user pick a background picture from a list the server sends in pages, and returns the
 * picture's path to the caller. onCreate and the pull-to-refresh listener ask mManager for a page
 * and pass this activity as the Observer. update merges the reply into picDataList and signals
 * uiHandler, which redraws the adapter or ends the refresh indicator. The adapter lays out three
 * pictures per row from the flat list. Tapping one sets RESULT_OK with a "path" extra and
 * finishes.
 */
package com.ixletia.ezine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixletia.ezine.bean.AdviceBackgroundBean;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.GetAdviceBackroundResponse;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.ui.AsyncImageView;
import com.garratia.lib.ui.PullToRefreshBase;
import com.garratia.lib.ui.PullToRefreshListView;
import com.garratia.lib.ui.image.ImageCache;
import com.garratia.lib.utils.GToast;

import java.util.ArrayList;
import java.util.List;

public class SisterAdviceBgActivity extends BaseActivity implements Observer,
		View.OnClickListener {

	PullToRefreshListView backgroundPicListView;

	BackgroundAdpater backgroundAdpater;

	ImageView backButton;

	LayoutInflater layoutInflater;

	/**
	 * Flat list of every loaded picture across pages; the adapter slices it into rows of three.
	 */
	List<AdviceBackgroundBean> picDataList = new ArrayList<AdviceBackgroundBean>();

	/**
	 * One-based number of the last page requested; update clears the list only when it is 1.
	 */
	int pageIndex = 1;

	int pageSize = 30;

	public ImageCache sisterAdviceBgCache = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache is built before the layout and the first request, because every row loads its
		// thumbnails through it.
		sisterAdviceBgCache = new ImageCache(this, Constants.FILE_PATH);
		setContentView(R.layout.sister_advice_bg_activity);
		mManager.getAdviceBackground(this, Constants.userBean.id, pageIndex,
				pageSize, this);
	}

	@Override
	protected void initView() {
		layoutInflater = getLayoutInflater();
		backgroundPicListView = (PullToRefreshListView) findViewById(R.id.backgroundPicListView);
		backgroundAdpater = new BackgroundAdpater();
		backgroundPicListView.refreshableView.setAdapter(backgroundAdpater);

		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		backgroundPicListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefreshFromHead() {
						// A pull from the top reloads page 1, and update treats that page as a
						// replacement of the whole list.
						pageIndex = 1;
						mManager.getAdviceBackground(SisterAdviceBgActivity.this,
								Constants.userBean.id, pageIndex, pageSize,
								SisterAdviceBgActivity.this);
					}

					@Override
					public void onRefreshFromFoot() {
						// keep the page index in line with the pages actually loaded
						if (pageIndex > (picDataList.size() / pageSize)
								+ (picDataList.size() % pageSize == 0 ? 0 : 1)) {
							// Loaded pages are size / pageSize rounded up. With 45 items and a
							// pageSize of 30 that is 2, so a pageIndex of 3 left by an empty reply
							// is reset to 2, and the increment below asks for page 3 again. With
							// an empty list and pageIndex 1, it drops to 0 and the request goes
							// out for page 1.
							pageIndex = (picDataList.size() / pageSize)
									+ (picDataList.size() % pageSize != 0 ? 1
											: 0);
						}
						pageIndex++;
						mManager.getAdviceBackground(SisterAdviceBgActivity.this,
								Constants.userBean.id, pageIndex, pageSize,
								SisterAdviceBgActivity.this);
					}
				});

	}

	/**
	 * Message codes: 0 redraws the list and ends the refresh, 1 only ends the refresh, and 2 shows
	 * the network error toast.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				backgroundAdpater.notifyDataSetChanged();
				backgroundPicListView.onRefreshComplete();
			} else if (msg.what == 1) {
				backgroundPicListView.onRefreshComplete();
			} else if (msg.what == 2) {
				GToast.show(SisterAdviceBgActivity.this, R.string.network_error);
			}
		}
	};

	@Override
	public void update(Observable observable, BaseResponse response) {
		// A null response or a nonzero errorCode sends 1 and then 2, which stops the indicator and
		// shows the error. A successful response of any other type sends no message.
		if (response != null && response.errorCode == 0) {
			if (response instanceof GetAdviceBackroundResponse) {
				GetAdviceBackroundResponse backgroundRes = (GetAdviceBackroundResponse) response;
				if (backgroundRes.adviceBackgroundBeanList != null) {
					// Page 1 replaces the list and later pages are appended; a null list from the
					// server only ends the refresh.
					if (pageIndex == 1) {
						picDataList.clear();
					}
					picDataList.addAll(backgroundRes.adviceBackgroundBeanList);
					uiHandler.sendEmptyMessage(0);
				} else {
					uiHandler.sendEmptyMessage(1);
				}
			}
		} else {
			uiHandler.sendEmptyMessage(1);
			uiHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	class BackgroundAdpater extends BaseAdapter {

		@Override
		public int getCount() {

			// Rows are the item count divided by three and rounded up: 7 pictures give 2 + 1 = 3
			// rows.
			return picDataList.size() / 3
					+ (picDataList.size() % 3 == 0 ? 0 : 1);
		}

		@Override
		public Object getItem(int position) {
			// Returns the first picture of the row, matching the row-based positions from
			// getCount.
			return picDataList.get(position * 3);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled view is reused only if it carries a ViewHolder tag; otherwise a new row
			// is inflated and tagged.
			if (convertView == null || convertView.getTag() == null) {
				vh = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.advice_background_item, null);
				vh.pic1 = (AsyncImageView) convertView.findViewById(R.id.pic1);
				vh.pic2 = (AsyncImageView) convertView.findViewById(R.id.pic2);
				vh.pic3 = (AsyncImageView) convertView.findViewById(R.id.pic3);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Row p shows items 3p, 3p+1 and 3p+2, and any slot past the end of the list is made
			// invisible. With 7 items, row 2 shows item 6 and hides its other two slots.
			if (position * 3 <= picDataList.size() - 1) {
				vh.pic1.setVisibility(View.VISIBLE);
				AdviceBackgroundBean tempPic = picDataList.get(position * 3);
				// The previous URL of the recycled view is cleared and memory caching is turned
				// off before the new thumbnail is set. The click listener carries the picture's
				// full path, not its thumbnail.
				vh.pic1.clearUrl();
				vh.pic1.setCacheMem(false);
				if (tempPic != null) {
					vh.pic1.setDefaultImageResource(R.drawable.load_img3);
					vh.pic1.setUrl(tempPic.thumbnail, sisterAdviceBgCache);
					vh.pic1.setOnClickListener(new ItemOnclick(tempPic.path));
				}
			} else {
				vh.pic1.setVisibility(View.INVISIBLE);
			}

			if (position * 3 + 1 <= picDataList.size() - 1) {
				vh.pic2.setVisibility(View.VISIBLE);
				AdviceBackgroundBean tempPic = picDataList.get(position * 3 + 1);
				vh.pic2.clearUrl();
				vh.pic2.setCacheMem(false);
				if (tempPic != null) {
					vh.pic2.setDefaultImageResource(R.drawable.load_img3);
					vh.pic2.setUrl(tempPic.thumbnail, sisterAdviceBgCache);
					vh.pic2.setOnClickListener(new ItemOnclick(tempPic.path));
				}
			} else {
				vh.pic2.setVisibility(View.INVISIBLE);
			}

			if (position * 3 + 2 <= picDataList.size() - 1) {
				vh.pic3.setVisibility(View.VISIBLE);
				AdviceBackgroundBean tempPic = picDataList.get(position * 3 + 2);
				vh.pic3.clearUrl();
				vh.pic3.setCacheMem(false);
				if (tempPic != null) {
					vh.pic3.setDefaultImageResource(R.drawable.load_img3);
					vh.pic3.setUrl(tempPic.thumbnail, sisterAdviceBgCache);
					vh.pic3.setOnClickListener(new ItemOnclick(tempPic.path));
				}
			} else {
				vh.pic3.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	class ViewHolder {
		AsyncImageView pic1;
		AsyncImageView pic2;
		AsyncImageView pic3;
	}

	class ItemOnclick implements View.OnClickListener {

		String path;

		public ItemOnclick(String path) {
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("path", path);
			// The caller gets the chosen path in the "path" extra of a RESULT_OK result.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Releases the thumbnail cache once the activity is finishing.
		sisterAdviceBgCache.destory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also covers a destroy by the system, which does not go through finish().
		sisterAdviceBgCache.destory();
	}

}
