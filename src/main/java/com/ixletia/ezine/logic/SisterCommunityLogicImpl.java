/*
 * Links a community screen activity to its BaseManager and to the handler that refreshes its UI.
 * User-info changes are posted to the activity's uiRefreshHandler as empty messages. List,
 * unread-comment and delete requests are sent with the activity as both context and observer,
 * while sendComment takes its observer from the caller. The activity's delCommunityIndex is set
 * just before a delete request goes out, and the progressDialog field is created once and then
 * reused. getSisterCommunityList and sendComment read Constants.userBean without a null check, so
 * they require a signed-in bean.
 */
package com.ixletia.ezine.logic;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.ixletia.ezine.R;
import com.ixletia.ezine.SisterCommunityActivity;
import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.bean.SisterCommunityBean;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.ui.DoovDialog;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.Util;
import com.garratia.lib.ui.image.ImageCache;
import com.garratia.lib.ui.image.ImageLoader;

public class SisterCommunityLogicImpl implements SisterCommunityLogic{
	
	SisterCommunityActivity sisterCommunityActivity;
	private ImageCache mImageCache;
	ImageLoader mLoader = null;
	
	
	
	public SisterCommunityLogicImpl( SisterCommunityActivity sisterCommunityActivity) { 
		this.sisterCommunityActivity = sisterCommunityActivity;
		
		// Both the cache and the loader use the application context, so they do not hold the
		// activity itself, and the loader reads through the cache rooted at Constants.FILE_PATH.
		mImageCache = new ImageCache(sisterCommunityActivity.getApplicationContext(), Constants.FILE_PATH);
		mLoader = new ImageLoader(sisterCommunityActivity.getApplicationContext(), mImageCache);
		
		
		 
	}
	
	/**
	 * Sends UPDATE_USER_HEADER when a head image URL is set and UPDATE_USER_NAME when a nickname
	 * is set, so both may go out. Assumes Constants.userBean is non-null.
	 */
	@Override
	public void setUserInfo(){
		if(Constants.userBean.headImgUrl != null){
			sisterCommunityActivity.uiRefreshHandler.sendEmptyMessage(SisterCommunityActivity.UPDATE_USER_HEADER);
			
		}
		if(Constants.userBean.nickName != null){
			sisterCommunityActivity.uiRefreshHandler.sendEmptyMessage(SisterCommunityActivity.UPDATE_USER_NAME);
		}
	}
	
	/**
	 * 用户头像
	 */
	public void setUserHeader(){
		
	}
	
	/**
	 * 获取未读评论
	 */
	@Override
	public void getCommentUnreadCnt(){
		// Nothing is requested with no user bean or an id of 0. The user id fills both id
		// arguments, followed by a fixed 1.
		if(Constants.userBean != null && Constants.userBean.id != 0){
			sisterCommunityActivity.getBaseManager().getSisterUnreadComment(sisterCommunityActivity, Constants.userBean.id, Constants.userBean.id, 1, sisterCommunityActivity);
		}
	}
	
	/**
	 * 获取社区列表的文章
	 */
	@Override
	public void getSisterCommunityList(int pageIndex,int pageSize,String city,int authorId,boolean fromCache){
		// Unlike getCommentUnreadCnt there is no guard here, so a null Constants.userBean throws
		// NullPointerException. An id of 0 is passed through unchanged.
		sisterCommunityActivity.getBaseManager().getSisterCommunityList(sisterCommunityActivity, pageIndex, pageSize, city, authorId, Constants.userBean.id, fromCache, sisterCommunityActivity);
	    
	}
	
