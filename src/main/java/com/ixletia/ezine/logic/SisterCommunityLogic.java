/*
 * Operations the community screen's logic offers: loading the article list by page, size, city and
 * author (optionally from cache), loading user info, unread comment counts and content, sending
 * comments with an Observer for the result, binding comment text to its listeners, and showing or
 * hiding a progress dialog.
 */
package com.ixletia.ezine.logic;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixletia.ezine.SisterCommunityActivity;
import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.bean.SisterCommunityBean;
import com.ixletia.ezine.httpclient.Observer;

public interface SisterCommunityLogic {

	/**
	 * Takes authorId before articleId, the reverse of
	 * SisterCommunityEventHandler.setArticleDelListener.
	 */
	View.OnClickListener setArticleDelListener(int authorId, int articleId, int index);
	void getSisterCommunityList(int pageIndex, int pageSize, String city, int authorId, boolean fromCache);
	void setUserInfo();
	void getCommentUnreadCnt();
	void setCommentTextview(TextView contentTextview, CommentBean comment, SisterCommunityBean scb, 
			SisterCommunityEventHandler sisterCommEventHandler, SisterCommunityActivity activity, 
			SisterCommunityEventInterface sisterCommEventInterface, Handler uiHandler);
	void sendComment(int articleId, int commentId, String commentContent, Observer observer);
	void getSisterCommunityContent();
	void showProgressDialog();
	void hideProgressDialog();
	
}
