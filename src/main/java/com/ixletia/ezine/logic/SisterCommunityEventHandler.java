/*
 * Builds the click, long-click and image-load listeners for the rows of the community feed; each
 * public factory method wraps its arguments in a small inner listener object and returns it. The
 * listeners change the SisterCommunityBean they were given (operatHasShow, hasShowAll, hasPraise,
 * comments), so row state lives on the item rather than the view. Results go back to the screen as
 * message codes sent to a Handler, or through an Observer handed to BaseManager requests.
 * OperatImageViewClick, ShowReplyListener and PraiseButtonClickListener all toggle the same
 * operation bar through the shared operatHasShow flag, so a tap on any of them flips it.
 */
package com.ixletia.ezine.logic;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletia.ezine.PersonalSettingsActivity;
import com.ixletia.ezine.PictureViewActivity;
import com.ixletia.ezine.R;
import com.ixletia.ezine.SisterCommunityActivity;
import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.bean.SisterCommunityBean;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.DeleteCommentResponse;
import com.ixletia.ezine.ui.CommentOperateDialog;
import com.ixletia.ezine.ui.DoovDialog;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.Util;
import com.garratia.lib.ui.AsyncImageView;
import com.garratia.lib.ui.AsyncImageView.OnImageViewLoadListener;
import com.garratia.lib.ui.image.CacheableBitmapDrawable;

public class SisterCommunityEventHandler {
	
	/**
	 * Loading dialog opened by ArticleDelListener after a delete is confirmed, shared by every
	 * ArticleDelListener built from this instance; only dismissProgressDialog closes it.
	 */
	ProgressDialog pd;
	
	/**
	 * Takes articleId before authorId, while SisterCommunityLogic.setArticleDelListener takes
	 * authorId first; the observer receives the delete response.
	 */
	public OnClickListener setArticleDelListener(int articleId, int authorId, BaseManager mManager, Context context,
			Observer observer) {
		return new ArticleDelListener(articleId, authorId, mManager, context, observer);
	}
	
	public OnClickListener setOperatImageViewClick(LinearLayout ll, SisterCommunityBean scb, ImageView operatImageView) {
		return new OperatImageViewClick(ll, scb, operatImageView);
	}
	
	public OnClickListener setShowReplyListener(CommentBean commentBean, int articleId, SisterCommunityBean scb, 
			SisterCommunityEventInterface sisterCommunityEventInterface, LinearLayout ll, ImageView operatImageView) {
		// commentBean may be null; ShowReplyListener then passes null to showReplyEdit along with
		// the article id and bean.
		return new ShowReplyListener(commentBean, articleId, scb, sisterCommunityEventInterface, ll, operatImageView);
	}
	
	public OnLongClickListener setCommentOnLongClick(CommentBean commentBean, int articleId, SisterCommunityBean scb, 
			SisterCommunityEventInterface sisterCommunityEventInterface, SisterCommunityActivity sisterCommunityActivity, 
			LinearLayout commentList, Handler uiHandler) {
		return new CommentLongClick(commentBean, articleId, scb, sisterCommunityEventInterface, 
				sisterCommunityActivity, commentList, uiHandler);
	}
	
	public OnClickListener setCommentOnClick(CommentBean commentBean, int articleId, SisterCommunityBean scb, 
			SisterCommunityActivity sisterCommunityActivity, Handler uiHandler) {
		return new CommentOnClick(commentBean, articleId, scb, sisterCommunityActivity, 
				uiHandler);
	}
	
	public OnClickListener setPraiseButtonClickListener(int articleId, SisterCommunityBean scb,
			BaseManager mManager, Context context, Handler uiHandler, Observer observer,
			LinearLayout ll, ImageView operatImageView, boolean hasPraise) {
		return new PraiseButtonClickListener(articleId, scb, mManager, context, uiHandler, observer, ll,
				operatImageView, hasPraise);
	}
	