	/**
	 * 删除文章
	 * @param authorId
	 * @param articleId
	 * @param index
	 * @return
	 */
	@Override
	public View.OnClickListener setArticleDelListener(final int authorId,final int articleId,final int index){
		// The listener captures the three ids. A tap only opens the confirm dialog, and nothing is
		// deleted until its OK button runs doOk. The argument order changes when the listener
		// calls deleteSisterArticle, from (authorId, articleId, index) to (index, articleId,
		// authorId).
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSisterArticle(index,articleId,authorId);
			}
		};
	}
	
	public void deleteSisterArticle(final int index ,final int articleId, final int authorId){
		DoovDialog mDoovDialog = new DoovDialog(sisterCommunityActivity, sisterCommunityActivity.getResources().getString(R.string.sister_article_delete_tip)){
			public void doOk(){
				dismiss();
				 
				// The row index is stored on the activity before the request is sent, because the
				// activity is the observer and reads the index when the response arrives.
				sisterCommunityActivity.delCommunityIndex = index;
				sisterCommunityActivity.getBaseManager().delSisterCommunityArticle(sisterCommunityActivity, articleId, authorId,sisterCommunityActivity);
				// The loading dialog appears after the confirm dialog closes and stays up until
				// hideProgressDialog is called.
				showProgressDialog();
				
				super.doOk();
			}
			// Cancel only closes the dialog, and no request is sent.
			public void doCancle(){
				dismiss();
				 
				super.doCancle();
			}
		};
		mDoovDialog.show();
		
	}
	
	
	@Override
	public void showProgressDialog(){
		// The first call builds the dialog through Util.showLoadingDialog. Later calls dismiss and
		// re-show the same instance, so only one loading dialog ever exists.
		if(progressDialog != null){
			progressDialog.dismiss();
		}else{
			progressDialog =  Util.showLoadingDialog(sisterCommunityActivity, sisterCommunityActivity.getString(R.string.waiting_tip), true);
		}
		progressDialog.show();
	}
	
	/**
	 * 读取中Dialog
	 */
	public ProgressDialog progressDialog;
	@Override
	public void hideProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void getSisterCommunityContent(){
		
	}
	
	/**
	 * 发评论
	 * @param articleId
	 * @param commentId
	 * @param comment
	 * @param observer
	 */
	@Override
	public void sendComment(int articleId,int commentId,String comment,Observer observer){
		// A user id of 0 sends nothing, so the observer never receives a callback.
		if(Constants.userBean.id != 0){
			sisterCommunityActivity.getBaseManager().commentAriticle(sisterCommunityActivity, articleId, commentId, comment, Constants.userBean.id, 1, observer);
		}
	}
	
	@Override
	public void setCommentTextview(TextView tv,CommentBean commentBean,SisterCommunityBean scb,
        	SisterCommunityEventHandler eventHandler,SisterCommunityActivity sisterCommunityActivity,
        	            SisterCommunityEventInterface sisterCommunityEventInterface, Handler uiHandler){
		
            	            	
		// A listener is attached only when the signed-in user, with a nonzero id, wrote this
		// comment. Other comments are left without one.
		tv.setVisibility(View.VISIBLE);
		tv.setText(setCommentContent(commentBean.author, commentBean.comment, commentBean.replyAuthor,commentBean.commentType));
        				
		if(Constants.userBean != null && Constants.userBean.id == commentBean.authorId && Constants.userBean.id != 0) 
		tv.setOnClickListener(eventHandler.setCommentOnClick(commentBean, scb.articleId, scb, sisterCommunityActivity, uiHandler));
	}
	
	private SpannableString setCommentContent(String authorName,String content,String replyTo,int commentType){
		// For example, author "A", replyTo "B" and content "hi" give the prefix "A回复B: " and the
		// text "A回复B: hi  ". A null or empty replyTo drops the reply part, and a null content
		// becomes "". A null authorName prints as "null", because that is how Java string
		// concatenation handles null.
		String author = authorName + ( (replyTo != null && !"".equals(replyTo))? "回复"+ replyTo: "" ) + ": ";
		String textContent =  author + ( (content == null)? "": content ) + "  ";
		SpannableString msp = new SpannableString(textContent);
		// The prefix is drawn dark grey and everything after it, including the two trailing
		// spaces, is drawn lighter grey. For "A: hi  " (length 7), the dark span covers 0 to 3 and
		// the light span covers 3 to 7.
		msp.setSpan(new ForegroundColorSpan(0xFF3F3F3F), 0, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(0xFF8B8B8B), author.length(), textContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// For commentType 1 the two trailing spaces, which were added for this purpose, are
		// replaced on screen by praiseDrawable. In "A: hi  " that is the range 5 to 7.
		if(commentType == 1){
			 ImageSpan span = new ImageSpan(sisterCommunityActivity.praiseDrawable, ImageSpan.ALIGN_BASELINE);
			 msp.setSpan(span, textContent.length() - 2, textContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 }
       	return msp;
	}

}
