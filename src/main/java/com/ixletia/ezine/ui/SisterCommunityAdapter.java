/*
 * Renders each post of a community feed as a list row. getView reuses a ViewHolder per row and
 * fills it from the matching SisterCommunityBean: author, shortened content, distance, time,
 * avatar, a thumbnail grid, a delete option on the user's own posts, the praise/comment menu and
 * the comment list. Click listeners come from SisterCommunityEventHandler and
 * SisterCommunityLogic. The map firstArticleOfDay persists across getView calls, so the day label
 * shows only once per day. clearTimeLine empties that map so the next pass can assign the labels
 * again.
 */
package com.ixletia.ezine.ui;

import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletia.ezine.MainActivity;
import com.ixletia.ezine.R;
import com.ixletia.ezine.SisterCommunityActivity;
import com.ixletia.ezine.bean.SisterCommunityBean;
import com.ixletia.ezine.logic.SisterCommunityEventHandler;
import com.ixletia.ezine.logic.SisterCommunityEventInterface;
import com.ixletia.ezine.logic.SisterCommunityLogic;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garratia.lib.ui.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SisterCommunityAdapter extends BaseAdapter {
	private List<SisterCommunityBean> sisterCommunityBeanList;
	LayoutInflater layoutInflater;
	SisterCommunityEventHandler eventHandler;
	/**
	 * Id compared with each post's authorId; the avatar only opens a user page when the two
	 * differ.
	 */
	private int authorId;
	SisterCommunityLogic sisterCommunityLogic;
	ImageLoader imageLoader;
	DisplayImageOptions mOption;
	SisterCommunityActivity sisterCommunityActivity;
	public SisterCommunityEventInterface sisterCommunityEventInterface;

	/**
	 * Maps a "yyyy-MM-dd" day to the id of the first article that showed that day's label; it is
	 * filled lazily in setTimeLine and only cleared by clearTimeLine.
	 */
	private Map<String, String> firstArticleOfDay = new HashMap<String, String>();
	String createTip;
	Handler uiRefreshHandler;
	/**
	 * Pixel sizes read once from dimension resources in the constructor and used for every
	 * thumbnail's layout params.
	 */
	float imageThumbnailHeight = 0;
	float imageThumbnailWidth = 0;

	/**
	 * Keeps the collaborators and reads the resources once, so getView does no repeated lookups.
	 * The list is held by reference, so changes made to it elsewhere show up on the next getCount
	 * and getView.
	 */
	public SisterCommunityAdapter(
			List<SisterCommunityBean> sisterCommunityBeanList,
			LayoutInflater layoutInflater,
			SisterCommunityEventHandler eventHandler, int authorId,
			SisterCommunityLogic sisterCommunityLogic,
			SisterCommunityActivity sisterCommunityActivity,
			Handler uiRefreshHandler,
			SisterCommunityEventInterface sisterCommunityEventInterface) {
		super();
		this.sisterCommunityBeanList = sisterCommunityBeanList;
		this.layoutInflater = layoutInflater;
		this.eventHandler = eventHandler;
		this.authorId = authorId;
		this.sisterCommunityLogic = sisterCommunityLogic;
		this.sisterCommunityActivity = sisterCommunityActivity;
		this.uiRefreshHandler = uiRefreshHandler;
		this.sisterCommunityEventInterface = sisterCommunityEventInterface;
		imageLoader = ImageLoader.getInstance();
		imageThumbnailHeight = sisterCommunityActivity.getResources()
				.getDimension(R.dimen.sister_community_image_thumbnial_height);
		imageThumbnailWidth = sisterCommunityActivity.getResources()
				.getDimension(R.dimen.sister_community_image_thumbnial_width);
		createTip = sisterCommunityActivity.getResources().getString(
				R.string.commit_at);

		// The same placeholder drawable covers loading, an empty URI and failure; thumbnails are
		// cached on disk only, not in memory.
		mOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_img3)
				.showImageForEmptyUri(R.drawable.load_img3)
				.showImageOnFail(R.drawable.load_img3).cacheInMemory(false)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return this.sisterCommunityBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return sisterCommunityBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	/**
	 * Rows are reported as not enabled, so the list itself treats no row as selectable; clicks are
	 * handled only by the listeners set on child views in getView.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Caches the child views of one inflated row so a recycled row skips the findViewById calls.
	 */
	class ViewHolder {
		// 作者
		TextView authorNameTextView;

		// 发布内容
		TextView contentTextView;

		// 点赞/评论
		LinearLayout operatLL;
		ImageView operatImageView;
		ImageView praiseImageView;
		// 评论
		ImageView commentImageView;
		LinearLayout commentView;

		// 时间
		TextView createTime;

		TextView deleteTextView;

		AsyncImageView headImageView;
		// 图片展示区域
		LinearLayout imagesGallery;

		// 全文
		TextView allContentTextView;
		// 评论内容
		SisterCommunityCommentsView commentListView;
		// 时间线内容
		TextView timeLineContent;
		// 查看更多评论
		TextView commentMore;
		ProgressBar commentLoadingPB;

		// 时间线头部展示
		ImageView timeTopLine;
		// 时间线底部展示
		ImageView timeBottomLine;
		
		TextView distanceTextView;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Inflated without a parent, so the row's root layout params from the XML are not
			// applied against the list.
			convertView = layoutInflater.inflate(R.layout.sister_community_item,
					null);
			holder.authorNameTextView = (TextView) convertView
					.findViewById(R.id.authorNameTextView);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.contentTextView);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.createTime);
			holder.deleteTextView = (TextView) convertView
					.findViewById(R.id.deleteTextView);
			holder.headImageView = (AsyncImageView) convertView
					.findViewById(R.id.headImageView);
			holder.imagesGallery = (LinearLayout) convertView
					.findViewById(R.id.imagesGallery);
			holder.commentListView = (SisterCommunityCommentsView) convertView
					.findViewById(R.id.commentListView);
			holder.commentMore = (TextView) convertView
					.findViewById(R.id.commentMore);
			holder.operatLL = (LinearLayout) convertView
					.findViewById(R.id.operatLL);
			holder.operatImageView = (ImageView) convertView
					.findViewById(R.id.operatImageView);
			holder.commentImageView = (ImageView) convertView
					.findViewById(R.id.commentImageView);
			holder.praiseImageView = (ImageView) convertView
					.findViewById(R.id.praiseImageView);
			holder.commentView = (LinearLayout) convertView
					.findViewById(R.id.commentView);
			holder.timeLineContent = (TextView) convertView
					.findViewById(R.id.timeLineContent);
			holder.commentLoadingPB = (ProgressBar) convertView
					.findViewById(R.id.commentLoadingPB);
			holder.timeTopLine = (ImageView) convertView
					.findViewById(R.id.timeTopLine);
			holder.timeBottomLine = (ImageView) convertView
					.findViewById(R.id.timeBottomLine);
			holder.distanceTextView = (TextView) convertView.findViewById(R.id.distanceTextView);
			holder.allContentTextView = (TextView) convertView.findViewById(R.id.allContentTextView);
			convertView.setTag(holder);
		}

		final SisterCommunityBean scb = sisterCommunityBeanList.get(position);
		
		// Rebinds the bean's comment logic to the activity's manager on every bind, before any
		// listener below can trigger a request.
		scb.commentLogic.setManagerContext(sisterCommunityActivity
				.getBaseManager(), sisterCommunityActivity);
		// 默认显示用户昵称
		holder.authorNameTextView.setText(Util.setAuthorName(scb.author,
				scb.authorId));

		// 设置内容和全文显示
		boolean hasShowAllContent = true;
		// Posts longer than 50 characters are collapsed until the bean's hasShowAll flag is set;
		// the "all content" link's handler receives both text views and the bean.
		if (scb.content != null && scb.content.length() > 50
				&& !scb.hasShowAll) {
			holder.contentTextView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					50) });
			holder.allContentTextView.setVisibility(View.VISIBLE);
			holder.allContentTextView.setOnClickListener(eventHandler
					.setAllContentOnClick(holder.contentTextView,
							holder.allContentTextView, scb));
			hasShowAllContent = false;
		} else {
			// Expanded or short posts still get a 500-character filter, so text set on the view is
			// cut at 500 characters.
			holder.contentTextView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					500) });
			holder.allContentTextView.setVisibility(View.GONE);
		}
		
		if (scb.content != null && !"".equals(scb.content.trim())) {
			holder.contentTextView.setVisibility(View.VISIBLE);
			// 如果不是显示全文，那么就显示不超过50个字
			String content = scb.content;
			if(!hasShowAllContent){
				// Example: an 80-character post becomes its first 47 characters plus "...",
				// exactly 50 characters, which fits the 50-character filter.
				content = content.substring(0, 47) + "...";
			}
			holder.contentTextView.setText(content);
			
		}else{
			holder.contentTextView.setVisibility(View.GONE);
		}
		
		// 设置距离
		if(Constants.userBean == null || scb.authorId!=Constants.userBean.id){
			holder.distanceTextView.setText(scb.distance);
		}else{
			holder.distanceTextView.setText("");
		}

		// 设置时间
		holder.createTime.setText(createTip+Util.getTimeDescription(scb.createTime));

		holder.headImageView
				.setDefaultImageResource(R.drawable.default_head_img);
		// Clearing the old URL first keeps a recycled row from showing the previous post's avatar
		// while the new one loads.
		holder.headImageView.clearUrl();

		holder.headImageView.setUrl(scb.headImgUrl,
				MainActivity.sisterCommunityImageCache);
		// The comment loading spinner is hidden on every bind because a recycled row may still
		// show it from another post.
		holder.commentLoadingPB.setVisibility(View.GONE);

		// The date label shows only on the post that first claimed its day in
		// firstArticleOfDay.
		setTimeLine(scb.createTime, scb, holder);
		addImageThumbnailView(scb.imagesThumbnailUrl, holder.imagesGallery,
				scb.images);
		// Only the author of the post sees Delete; in the other branch the listener is removed so
		// a recycled row cannot delete the wrong article.
		if (Constants.userBean != null && scb.authorId==Constants.userBean.id) {
			holder.deleteTextView.setVisibility(View.VISIBLE);
			holder.deleteTextView
					.setOnClickListener(sisterCommunityLogic
							.setArticleDelListener(Constants.userBean.id, scb.articleId,
									position));
		} else {
			holder.deleteTextView.setVisibility(View.GONE);
			holder.deleteTextView.setOnClickListener(null);
		}

		// Cleared first so a recycled row does not keep another author's click handler when this
		// post belongs to authorId.
		holder.headImageView.setOnClickListener(null);
		
		if(authorId != scb.authorId)
			holder.headImageView.setOnClickListener(eventHandler.setToUsersCommentClickListner(
					scb.authorId, 
					scb.author, 
					scb.headImgUrl, 
					scb.sisterBackgroudUrl, 
					sisterCommunityActivity));
		
		// 设置显示和隐藏评论
		holder.operatImageView.setOnClickListener(eventHandler
				.setOperatImageViewClick(holder.operatLL, scb,
						holder.operatImageView));
		// The menu's open state lives on the bean, so it survives scrolling; it is hidden with
		// INVISIBLE, so it keeps its space in the layout.
		if (scb.operatHasShow) {
			holder.operatLL.setVisibility(View.VISIBLE);
			holder.operatImageView
					.setImageResource(R.drawable.btn_sister_operator_down);
		} else {
			holder.operatImageView
					.setImageResource(R.drawable.btn_sister_operator);
			holder.operatLL.setVisibility(View.INVISIBLE);
		}

		// 点击评论按钮，填写评论
		holder.commentImageView.setOnClickListener(eventHandler
				.setShowReplyListener(null, scb.articleId, scb,
						sisterCommunityActivity, holder.operatLL,
						holder.operatImageView));

		// 点赞和取消点赞
		if (scb.hasPraise >= 1) {
			// hasPraise of 1 or more marks the post as already praised; the final true/false tells
			// the click handler which way to toggle.
			holder.praiseImageView.setImageResource(R.drawable.praised);
			holder.praiseImageView.setOnClickListener(eventHandler
					.setPraiseButtonClickListener(scb.articleId, scb,
							sisterCommunityActivity.getBaseManager(),
							sisterCommunityActivity, uiRefreshHandler,
							scb.commentLogic, holder.operatLL,
							holder.operatImageView, true));
		} else {
			holder.praiseImageView
					.setImageResource(R.drawable.btn_sister_praise_selector);
			holder.praiseImageView.setOnClickListener(eventHandler
					.setPraiseButtonClickListener(scb.articleId, scb,
							sisterCommunityActivity.getBaseManager(),
							sisterCommunityActivity, uiRefreshHandler,
							scb.commentLogic, holder.operatLL,
							holder.operatImageView, false));
		}

		// 设置显示评论内容
		setCommentViews(scb, holder);

		// For the first five positions the activity's own headImageView is asked to reload from
		// the shared image cache.
		if (position < 5) {
			sisterCommunityActivity.headImageView.reload(false,
					MainActivity.sisterCommunityImageCache);
		}

		return convertView;
	}

	/**
	 * 添加图片到照片显示区域
	 * 
	 * @param imagesThumbnailUrl
	 * @param linearLayout
	 * @param images
	 */
	public void addImageThumbnailView(String imagesThumbnailUrl,
			LinearLayout linearLayout, String images) {
		((LinearLayout) linearLayout.getChildAt(0)).removeAllViews();
		((LinearLayout) linearLayout.getChildAt(1)).removeAllViews();
		((LinearLayout) linearLayout.getChildAt(2)).removeAllViews();

		// The three row containers are emptied first, so a recycled row never keeps thumbnails
		// from another post.
		if (imagesThumbnailUrl == null || "".equals(imagesThumbnailUrl)) {
			linearLayout.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
			ImageView thumbnailView = null;
			// URLs are split on ";" and placed three per row: indices 0-2 in row 0, 3-5 in row 1,
			// 6 and up in row 2. Example: 7 URLs give rows of 3, 3 and 1.
			String[] thumbnails = imagesThumbnailUrl.split(";");
			for (int i = 0; i < thumbnails.length; i++) {
				thumbnailView = new ImageView(sisterCommunityActivity);
				imageLoader.displayImage(thumbnails[i], thumbnailView, mOption);
				thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) imageThumbnailWidth, (int) imageThumbnailHeight);
				lp.rightMargin = 5;
				lp.bottomMargin = 5;
				thumbnailView.setLayoutParams(lp);

				if (i < 3) {
					((LinearLayout) linearLayout.getChildAt(0)).addView(thumbnailView);
				} else if (i > 2 && i < 6) {
					((LinearLayout) linearLayout.getChildAt(1)).addView(thumbnailView);
				} else {
					((LinearLayout) linearLayout.getChildAt(2)).addView(thumbnailView);
				}
				// Each thumbnail's handler gets the full-size image string, the thumbnail string
				// and its own index, so a tap can open the matching picture.
				thumbnailView.setOnClickListener(eventHandler.setPictureOnClick(images,
						imagesThumbnailUrl, i, sisterCommunityActivity));
			}
		}
	}

	/**
	 * 清空时间线
	 */
	public void clearTimeLine() {
		// Call before redrawing a reloaded list; otherwise stale day entries keep labels off posts
		// that should now be first of their day.
		firstArticleOfDay.clear();
	}

	/**
	 * 评论集合展示
	 * 
	 * @param scb
	 * @param holder
	 */
	private void setCommentViews(final SisterCommunityBean scb,
			ViewHolder holder) {
		// The bean must be set before setUIHandler, which reads scb.commentLogic from it.
		holder.commentListView.setSisterCommunityBean(scb);
		holder.commentListView.setUIHandler(uiRefreshHandler);
		if (scb.comments != null && scb.comments.size() > 0) {
			holder.commentView.setVisibility(View.VISIBLE);
			// 显示评论，初始时只显示前3条
			holder.commentListView.genCommentTextView(scb,
					holder.commentListView, sisterCommunityActivity,
					eventHandler, sisterCommunityLogic,
					sisterCommunityEventInterface, uiRefreshHandler);

			// "More comments" appears only with more than 3 comments and the bean's hasMoreComment
			// flag set. In every other case the flag is set to false, so it stays hidden on later
			// binds until something sets the flag again.
			if (scb.comments.size() > 3 && scb.hasMoreComment) {
				holder.commentMore.setVisibility(View.VISIBLE);
				holder.commentMore.setOnClickListener(holder.commentListView
						.setMoreCommentClick(
								sisterCommunityActivity.getBaseManager(), scb,
								holder.commentMore, holder.commentLoadingPB));
			} else {
				holder.commentMore.setVisibility(View.GONE);
				scb.hasMoreComment = false;
			}
		} else {
			holder.commentView.setVisibility(View.GONE);
			scb.hasMoreComment = false;
		}
	}

	/**
	 * 时间线展示
	 * 
	 * @param time
	 * @param scb
	 * @param holder
	 */
	private void setTimeLine(String time, final SisterCommunityBean scb,
			ViewHolder holder) {
		try {
			TextView timeLineContent = holder.timeLineContent;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Only the leading "yyyy-MM-dd" part of the time is parsed. If parsing fails, the
			// exception is swallowed before any visibility change, so the label keeps its earlier
			// state.
			Date d = sdf.parse(time);
			String day = sdf.format(d);
			String firstArticleId = firstArticleOfDay.get(day);
			Calendar calendar = Calendar.getInstance();

			calendar.setTime(d);

			timeLineContent.setVisibility(View.VISIBLE);
			// The first post bound for a day claims it. Later binds show the label again only for
			// that same article id, so scrolling back keeps the label on the same post.
			if (firstArticleId == null) {
				firstArticleOfDay.put(day,
						String.valueOf(scb.articleId));
				// Label is day/month; one is added because Calendar months count from zero.
				timeLineContent.setText(calendar.get(Calendar.DAY_OF_MONTH)
						+ "/" + (1 + calendar.get(Calendar.MONTH)));
				holder.timeTopLine.setMinimumHeight(100);
				holder.timeBottomLine.setMinimumHeight(50);
			} else {
				if (String.valueOf(scb.articleId).equals(firstArticleId)) {
					timeLineContent.setText(calendar.get(Calendar.DAY_OF_MONTH)
							+ "/" + (1 + calendar.get(Calendar.MONTH)));
					holder.timeTopLine.setMinimumHeight(100);
					holder.timeBottomLine.setMinimumHeight(50);
				} else {
					timeLineContent.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {

		}
	}
}