	public OnClickListener setToUsersCommentClickListner(int userId,
			String userName, String headImgUrl, String backgroundUrl,
			Context context) {
		return new ToUsersComment(userId, userName, headImgUrl, backgroundUrl, context);
	}
	
	public OnClickListener setPictureOnClick(String url, String thumbUrl, int index, Context context) {
		return new PictureOnClick(url, thumbUrl, index, context);
	}
	
	/**
	 * Same as the four-argument overload with a null thumbnail list, so the picture viewer gets no
	 * "thumbUrl" extra.
	 */
	public OnClickListener setPictureOnClick(String url, int index, Context context) {
		return new PictureOnClick(url, null, index, context);
	}
	
	public OnImageViewLoadListener setNamingLoadListener(Handler uiHandler) {
		return new NamingPicLoadingListener(uiHandler);
	}
	
	public OnClickListener setAllContentOnClick(TextView contentTextView, TextView allContentTextView, SisterCommunityBean scb) {
		return new OnAllContentClick(contentTextView, allContentTextView, scb);
	}
	
	public OnClickListener setToUserInfoOnClick(int userId, String nickName, Context context) {
		return new ToUserInfo(userId, nickName, context);
	}
	/**
	 * 发表内容的图片加载监听器
	 * 
	 */
	class NamingPicLoadingListener implements OnImageViewLoadListener {
		Handler uiHandler;
		
		NamingPicLoadingListener(Handler uiHandler) {
			this.uiHandler = uiHandler;
		}
		
		@Override
		public void onLoadingStarted(AsyncImageView imageView) {
		}

		@Override
		public void onLoadingEnded(AsyncImageView imageView, CacheableBitmapDrawable image) {
			// Sends SHOW_NAMING when a picture finishes loading and HIDE_NAMING when it fails. The
			// handler decides what to redraw.
			uiHandler.sendEmptyMessage(SisterCommunityActivity.SHOW_NAMING);
		}

		@Override
		public void onLoadingFailed(AsyncImageView imageView, Throwable throwable) {
			uiHandler.sendEmptyMessage(SisterCommunityActivity.HIDE_NAMING);
		}
		
	}
	
	class OnAllContentClick implements OnClickListener {
		TextView contentTextView, allContentTextView;
		SisterCommunityBean scb;
		
		public OnAllContentClick(TextView contentTextView, TextView allContentTextView, SisterCommunityBean scb){
			this.contentTextView = contentTextView;
			this.allContentTextView = allContentTextView;
			this.scb = scb;
		}
		
		@Override
		public void onClick(View v) {
			// setFilters replaces any filters the TextView already had, and TextView applies its
			// filters in setText, so content longer than 500 characters is still cut to 500 here.
			contentTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
			contentTextView.setText(scb.content);
			allContentTextView.setVisibility(TextView.GONE);
			// Stored on the bean rather than the view, so the expanded state stays with the item.
			scb.hasShowAll = true;
		}
		
	}
	
	class PictureOnClick implements OnClickListener{

		String url, thumbUrl;
		Context context;
		int index;
		
		PictureOnClick(String url, String thumbUrl, int index, Context context) {
			this.url = url;
			this.context = context;
			this.index = index;
			this.thumbUrl = thumbUrl;
		}
		
		@Override
		public void onClick(View v) {
			// A null url makes the tap do nothing.
			if(url != null){
				Bundle data = new Bundle();
				// The url string holds several pictures separated by semicolons: "a.jpg;b.jpg"
				// with index 1 sends the array [a.jpg, b.jpg] and initIndex 1.
				data.putStringArray("picUrl", url.split(";"));
				if(thumbUrl != null) {
					data.putStringArray("thumbUrl", thumbUrl.split(";"));
				}
				data.putInt("initIndex", index);
				Util.startActivity(context, PictureViewActivity.class, data);
			}
		}
		
	}
	
