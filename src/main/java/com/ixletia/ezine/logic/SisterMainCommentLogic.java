/*
 * Keeps one SisterCommunityBean's comment list in step with the server and reports each outcome to
 * the UI as an empty message on uiHandler. Call setUIHandler and setManagerContext before any
 * request or callback: update uses uiHandler without a null check, and updateComment does nothing
 * without a manager. The class observes comment loads and comment or praise results, and a
 * successful comment or praise triggers a reload through updateComment. Callers set pageIndex;
 * page 1 or a refresh replaces the list, and any other page appends to it.
 */
package com.ixletia.ezine.logic;

import android.content.Context;
import android.os.Handler;

import com.ixletia.ezine.SisterCommunityActivity;
import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.bean.SisterCommunityBean;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.CommentResponse;
import com.ixletia.ezine.response.GetCommentResponse;
import com.ixletia.ezine.response.PraiseResponse;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class SisterMainCommentLogic implements Observer{
	Context context;
	SisterCommunityBean scb;
	Handler uiHandler;
	BaseManager mManager;
	public int pageIndex = 0;
	public int pageSize = 10;
	
	
	public SisterMainCommentLogic(SisterCommunityBean scb) {
		this.scb = scb;
	}
	
	public void setUIHandler(Handler uiHandler){
		this.uiHandler = uiHandler;
	}
	
	public void setManagerContext(BaseManager mManager, Context context){
		this.mManager = mManager;
		this.context = context;
	}
	
	public void updateComment(){
		scb.commentViewInit = false;
		if (mManager != null) {
			isUpdate = true;
			// The refresh passes comments.size()+1 as its size, so every comment already shown
			// plus a new one fits in a single reply. For example, 10 loaded comments ask for 11.
			// scb.comments must be non-null here.
			mManager.getComment(context, scb.articleId, 1, 1, scb.comments.size() + 1,
					Constants.userBean.id, SisterMainCommentLogic.this);
		}
	}
	/**
	 * This flag is true from a refresh request until its GetCommentResponse arrives. While it is
	 * set, the response replaces the list and hasMoreComment is left alone.
	 */
	boolean isUpdate = false;
	@Override
	public void update(Observable o, BaseResponse response) {
		if (response != null && response.errorCode == 0) {
			if (response instanceof GetCommentResponse) {
				final List<CommentBean> cbList = ((GetCommentResponse) response).commentBeanList;
				if(cbList!=null && cbList.size()>0){
				// The list is cleared only once a non-empty page has arrived, so an empty reply
				// keeps the comments already shown.
				if ((pageIndex == 1||isUpdate) && scb.comments != null) {
					scb.comments.clear();
				}
				scb.commentViewInit = false;
				// Only a normal page load that comes back short ends paging. With pageSize 10, a
				// page of 7 sets hasMoreComment to false, while a refresh that asked for 11 and
				// got 7 leaves it unchanged.
				if(cbList.size()<pageSize&&!isUpdate){
					scb.hasMoreComment = false;
				}
				isUpdate = false;
				if (scb.comments == null) {
					scb.comments = new ArrayList<CommentBean>();
				}
				scb.comments.addAll(cbList);
				uiHandler.sendEmptyMessage(SisterCommunityActivity.UPDATE_COMMUNITY_LISTVIEW);
				}else{
					// A null or empty page also ends paging, and ends a refresh.
					scb.hasMoreComment = false;
					isUpdate = false;
					uiHandler.sendEmptyMessage(SisterCommunityActivity.UPDATE_COMMUNITY_LISTVIEW);
				}
			} else if (response instanceof CommentResponse||response instanceof PraiseResponse) {
				// The list is reloaded before SEND_COMMENT_SUCCESS is sent, and the reloaded
				// comments arrive later in their own UPDATE_COMMUNITY_LISTVIEW message.
				updateComment();
				uiHandler.sendEmptyMessage(SisterCommunityActivity.SEND_COMMENT_SUCCESS);
			} 
		} else {
			// A failed load also ends a refresh.
			if (response instanceof GetCommentResponse) {
				isUpdate = false;
			}
			// 201/999 on a comment gives SEND_COMMENT_ERROR, 200 gives ARTICLE_HAS_DELETED, and
			// other comment/praise failures give SEND_COMMENT_FAIL. A failed load with -1 gives
			// GET_MORE_COMMENT_FAIL. Anything else, including null, sends nothing.
			if (response != null && (response instanceof CommentResponse)
					&& (response.errorCode == 201||response.errorCode == 999)) {
				uiHandler.sendEmptyMessage(SisterCommunityActivity.SEND_COMMENT_ERROR);
			} else if ((response instanceof CommentResponse)||(response instanceof PraiseResponse)) {
				if(response instanceof CommentResponse && response.errorCode == 200){
					uiHandler.sendEmptyMessage(SisterCommunityActivity.ARTICLE_HAS_DELETED);
				}else{
					uiHandler.sendEmptyMessage(SisterCommunityActivity.SEND_COMMENT_FAIL);
				}
			}else if (response instanceof GetCommentResponse&&response.errorCode==-1) {
				uiHandler.sendEmptyMessage(SisterCommunityActivity.GET_MORE_COMMENT_FAIL);
			}
		}
	}

}
