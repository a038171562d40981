/*
 * A vertical layout that shows a post's comments as TextViews and builds the listener that loads
 * more comments. genCommentTextView formats each comment through SisterCommunityLogic and gets
 * long-click handlers from SisterCommunityEventHandler. The held bean scb is shared:
 * setSisterCommunityBean must precede setUIHandler, and each GetMoreComment also replaces it. A
 * "more" click computes the next page from how many comments the bean already holds, then asks
 * BaseManager for it with the bean's comment logic as the receiver.
 */
package com.ixletia.ezine.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletia.ezine.R;
import com.ixletia.ezine.SisterCommunityActivity;
import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.bean.SisterCommunityBean;
import com.ixletia.ezine.logic.SisterCommunityEventHandler;
import com.ixletia.ezine.logic.SisterCommunityEventInterface;
import com.ixletia.ezine.logic.SisterCommunityLogic;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;

public class SisterCommunityCommentsView extends LinearLayout {
	 SisterCommunityEventHandler eventHandler;
	 SisterCommunityLogic sisterCommunityLogic;
	 SisterCommunityEventInterface sisterCommunityEventInterface;
	 
	Context context;
	Handler uiHandler;
	SisterCommunityBean scb;

	/**
	 * Only the context is stored here; the handlers and logic arrive later through
	 * genCommentTextView.
	 */
	public SisterCommunityCommentsView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		this.context = context;
		 

	}

	/**
	 * Rebuilds the list in commentList, which the adapter passes as this same view. Once the
	 * bean's commentViewInit is set, only the first three comments are shown; otherwise every
	 * comment is shown.
	 */
	public void genCommentTextView(SisterCommunityBean scb, final LinearLayout commentList, 
			SisterCommunityActivity sisterCommunityActivity, SisterCommunityEventHandler eventHandler, SisterCommunityLogic sisterCommunityLogic, SisterCommunityEventInterface sisterCommunityEventInterface, Handler uiHandler) {
		
		this.eventHandler = eventHandler;
		this.sisterCommunityLogic = sisterCommunityLogic;
		this.sisterCommunityEventInterface = sisterCommunityEventInterface;
		this.uiHandler = uiHandler;
		
		// Emptied first so each bind replaces the earlier comments instead of adding to them.
		commentList.removeAllViews();
		
		for (int i = 0; i < scb.comments.size(); i++) {
			TextView tv = new TextView(context);
			final CommentBean commentBean = scb.comments.get(i);
			
			tv.setBackgroundResource(R.drawable.sister_comment_item_bg_select);
			// SisterCommunityLogic fills each TextView's text and tap behaviour; the long-click
			// handler set below also gets this list so it can change it.
			sisterCommunityLogic.setCommentTextview(tv, scb.comments.get(i), scb, eventHandler, sisterCommunityActivity, sisterCommunityEventInterface, uiHandler);
			commentList.addView(tv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setOnLongClickListener(eventHandler.setCommentOnLongClick(commentBean, 
					scb.articleId, 
					scb, 
					sisterCommunityEventInterface, 
					sisterCommunityActivity, 
					commentList,
					uiHandler));
			
			// Stops after index 2, i.e. three comments, while the collapsed state is on.
			if(scb.commentViewInit && i==2){
				break;
			}
		}
	}

	/**
	 * Expects setSisterCommunityBean to have run first, since it uses the held bean's
	 * commentLogic.
	 */
	public void setUIHandler(Handler uiHandler){
		scb.commentLogic.setUIHandler(uiHandler);
	}
	
	public void setSisterCommunityBean(SisterCommunityBean scb) {
		this.scb = scb;
	}

	public OnClickListener setMoreCommentClick(BaseManager mManager,
			SisterCommunityBean scb, TextView moreClick, ProgressBar loadingBar) {
		return new GetMoreComment(mManager, scb, moreClick, loadingBar);
	}

	/**
	 * 查看某一文章的更多评论
	 */
	class GetMoreComment implements OnClickListener {

		BaseManager mManager;
		TextView moreClick;
		ProgressBar loadingBar;

		GetMoreComment(BaseManager mManager, SisterCommunityBean scb,
				TextView moreClick, ProgressBar loadingBar) {
			this.mManager = mManager;
			// Overwrites the enclosing view's bean, so onClick and later calls on the view work
			// with the post this listener was built for.
			SisterCommunityCommentsView.this.scb = scb;

			this.moreClick = moreClick;
			this.loadingBar = loadingBar;
		}

		@Override
		public void onClick(View v) {
			loadingBar.setVisibility(View.VISIBLE);
			moreClick.setVisibility(View.GONE);
			
			// Full pages already loaded: e.g. 7 comments with pageSize 5 gives 1.
			int currentPage = SisterCommunityCommentsView.this.scb.comments
					.size()
					/ SisterCommunityCommentsView.this.scb.commentLogic.pageSize;
			if (currentPage > 0) {
				// With at least one full page, a pageIndex at or beyond ceil(size/pageSize) is
				// clamped to that value; a smaller pageIndex is reset to 0. Example: 10 comments,
				// pageSize 5, pageIndex 3: clamped to 2, then incremented to 3. With pageIndex 1
				// it is reset to 0 and then becomes 1.
				if (SisterCommunityCommentsView.this.scb.commentLogic.pageIndex >= SisterCommunityCommentsView.this.scb.comments
						.size()
						/ SisterCommunityCommentsView.this.scb.commentLogic.pageSize
						+ (SisterCommunityCommentsView.this.scb.comments
								.size()
								% SisterCommunityCommentsView.this.scb.commentLogic.pageSize == 0 ? 0
								: 1)) {
					SisterCommunityCommentsView.this.scb.commentLogic.pageIndex = SisterCommunityCommentsView.this.scb.comments
							.size()
							/ SisterCommunityCommentsView.this.scb.commentLogic.pageSize
							+ (SisterCommunityCommentsView.this.scb.comments
									.size()
									% SisterCommunityCommentsView.this.scb.commentLogic.pageSize == 0 ? 0
									: 1);
				} else {
					SisterCommunityCommentsView.this.scb.commentLogic.pageIndex = 0;
				}
			} else {
				SisterCommunityCommentsView.this.scb.commentLogic.pageIndex = 0;
			}

			// The page requested is always one past the value chosen above.
			SisterCommunityCommentsView.this.scb.commentLogic.pageIndex++;

			// The spinner shown above stays until the result reaches the bean's comment logic.
			// Constants.userBean must be set here, as its id is read without a check.
			mManager.getComment(context,
					SisterCommunityCommentsView.this.scb.articleId,
					1,
					SisterCommunityCommentsView.this.scb.commentLogic.pageIndex,
					SisterCommunityCommentsView.this.scb.commentLogic.pageSize,
					Constants.userBean.id,
					SisterCommunityCommentsView.this.scb.commentLogic);
		}
	}
 
}