	/**
	 * Shows or hides the operation bar ll with a horizontal slide and swaps the arrow icon to
	 * match.
	 */
	public class OperatImageViewClick implements OnClickListener {
		LinearLayout ll;
		SisterCommunityBean scb;
		ImageView operatImageView;
		
		public OperatImageViewClick(LinearLayout ll, SisterCommunityBean scb, ImageView operatImageView) {
			this.ll = ll;
			this.scb = scb;
			this.operatImageView = operatImageView;
		}
		
		@Override
		public void onClick(View v) {
			TranslateAnimation animation = null;
			// Showing makes the bar visible at once, then slides it in from 180 px to the right.
			// Hiding slides it 180 px right and only sets INVISIBLE and restores the icon when the
			// animation ends, so the bar stays on screen during the slide.
			if(!scb.operatHasShow){
				ll.setVisibility(LinearLayout.VISIBLE);
				operatImageView.setImageResource(R.drawable.btn_sister_operator_down);
				scb.operatHasShow = true;
				animation = new TranslateAnimation(180, 0, 0, 0);
			}else{
				// The flag flips before the animation ends, so a second tap during the slide-out
				// starts a slide-in.
				scb.operatHasShow = false;
				animation = new TranslateAnimation(0, 180, 0, 0);
				animation.setAnimationListener(new AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ll.setVisibility(LinearLayout.INVISIBLE);
						operatImageView.setImageResource(R.drawable.btn_sister_operator);
					}
				});
			}
			// 300 ms slide, played once.
			animation.setDuration(300);
			animation.setRepeatCount(0);
			ll.startAnimation(animation);
		}
	}
	
	class ArticleDelListener implements OnClickListener{

		int articleId = 0, authorId = 0, delIndex = -1;
		
		final BaseManager mManager;
		final Context context;
		final Observer observer;
		
		ArticleDelListener(int articleId, int authorId, BaseManager mManager, Context context,
				Observer observer) {
			this.articleId = articleId;
			this.authorId = authorId;
			this.mManager = mManager;
			this.context = context;
			this.observer = observer;
		}
		
		@Override
		public void onClick(View v) {
			// Asks for confirmation first; nothing is sent if the user cancels.
			DoovDialog mDoovDialog = new DoovDialog(context, context.getResources().getString(R.string.sister_article_delete_tip)){
				@Override
				public void doOk() {
					this.dismiss();
					// Any dialog still held in pd is closed before a new one is stored, so pd
					// holds only the most recent one. The dialog is created with false, unlike the
					// comment deletes below, which pass true.
					mManager.delSisterCommunityArticle(context, articleId, authorId, observer);
					if(pd != null) {
						pd.dismiss();
					}
					pd = Util.showLoadingDialog(context, context.getString(R.string.waiting_tip), false);
					super.doOk();
				}
				
				@Override
				public void doCancle() {
					this.dismiss();
					super.doCancle();
				}
			};
			mDoovDialog.show();
		}
		
	}
	/**
	 * 显示回复对话框
	 * 以及对操作栏的显示或隐藏
	 */
	public class ShowReplyListener implements OnClickListener {
		int articleId;
		CommentBean commentBean;
		SisterCommunityBean scb;
		SisterCommunityEventInterface sisterCommunityEventInterface;
		ImageView operatImageView;
		LinearLayout ll;
		
		public ShowReplyListener(CommentBean commentBean, int articleId, SisterCommunityBean scb, 
				SisterCommunityEventInterface sisterCommunityEventInterface, LinearLayout ll, 
				ImageView operatImageView) {
			this.commentBean = commentBean;
			this.articleId = articleId;
			this.scb = scb;
			this.sisterCommunityEventInterface = sisterCommunityEventInterface;
			this.operatImageView = operatImageView;
			this.ll = ll;
		}
		@Override
		public void onClick(View v) {
			// Opens the reply editor first, then toggles the operation bar exactly as
			// OperatImageViewClick does.
			if(commentBean != null) {
				sisterCommunityEventInterface.showReplyEdit(commentBean, articleId, scb);
			} else {
				sisterCommunityEventInterface.showReplyEdit(null, articleId, scb);
			}
			TranslateAnimation animation = null;
			if(!scb.operatHasShow){
				ll.setVisibility(LinearLayout.VISIBLE);
				operatImageView.setImageResource(R.drawable.btn_sister_operator_down);
				scb.operatHasShow = true;
				animation = new TranslateAnimation(180, 0, 0, 0);
			}else{
				scb.operatHasShow = false;
				animation = new TranslateAnimation(0, 180, 0, 0);
				animation.setAnimationListener(new AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ll.setVisibility(LinearLayout.INVISIBLE);
						operatImageView.setImageResource(R.drawable.btn_sister_operator);
					}
				});
			}
			animation.setDuration(300);
			animation.setRepeatCount(0);
			ll.startAnimation(animation);
		}
		
	}
	
	/**
	 * 评论长按事件
	 * 此事件调出评论长按对话框
	 */
	public class CommentLongClick implements OnLongClickListener, Observer {

		int articleId;
		CommentBean commentBean;
		SisterCommunityBean scb;
		SisterCommunityEventInterface sisterCommunityEventInterface;
		SisterCommunityActivity sisterCommunityActivity;
		/**
		 * Separate from the outer pd, so dismissProgressDialog does not close this dialog; update
		 * closes it.
		 */
		ProgressDialog pd;
		LinearLayout commentList;
		Handler uiHandler;
		
		public CommentLongClick(CommentBean commentBean, int articleId, SisterCommunityBean scb, 
				SisterCommunityEventInterface sisterCommunityEventInterface, 
				SisterCommunityActivity sisterCommunityActivity, LinearLayout commentList,
				Handler uiHandler) {
			this.commentBean = commentBean;
			this.articleId = articleId;
			this.scb = scb;
			this.sisterCommunityEventInterface = sisterCommunityEventInterface;
			this.sisterCommunityActivity = sisterCommunityActivity;
			this.commentList = commentList;
			this.uiHandler = uiHandler;
		}
		
		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so no click is delivered to the same view
			// afterwards.
			showCommentOperate();
			return true;
		}
		
		private void showCommentOperate() {
			CommentOperateDialog sisterCommentOperateDialog = new CommentOperateDialog(sisterCommunityActivity, false, true) {
				@Override
				public void doGoToReply() {
					// The reply option opens the editor aimed at this comment.
					sisterCommunityEventInterface.showReplyEdit(commentBean, articleId, scb);
					this.dismiss();
				}
				
				@Override
				public void doGoToDelete() {
					DoovDialog mDoovDialog = new DoovDialog(sisterCommunityActivity, 
							sisterCommunityActivity.getResources().getString(R.string.sister_article_delete_tip)
						){
						@Override
						public void doOk() {
							this.dismiss();
							/**
							 * 先删除后网络间
							 */
							scb.comments.remove(commentBean);
							// With a user id of 0 the comment stays removed from the bean, but no
							// request is sent and super.doOk is not called.
							if(Constants.userBean.id != 0) {
								// Passing CommentLongClick.this makes update below receive the
								// server result.
								sisterCommunityActivity.getBaseManager().deleteComment(sisterCommunityActivity, Constants.userBean.id, commentBean.commentId, CommentLongClick.this);
								// A failure to show the loading dialog is ignored; pd then stays
								// as it was, and update's own try absorbs a null pd.
								try{
									pd = Util.showLoadingDialog(sisterCommunityActivity, 
											sisterCommunityActivity.getString(R.string.waiting_tip), true);
								}catch(Exception e) {
									
								}
								super.doOk();
							}
						}
						
						@Override
						public void doCancle() {
							this.dismiss();
							super.doCancle();
						}
					};
					mDoovDialog.show();
				}
			};
			sisterCommentOperateDialog.show();
		}
		
		@Override
		public void update(Observable o, BaseResponse response) {
			try {
				pd.dismiss();
			} catch(Exception e) {
				
			}
			// A null response or a nonzero errorCode counts as failure. A successful response of
			// any type other than DeleteCommentResponse sends no message.
			if(response == null || response.errorCode != 0) {
				uiHandler.sendEmptyMessage(SisterCommunityActivity.DELETE_COMMENT_FAIL);
			} else {
				if(response instanceof DeleteCommentResponse) {
					// This second remove covers a list refilled since the optimistic remove. A
					// failed delete sends DELETE_COMMENT_FAIL and does not put the comment back.
					scb.comments.remove(commentBean);
					uiHandler.sendEmptyMessage(SisterCommunityActivity.DELETE_COMMENT_SUCCESS);
				}
			}
		}
		
	}
	
	/**
	 * 评论点击事件
	 * 此事件调出评论操作对话框
	 */
	public class CommentOnClick implements OnClickListener, Observer {

		int articleId;
		CommentBean commentBean;
		SisterCommunityBean scb;
		SisterCommunityActivity sisterCommunityActivity;
		/**
		 * Kept per listener, like CommentLongClick.pd, and closed in update.
		 */
		ProgressDialog pd;
		LinearLayout commentList;
		Handler uiHandler;
		
		public CommentOnClick(CommentBean commentBean, int articleId, SisterCommunityBean scb, 
				SisterCommunityActivity sisterCommunityActivity, Handler uiHandler) {
			this.commentBean = commentBean;
			this.articleId = articleId;
			this.scb = scb;
			this.sisterCommunityActivity = sisterCommunityActivity;
			this.uiHandler = uiHandler;
		}
		
		@Override
		public void onClick(View v) {
			showCommentOperate();
		}
		
		private void showCommentOperate() {
			// Only the delete option is overridden here; the reply action handled by
			// CommentLongClick is not.
			CommentOperateDialog sisterCommentOperateDialog = new CommentOperateDialog(sisterCommunityActivity, true, false) {
				@Override
				public void doGoToDelete() {
					DoovDialog mDoovDialog = new DoovDialog(sisterCommunityActivity, 
							sisterCommunityActivity.getResources().getString(R.string.sister_article_delete_tip)
						){
						@Override
						public void doOk() {
							this.dismiss();
							/**
							 * 先删除后网络间
							 */
							scb.comments.remove(commentBean);
							// Same flow as CommentLongClick: the comment is removed from the bean
							// before the request, and a user id of 0 sends nothing.
							if(Constants.userBean.id != 0) {
								sisterCommunityActivity.getBaseManager().deleteComment(sisterCommunityActivity, Constants.userBean.id, commentBean.commentId, CommentOnClick.this);
								try{
									pd = Util.showLoadingDialog(sisterCommunityActivity, 
											sisterCommunityActivity.getString(R.string.waiting_tip), true);
								}catch(Exception e) {
									
								}
								super.doOk();
							}
						}
						
						@Override
						public void doCancle() {
							this.dismiss();
							super.doCancle();
						}
					};
					mDoovDialog.show();
				}
			};
			sisterCommentOperateDialog.show();
		}
		
		@Override
		public void update(Observable o, BaseResponse response) {
			try {
				pd.dismiss();
			} catch(Exception e) {
				
			}
			// Like CommentLongClick.update: DELETE_COMMENT_FAIL on any failure,
			// DELETE_COMMENT_SUCCESS after a confirmed comment delete.
			if(response == null || response.errorCode != 0) {
				uiHandler.sendEmptyMessage(SisterCommunityActivity.DELETE_COMMENT_FAIL);
			} else {
				if(response instanceof DeleteCommentResponse) {
					scb.comments.remove(commentBean);
					uiHandler.sendEmptyMessage(SisterCommunityActivity.DELETE_COMMENT_SUCCESS);
				}
			}
		}
		
	}
	public class PraiseButtonClickListener implements OnClickListener {

		int articleId;
		SisterCommunityBean scb;
		final Handler uiHandler;
		final BaseManager mManager;
		final Context context;
		final Observer observer;
		ImageView operatImageView;
		LinearLayout ll;
		/**
		 * Starts from the caller's value and becomes true after the first praise sent through this
		 * listener.
		 */
		boolean hasPraise;
		
		public PraiseButtonClickListener(int articleId, SisterCommunityBean scb, 
				BaseManager mManager, Context context, Handler uiHandler,
				Observer observer, LinearLayout ll, ImageView operatImageView, boolean hasPraise) {
			this.articleId = articleId;
			this.scb = scb;
			this.mManager = mManager;
			this.context = context;
			this.observer = observer;
			this.uiHandler = uiHandler;
			this.operatImageView = operatImageView;
			this.ll = ll;
			this.hasPraise = hasPraise;
		}
		
		@Override
		public void onClick(View v) {
			TranslateAnimation animation = null;
			if(!scb.operatHasShow){
				ll.setVisibility(LinearLayout.VISIBLE);
				operatImageView.setImageResource(R.drawable.btn_sister_operator_down);
				scb.operatHasShow = true;
				animation = new TranslateAnimation(180, 0, 0, 0);
			}else{
				scb.operatHasShow = false;
				animation = new TranslateAnimation(0, 180, 0, 0);
				animation.setAnimationListener(new AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ll.setVisibility(LinearLayout.INVISIBLE);
						operatImageView.setImageResource(R.drawable.btn_sister_operator);
					}
				});
			}
			animation.setDuration(300);
			animation.setRepeatCount(0);
			ll.startAnimation(animation);
			// Every tap toggles the operation bar. A user id of 0 gets only the toggle, with no
			// praise request.
			if(Constants.userBean.id == 0) {
				
			} else if(!hasPraise) {
				// The praised state is set before the request is sent, without waiting for the
				// reply, and a later tap on this listener sends no second praise.
				scb.hasPraise = 1;
				hasPraise = true;
				// The reply reaches the caller's observer; hasPraise is not reset here if the
				// request fails.
				this.mManager.praiseArticle(context, articleId, Constants.userBean.id, 1, observer);
			}
		}

	}
	
	class ToUsersComment implements OnClickListener {
		String userName, headImgUrl, backgroundUrl;
		Context context;
		int userId;
		
		ToUsersComment(int userId, String userName, String headImgUrl, String backgroundUrl, Context context){
			this.userId = userId;
			this.userName = userName;
			this.headImgUrl = headImgUrl;
			this.backgroundUrl = backgroundUrl;
			this.context = context;
		}
		
		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			data.putInt("userId", userId);
			data.putString("userName", userName);
			data.putString("headImgUrl", headImgUrl);
			data.putString("backgroundUrl", backgroundUrl);
			// Opens SisterCommunityActivity again, passing the chosen user's id, name and images
			// as extras.
			Util.startActivity(context, SisterCommunityActivity.class, data);
		}
		
	}
	
	class ToUserInfo implements OnClickListener {

		int userId;
		String nickName;
		Context context;
		
		ToUserInfo(int userId, String nickName, Context context){
			this.userId = userId;
			this.nickName = nickName;
			this.context = context;
		}
		
		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			data.putInt("userId", userId);
			// The nickname is sent under the key "userName".
			data.putString("userName", nickName);
			Util.startActivity(context, PersonalSettingsActivity.class, data);
		}
		
	}
	
	/**
	 * Closes only the outer pd left by ArticleDelListener; the reference is kept, so a later
	 * confirm closes it again before replacing it.
	 */
	public void dismissProgressDialog() {
		if(pd != null) {
			pd.dismiss();
		}
	}
	
}
