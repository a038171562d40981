/*
 * Shows one sister-community post as the header of a pull-to-refresh list, with its comments as
 * rows, and lets the user praise the post, comment on it, reply to or delete comments, and delete
 * their own post. initView requests the post detail, and this activity is the Observer for every
 * request it sends. update turns each response into a uiHandler message, and handleMessage changes
 * the views. The detail must arrive first, because setContentDetailValue creates scb.comments,
 * sets the adapter and asks for the first comment page. pageIndex and pageSize drive paging, and
 * hasModify decides whether leaving returns a result to the caller.
 */
package com.ixletia.ezine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.bean.SisterCommunityBean;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.logic.SisterCommunityEventHandler;
import com.ixletia.ezine.logic.SisterCommunityEventInterface;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.CommentResponse;
import com.ixletia.ezine.response.DelSisterCommunityArticleResponse;
import com.ixletia.ezine.response.DeleteCommentResponse;
import com.ixletia.ezine.response.GetCommentResponse;
import com.ixletia.ezine.response.GetSisterArticleDetailResponse;
import com.ixletia.ezine.response.PraiseResponse;
import com.ixletia.ezine.ui.CommentOperateDialog;
import com.ixletia.ezine.ui.DoovDialog;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garratia.lib.ui.AsyncImageView;
import com.garratia.lib.ui.PullToRefreshBase;
import com.garratia.lib.ui.PullToRefreshListView;
import com.garratia.lib.utils.GToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 姐妹圈详细内容及留言界面
 */
public class SisterContentDetailActivity extends BaseActivity implements OnClickListener, SisterCommunityEventInterface {
	/**
	 * One-based page number for getComment. Reset to 1 on a head refresh and after a successful
	 * comment or praise, and raised by one on a foot refresh.
	 */
	int pageIndex = 1;
	/**
	 * Starts at 20 but can grow after a comment or praise, when the list is reloaded as a single
	 * page.
	 */
	int pageSize = 20;
	int articleId = 0;
	int commentId = 0;
	int type = 0;
	LayoutInflater layoutInflater;
	ContentDetailViewHolder contentViewHolder;
	PullToRefreshListView articleContentListView;
	CommentListAdapter commentListAdapter;
	View contentDetailView;
	/**
	 * Read from dimension resources in onCreate and used as the pixel size of each thumbnail view.
	 */
	float imageThumbnailHeight = 0, imageThumbnailWidth = 0;
	LinearLayout replayLayout;
	EditText replyEditText;
	Button sendCommentButton;
	/**
	 * Builds the click listeners for post delete, the operation panel toggle, opening the reply
	 * box and picture taps, and owns the progress dialog dismissed on DEL_SUCCESS and DEL_FAIL.
	 */
	SisterCommunityEventHandler eventHandler = new SisterCommunityEventHandler();
	/**
	 * Codes for uiHandler messages. Code 0 (post detail ready) and COMMENT_MODIFY (1) are declared
	 * further down.
	 */
	private final int LIST_LOAD_FINISH = 3;
	private final int DEL_SUCCESS = 4;
	private final int DEL_FAIL = 5;
	private final int SEND_COMMENT_FAIL = 6;
	private final int SEND_COMMENT_SUCCESS = 7;
	private final int DELETE_COMMENT_SUCCESS = 8;
	private final int DELETE_COMMENT_FAIL = 9;
	private final int HAS_PRAISE = 10;
	private final int HAS_COMMENT =11;
	private final int SEND_COMMENT_ERROR = 12;

	DisplayImageOptions mOption;
	/**
	 * Set by update from the detail response and handed to setContentDetailValue through message
	 * 0, where it also becomes scb.
	 */
	public SisterCommunityBean sisterCommunityBean;
	/**
	 * The displayed post. Its comments list is the data the adapter and the delete listeners read
	 * and change.
	 */
	SisterCommunityBean scb;
	String createTip;
	/**
	 * Drawn inside comment text by an ImageSpan for praise-type comments.
	 */
	public Drawable praiseDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoad();
		setContentView(R.layout.sc_content_detail_activity);
		imageThumbnailHeight = getResources().getDimension(R.dimen.sister_community_image_thumbnial_height);
		imageThumbnailWidth = getResources().getDimension(R.dimen.sister_community_image_thumbnial_width);
		praiseDrawable = getResources().getDrawable(R.drawable.praise);
		// An ImageSpan sizes and draws its drawable by the drawable's bounds, so they are set once
		// here to the intrinsic size.
		praiseDrawable.setBounds(0, 0, praiseDrawable.getIntrinsicWidth(), praiseDrawable.getIntrinsicHeight());
		createTip = getResources().getString(R.string.commit_at);
	}

	private void initImageLoad() {
		mOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_img3).showImageForEmptyUri(R.drawable.load_img3).showImageOnFail(R.drawable.load_img3).cacheInMemory(false).cacheOnDisc(true).build();
	}

	@Override
	protected void initView() {
		findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set only when something changed. Either way the activity finishes.
				if (hasModify) {
					backForResult();
					finish();
				} else {
					finish();
				}
			}
		});
		layoutInflater = getLayoutInflater();
		contentViewHolder = new ContentDetailViewHolder();
		// The sister_community_item layout is reused as the list header. Its time line and divider
		// are hidden here, and the all-content view is hidden in setContentDetailViewHolder.
		contentDetailView = layoutInflater.inflate(R.layout.sister_community_item, null);
		contentDetailView.findViewById(R.id.timeLine).setVisibility(View.GONE);
		contentDetailView.findViewById(R.id.divderLine).setVisibility(View.GONE);
		setContentDetailViewHolder();
		articleContentListView = (PullToRefreshListView) findViewById(R.id.articleContent);
		// The post scrolls with the comments because it is a header of the list. It is added
		// before setContentDetailValue sets the adapter.
		articleContentListView.refreshableView.addHeaderView(contentDetailView);
		commentListAdapter = new CommentListAdapter();
		articleId = getIntent().getIntExtra("articleId", 0);
		// back reads the reply layout whether or not an article is shown.
		replayLayout = (LinearLayout) findViewById(R.id.replayLayout);
		// An articleId of 0 means the extra was absent. In that case no detail is requested and
		// the other reply views stay null.
		if (articleId != 0) {
			commentId = getIntent().getIntExtra("commentId", 0);
			// The commentId extra defaults to 0 and goes with the detail request. The answer comes
			// back to update as a GetSisterArticleDetailResponse.
			mManager.getSisterArticleDetail(this, Constants.userBean.id, articleId, commentId, this);
			replyEditText = (EditText) findViewById(R.id.replyEditText);
			sendCommentButton = (Button) findViewById(R.id.sendCommentButton);
			replyTextHint = getResources().getString(R.string.sister_comment_reply);
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only hides an open reply box. A later one leaves.
		if (replayLayout.getVisibility() == View.VISIBLE) {
			replayLayout.setVisibility(View.GONE);
		} else {
			if (hasModify) {
				backForResult();
			}
			finish();
		}
	}

	/**
	 * Echoes the dataIndex and type extras of the starting intent, -1 when absent, together with
	 * hasModify. Every caller finishes right after it.
	 */
	private void backForResult() {
		Intent intent = new Intent();
		// 操作的数据在列表中的位置
		int dataIndex = getIntent().getIntExtra("dataIndex", -1);
		// 操作的是何状态的数据
		int type = getIntent().getIntExtra("type", -1);
		intent.putExtra("dataIndex", dataIndex);
		intent.putExtra("type", type);

		// 是否有修改
		intent.putExtra("hasModify", hasModify);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Looks the header's views up once, so setContentDetailValue can fill them without searching
	 * the layout again.
	 */
	private void setContentDetailViewHolder() {
		contentViewHolder.authorNameTextView = (TextView) contentDetailView.findViewById(R.id.authorNameTextView);
		contentViewHolder.contentTextView = (TextView) contentDetailView.findViewById(R.id.contentTextView);
		contentDetailView.findViewById(R.id.allContentTextView).setVisibility(View.GONE);
		contentViewHolder.createTime = (TextView) contentDetailView.findViewById(R.id.createTime);
		contentViewHolder.deleteTextView = (TextView) contentDetailView.findViewById(R.id.deleteTextView);
		contentViewHolder.headImageView = (AsyncImageView) contentDetailView.findViewById(R.id.headImageView);
		contentViewHolder.imagesGallery = (LinearLayout) contentDetailView.findViewById(R.id.imagesGallery);
		contentViewHolder.commentMore = (TextView) contentDetailView.findViewById(R.id.commentMore);
		contentViewHolder.operatLL = (LinearLayout) contentDetailView.findViewById(R.id.operatLL);
		contentViewHolder.operatImageView = (ImageView) contentDetailView.findViewById(R.id.operatImageView);
		contentViewHolder.commentImageView = (ImageView) contentDetailView.findViewById(R.id.commentImageView);
		contentViewHolder.praiseImageView = (ImageView) contentDetailView.findViewById(R.id.praiseImageView);

	}

	private void setContentDetailValue(final SisterCommunityBean scb) {
		this.scb = scb;
		// A fresh empty list replaces whatever the bean held. Rows appear only when the getComment
		// call below answers.
		this.scb.comments = new ArrayList<CommentBean>();
		contentViewHolder.authorNameTextView.setText(scb.author);
		contentViewHolder.contentTextView.setText(scb.content);
		contentViewHolder.createTime.setText(createTip + Util.getTimeDescription(scb.createTime));
		contentViewHolder.headImageView.setDefaultImageResource(R.drawable.default_head_img);
		contentViewHolder.headImageView.setUrl(scb.headImgUrl);
		contentViewHolder.imagesGallery.setVisibility(View.GONE);
		// An empty thumbnail string still reaches addImageThumbnailView, which hides the gallery
		// again.
		if (scb.imagesThumbnailUrl != null) {
			contentViewHolder.imagesGallery.setVisibility(View.VISIBLE);
			addImageThumbnailView(scb.imagesThumbnailUrl, contentViewHolder.imagesGallery, scb.images);
		}
		// The delete link is shown only when the post has an author and its author id equals the
		// logged-in user's id.
		if (scb.author != null && Constants.userBean != null && scb.authorId == Constants.userBean.id) {
			contentViewHolder.deleteTextView.setVisibility(View.VISIBLE);
			contentViewHolder.deleteTextView.setOnClickListener(eventHandler.setArticleDelListener(scb.articleId, Constants.userBean.id, mManager, this, this));
		} else {
			contentViewHolder.deleteTextView.setVisibility(View.GONE);
			contentViewHolder.deleteTextView.setOnClickListener(null);
		}
		contentViewHolder.headImageView.setOnClickListener(null);
		// The same bean's operatHasShow flag tracks whether the operation panel is open, and the
		// check below restores that state.
		contentViewHolder.operatImageView.setOnClickListener(eventHandler.setOperatImageViewClick(contentViewHolder.operatLL, scb, contentViewHolder.operatImageView));
		if (scb.operatHasShow) {
			contentViewHolder.operatLL.setVisibility(View.VISIBLE);
		} else {
			contentViewHolder.operatLL.setVisibility(View.INVISIBLE);
		}
		// A null comment bean makes the reply target the post itself, so sendComment later
		// receives -1 as replyCommentId.
		contentViewHolder.commentImageView.setOnClickListener(eventHandler.setShowReplyListener(null, scb.articleId, scb, this, contentViewHolder.operatLL, contentViewHolder.operatImageView));
		// An already praised post gets the praised icon and no click listener, so it cannot be
		// praised again.
		if (scb.hasPraise > 0) {
			setHasPraise(contentViewHolder.praiseImageView);
		} else {
			// Only a post not yet praised gets the praise listener.
			contentViewHolder.praiseImageView.setOnClickListener(new PraiseButtonClickListener(articleId, scb, mManager, this, uiHandler, this, contentViewHolder.operatLL, contentViewHolder.operatImageView));
		}
		// The request uses the articleId taken from the intent, not scb.articleId.
		mManager.getComment(this, articleId, 1, pageIndex, pageSize, Constants.userBean.id, this);
		// The adapter is attached only after scb and its comments list exist, because getCount
		// reads scb.comments directly.
		articleContentListView.refreshableView.setAdapter(commentListAdapter);
		articleContentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefreshFromHead() {
				// A head pull reloads page 1, and update then replaces the list instead of
				// appending to it.
				pageIndex = 1;
				mManager.getComment(SisterContentDetailActivity.this, articleId, 1, pageIndex, pageSize, Constants.userBean.id, SisterContentDetailActivity.this);
			}

			@Override
			public void onRefreshFromFoot() {
				// A foot pull asks for the next page, which update appends. For example, page 2
				// with size 20 adds up to 20 more rows after the first 20.
				pageIndex++;
				mManager.getComment(SisterContentDetailActivity.this, articleId, 1, pageIndex, pageSize, Constants.userBean.id, SisterContentDetailActivity.this);
			}
		});
	}

	/**
	 * Clearing the listener stops a second tap from sending another praise request.
	 */
	private void setHasPraise(ImageView praiseImageView) {
		praiseImageView.setImageResource(R.drawable.praised);
		praiseImageView.setOnClickListener(null);
	}

	class ViewHolder {
		TextView commentTextView;
		ImageView arrowImageView;
	}

	class ContentDetailViewHolder {
		TextView authorNameTextView, contentTextView, createTime, deleteTextView, commentMore;
		AsyncImageView headImageView;
		LinearLayout imagesGallery, operatLL;
		ImageView commentImageView, operatImageView, praiseImageView;
	}

	/**
	 * Rows come straight from scb.comments, so removing a bean from that list and calling
	 * notifyDataSetChanged removes its row.
	 */
	class CommentListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return scb.comments.size();
		}

		@Override
		public Object getItem(int position) {
			return scb.comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view without a holder tag is inflated afresh like a new one.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.sister_detail_comment_item, null);
				holder.commentTextView = (TextView) convertView.findViewById(R.id.commentView);
				holder.arrowImageView = (ImageView) convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CommentBean cb = scb.comments.get(position);

			setCommentTextview(holder.commentTextView, cb, articleId);
			// Only the first comment row shows the arrow image.
			if (position == 0) {
				holder.arrowImageView.setVisibility(View.VISIBLE);
			} else {
				holder.arrowImageView.setVisibility(View.GONE);
			}
			// A new listener is made at each bind so it holds the bean shown at this position.
			// Long click works on every comment, whoever wrote it.
			holder.commentTextView.setOnLongClickListener(new CommentLongClick(cb, articleId, scb, SisterContentDetailActivity.this));
			return convertView;
		}

	}

	private void setCommentTextview(TextView tv, CommentBean commentBean, int articleId) {
		tv.setText(setCommentContent(commentBean.author, commentBean.comment, commentBean.replyAuthor, commentBean.commentType));
		// A tap opens the delete dialog only on the user's own comments. Taps on other comments do
		// nothing.
		if (commentBean.authorId == Constants.userBean.id) {
			tv.setOnClickListener(new CommentOnClick(commentBean, articleId, scb, this, uiHandler));
		} else {
			tv.setOnClickListener(null);
		}
	}

	/**
	 * Builds "author回复replyTo: content  ", leaving out the reply part when replyTo is null and
	 * treating a null content as empty.
	 */
	private SpannableString setCommentContent(String authorName, String content, String replyTo, int commentType) {
		// For example, author "ab" with no reply target gives "ab: " (4 characters), and content
		// "hi" makes the text "ab: hi  " (8 characters).
		String author = authorName + (replyTo == null ? "" : "回复" + replyTo) + ": ";
		String textContent = author + (content == null ? "" : content) + "  ";
		SpannableString msp = new SpannableString(textContent);
		// The author prefix, characters 0 to 4 in that example, is dark grey. The remainder, 4 to
		// 8, is light grey.
		msp.setSpan(new ForegroundColorSpan(0xff3f3f3f), 0, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(0xff8b8b8b), author.length(), textContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (commentType == 1) {
			// 为点赞评论，则显示一个点赞的符号
			ImageSpan span = new ImageSpan(praiseDrawable, ImageSpan.ALIGN_BASELINE);
			// The praise icon covers the two trailing spaces, characters 6 to 8 in the example, so
			// no text is hidden.
			msp.setSpan(span, textContent.length() - 2, textContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return msp;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Handles a tap on one of the user's own comments, which offers delete only, and observes the
	 * delete request it sends.
	 */
	public class CommentOnClick implements OnClickListener, Observer {
		CommentBean commentBean;
		int articleId;
		SisterCommunityBean scb;
		SisterContentDetailActivity sisterContentDetailActivity;
		LinearLayout commentList;
		ProgressDialog pd;
		Handler uiHandler;

		public CommentOnClick(CommentBean commentBean, int articleId, SisterCommunityBean scb, SisterContentDetailActivity sisterContentDetailActivity, Handler uiHandler) {
			this.commentBean = commentBean;
			this.articleId = articleId;
			this.scb = scb;
			this.sisterContentDetailActivity = sisterContentDetailActivity;
			this.uiHandler = uiHandler;
		}

		@Override
		public void onClick(View v) {
			showCommentOperate();
		}

		private void showCommentOperate() {
			// The two flags passed to CommentOperateDialog here are the reverse of those used in
			// CommentLongClick, and only doGoToDelete is overridden.
			CommentOperateDialog sisterCommentOperateDialog = new CommentOperateDialog(sisterContentDetailActivity, true, false) {
				@Override
				public void doGoToDelete() {
					DoovDialog mDoovDialog = new DoovDialog(sisterContentDetailActivity, sisterContentDetailActivity.getResources().getString(R.string.sister_article_delete_tip)) {
						@Override
						public void doOk() {
							dismiss();
							// The bean leaves the local list as soon as the user confirms, before
							// the server answers and even when no request is sent. The row goes
							// away only when notifyDataSetChanged runs on DELETE_COMMENT_SUCCESS.
							scb.comments.remove(commentBean);
							// A user id of 0 sends no request, and in that case super.doOk is also
							// skipped.
							if (Constants.userBean.id != 0) {
								sisterContentDetailActivity.mManager.deleteComment(sisterContentDetailActivity, Constants.userBean.id, commentBean.commentId, CommentOnClick.this);
								try {
									// If showing the loading dialog throws, pd stays null, and the
									// try in update absorbs the failed dismiss.
									pd = Util.showLoadingDialog(sisterContentDetailActivity, sisterContentDetailActivity.getString(R.string.waiting_tip), true);
								} catch (Exception e) {
								}
								super.doOk();
							}
						}

						public void doCancle() {
							dismiss();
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
			} catch (Exception e) {
			}
			// Any other successful response type is ignored. A null or failed response shows the
			// delete failure toast.
			if (response != null && response.errorCode == 0) {
				if (response instanceof DeleteCommentResponse) {
					// List.remove returns false when the bean is already gone, so this second
					// removal changes nothing after the one in doOk.
					scb.comments.remove(commentBean);
					uiHandler.sendEmptyMessage(DELETE_COMMENT_SUCCESS);
				}
			} else {
				uiHandler.sendEmptyMessage(DELETE_COMMENT_FAIL);
			}
		}
	}

	/**
	 * Handles a long press on any comment, offering reply and delete, and observes the delete
	 * request it sends. It uses the activity's mManager and uiHandler directly.
	 */
	public class CommentLongClick implements OnLongClickListener, Observer {
		CommentBean commentBean;
		int articleId;
		SisterCommunityBean scb;
		SisterCommunityEventInterface sisterCommunityEventInterface;
		LinearLayout commentList;
		ProgressDialog pd;

		public CommentLongClick(CommentBean commentBean, int articleId, SisterCommunityBean scb, SisterCommunityEventInterface sisterCommunityEventInterface) {
			this.commentBean = commentBean;
			this.articleId = articleId;
			this.scb = scb;
			this.sisterCommunityEventInterface = sisterCommunityEventInterface;
		}

		@Override
		public boolean onLongClick(View v) {
			showCommentOperate();
			return true;
		}

		private void showCommentOperate() {
			CommentOperateDialog sisterCommentOperateDialog = new CommentOperateDialog(SisterContentDetailActivity.this, false, true) {
				@Override
				public void doGoToReply() {
					// Opens the reply box aimed at this comment, so the send button uses its
					// commentId as replyCommentId.
					sisterCommunityEventInterface.showReplyEdit(commentBean, articleId, scb);
					dismiss();
				}

				@Override
				public void doGoToDelete() {
					DoovDialog mDoovDialog = new DoovDialog(SisterContentDetailActivity.this, getResources().getString(R.string.sister_article_delete_tip)) {
						@Override
						public void doOk() {
							dismiss();
							// As in CommentOnClick, the bean is removed locally before the request
							// and regardless of the user id.
							scb.comments.remove(commentBean);
							if (Constants.userBean.id != 0) {
								mManager.deleteComment(SisterContentDetailActivity.this, Constants.userBean.id, commentBean.commentId, CommentLongClick.this);
								try {
									pd = Util.showLoadingDialog(SisterContentDetailActivity.this, getString(R.string.waiting_tip), true);
								} catch (Exception e) {
								}
								super.doOk();
							}
						}

						public void doCancle() {
							dismiss();
							super.doCancle();
						}
					};
					mDoovDialog.show();
				}
			};
			sisterCommentOperateDialog.show();
		}

		@Override
		public void update(Observable o, final BaseResponse response) {
			try {
				pd.dismiss();
			} catch (Exception e) {
			}
			// Success and failure map to the same uiHandler messages as in CommentOnClick.
			if (response != null && response.errorCode == 0) {
				if (response instanceof DeleteCommentResponse) {
					scb.comments.remove(commentBean);
					uiHandler.sendEmptyMessage(DELETE_COMMENT_SUCCESS);
				}
			} else {
				uiHandler.sendEmptyMessage(DELETE_COMMENT_FAIL);
			}
		}
	}

	/**
	 * 实现SisterCommunityEventInterface接口中的showReplyEdit方法， 显示回复留言布局，设置其发送按钮的点击事件监听器
	 * 
	 * @param commentBean
	 *            所要回复对的留言对象
	 * @param articleId
	 *            该条内容articleId
	 * @param scb
	 *            所要回复该条内容的留言list所属于的相对应内容对象
	 */

	@Override
	public void showReplyEdit(final CommentBean commentBean, final int articleId, final SisterCommunityBean scb) {
		// Opens the reply box and focuses its text field. The send button's listener is replaced
		// each time, so it always targets the latest comment or post.
		replayLayout.setVisibility(View.VISIBLE);
		replyEditText.requestFocus();
		// The hint names the comment's author only for replies to a comment. A reply to the post
		// keeps the existing hint.
		if (commentBean != null && commentBean.author != null) {
			replyEditText.setHint(String.format(replyTextHint, commentBean.author));
		}
		sendCommentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = replyEditText.getText().toString();
				// Text that is empty after trimming is not sent, and the box stays open.
				if (comment == null || "".equals(comment.trim())) {
					GToast.show(SisterContentDetailActivity.this, R.string.comment_is_empty);
				} else {
					// The box is hidden before the character check, so rejected text stays in the
					// field but is no longer shown.
					replayLayout.setVisibility(View.GONE);
					// A false result from Util.checkChar on the trimmed text blocks sending and
					// shows a toast.
					if (!Util.checkChar(mDB, comment.trim())) {
						Toast.makeText(SisterContentDetailActivity.this, "评论发送失败,内容包含非法字符", 1000).show();
					} else {
						// The untrimmed text is sent, and -1 marks a comment on the post itself.
						sendComment(articleId, commentBean == null ? -1 : commentBean.commentId, comment);
						Util.hideInputManager(SisterContentDetailActivity.this, replyEditText);
					}
				}
			}
		});
	}
	/**
	 * Handles a tap on the post's praise icon. It toggles the operation panel like the operate
	 * button does and, for a logged-in user, sends one praise request.
	 */
	public  class PraiseButtonClickListener implements OnClickListener {
		int articleId;
		SisterCommunityBean scb;
		final BaseManager mManager;
		final Observer observer;
		final Context context;
		final Handler uiHandler;
		ImageView operatImageView;
		LinearLayout ll;

		public PraiseButtonClickListener(int articleId, SisterCommunityBean scb, BaseManager mManager, Context context, Handler uiHandler, Observer observer, LinearLayout ll, ImageView operatImageView) {
			this.articleId = articleId;
			this.scb = scb;
			this.mManager = mManager;
			this.context = context;
			this.observer = observer;
			this.uiHandler = uiHandler;
			this.operatImageView = operatImageView;
			this.ll = ll;
		}

		@Override
		public void onClick(View v) {
			TranslateAnimation animation = null;
			// The panel's open state is read from and written to the bean, the same flag
			// setContentDetailValue uses to restore it.
			if (!scb.operatHasShow) {
				ll.setVisibility(View.VISIBLE);
				operatImageView.setImageResource(R.drawable.btn_sister_operator_down);
				scb.operatHasShow = true;
				// Opening makes the panel visible first, then slides it in from 180 pixels to the
				// right.
				animation = new TranslateAnimation(180.0f, 0, 0, 0);
			} else {
				scb.operatHasShow = false;
				// Closing slides the panel out, and it becomes INVISIBLE only when the animation
				// ends, so it stays visible while it moves.
				animation = new TranslateAnimation(0, 180.0f, 0, 0);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ll.setVisibility(View.INVISIBLE);
						operatImageView.setImageResource(R.drawable.btn_sister_operator);
					}
				});
			}
			animation.setDuration(300);
			animation.setRepeatCount(0);
			ll.startAnimation(animation);
			// With a user id of 0 the panel still toggles, but nothing is praised.
			if (Constants.userBean.id != 0) {
				// The icon and the bean's hasPraise change before the server answers. HAS_PRAISE
				// later repeats setHasPraise and sets hasModify.
				setHasPraise(contentViewHolder.praiseImageView);
				scb.hasPraise = 1;
				mManager.praiseArticle(context, articleId, Constants.userBean.id, 1, observer);
			}
		}
	}

	/**
	 * 发送评论
	 * 
	 * @param articleId
	 *            文章id
	 * @param replyCommentId
	 *            回复的留言的commentId,回复主内容时为-1
	 * @param comment
	 *            评论内容
	 */
	public void sendComment(int articleId, int replyCommentId, String comment) {
		// Nothing is sent for a user id of 0.
		if (Constants.userBean.id != 0) {
			// The answer reaches update as a CommentResponse.
			mManager.commentAriticle(this, articleId, replyCommentId, comment, Constants.userBean.id, 1, this);
		}
	}

	@Override
	public void update(Observable o, BaseResponse response) {
		if (response != null && response.errorCode == 0) {
			// Only the first bean of the detail list is used. An empty or null list posts nothing,
			// so the header stays empty.
			if (response instanceof GetSisterArticleDetailResponse) {
				List<SisterCommunityBean> sisterCommunityBeanList = ((GetSisterArticleDetailResponse) response).sisterCommunityBeanList;
				if (sisterCommunityBeanList != null && sisterCommunityBeanList.size() > 0) {
					sisterCommunityBean = sisterCommunityBeanList.get(0);
					// View work for the post happens in uiHandler, not in update.
					uiHandler.sendEmptyMessage(0);
				}
			} else if (response instanceof GetCommentResponse) {
				List<CommentBean> cbList = ((GetCommentResponse) response).commentBeanList;
				if (cbList != null) {
					// Page 1 replaces the list, while later pages append to it.
					if (pageIndex == 1) {
						scb.comments.clear();
					}
					scb.comments.addAll(cbList);
					uiHandler.sendEmptyMessage(COMMENT_MODIFY);
				}
				// The refresh indicator is stopped even when the page held no list.
				uiHandler.sendEmptyMessage(LIST_LOAD_FINISH);
			} else if (response instanceof CommentResponse || response instanceof PraiseResponse) {
				// Praise and comment successes each show their own result, then share the reload
				// below.
				if (response instanceof PraiseResponse) {
					uiHandler.sendEmptyMessage(HAS_PRAISE);
				} else {
					uiHandler.sendEmptyMessage(SEND_COMMENT_SUCCESS);
				}
				pageIndex = 1;
				// After a comment or praise succeeds, the list is reloaded as one page holding
				// everything already shown plus one. For example, with 40 comments loaded the
				// request asks for page 1 with size 41, never less than the page size. Because
				// pageIndex is reset to 1 first, the GetCommentResponse branch clears the list and
				// replaces it rather than appending. That size becomes the page size, so the next
				// page starts after the comments held.
				pageSize = Math.max(pageSize, scb.comments.size() + 1);
				mManager.getComment(this, articleId, 1, pageIndex, pageSize, Constants.userBean.id, SisterContentDetailActivity.this);
			} else if (response instanceof DelSisterCommunityArticleResponse) {
				uiHandler.sendEmptyMessage(DEL_SUCCESS);
			}
		} else {
			// For a CommentResponse, error codes 201 and 999 show send_error. Any other failed
			// comment or praise shows send_fail. A failed article delete shows del_fail, and a null
			// or failed comment load stops the refresh indicator. Failures of the article detail
			// request post no message.
			if (response != null && response instanceof CommentResponse && (response.errorCode == 201 || response.errorCode == 999)) {
				uiHandler.sendEmptyMessage(SEND_COMMENT_ERROR);
			} else if (response == null || response instanceof GetCommentResponse) {
				uiHandler.sendEmptyMessage(LIST_LOAD_FINISH);
			} else if (response instanceof CommentResponse || response instanceof PraiseResponse) {
				uiHandler.sendEmptyMessage(SEND_COMMENT_FAIL);
			} else if (response instanceof DeleteCommentResponse) {
				uiHandler.sendEmptyMessage(DELETE_COMMENT_FAIL);
			} else if (response instanceof DelSisterCommunityArticleResponse) {
				uiHandler.sendEmptyMessage(DEL_FAIL);
			}
		}
	}

	/**
	 * Set on a successful comment send, comment delete, praise or post delete. It decides whether leaving
	 * returns a result.
	 */
	private boolean hasModify = false;
	private String replyTextHint;
	final int COMMENT_MODIFY = 1;
	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, so
	 * handleMessage runs its view changes there whatever thread calls update.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 fills the header from sisterCommunityBean and starts loading comments.
			if (msg.what == 0) {
				// setContent
				setContentDetailValue(sisterCommunityBean);
			} else if (msg.what == COMMENT_MODIFY || msg.what == 2) {
				commentListAdapter.notifyDataSetChanged();
			} else if (msg.what == LIST_LOAD_FINISH) {
				articleContentListView.onRefreshComplete();
			} else if (msg.what == DEL_SUCCESS) {
				eventHandler.dismissProgressDialog();
				GToast.show(SisterContentDetailActivity.this, R.string.del_succ);
				hasModify = true;
				backForResult();
				SisterContentDetailActivity.this.finish();
			} else if (msg.what == DEL_FAIL) {
				eventHandler.dismissProgressDialog();
				GToast.show(SisterContentDetailActivity.this, R.string.del_fail);
			} else if (msg.what == SEND_COMMENT_FAIL) {
				GToast.show(SisterContentDetailActivity.this, R.string.send_fail);
			} else if (msg.what == SEND_COMMENT_ERROR) {
				GToast.show(SisterContentDetailActivity.this, R.string.send_error);
			} else if (msg.what == SEND_COMMENT_SUCCESS) {
				// Clears the sent text and marks a change for the caller.
				GToast.show(SisterContentDetailActivity.this, R.string.send_success);
				// 清空评论文字
				replyEditText.setText("");
				hasModify = true;
			} else if (msg.what == DELETE_COMMENT_SUCCESS) {
				GToast.show(SisterContentDetailActivity.this, R.string.del_succ);
				commentListAdapter.notifyDataSetChanged();
				hasModify = true;
			} else if (msg.what == DELETE_COMMENT_FAIL) {
				GToast.show(SisterContentDetailActivity.this, R.string.del_fail);
			} else if (msg.what == HAS_PRAISE) {
				setHasPraise(contentViewHolder.praiseImageView);
				hasModify = true;
			}else if(msg.what == HAS_COMMENT){
				hasModify = true;
				replyEditText.setText("");
			}
		};
	};

	/**
	 * Lays thumbnails from a semicolon-separated URL string into up to three rows of three views
	 * each, taken from the children of linearLayout, and uses the images string when a thumbnail
	 * is tapped.
	 */
	public void addImageThumbnailView(String imagesThumbnailUrl, LinearLayout linearLayout, String images) {
		((LinearLayout) linearLayout.getChildAt(0)).removeAllViews();
		((LinearLayout) linearLayout.getChildAt(1)).removeAllViews();
		// An empty string hides the gallery after the first two rows have been cleared.
		if (imagesThumbnailUrl == null || "".equals(imagesThumbnailUrl)) {
			linearLayout.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
			// For example, "a;b;c;d" makes four views: a, b and c go into row 0 and d into row 1.
			String[] thumbnails = imagesThumbnailUrl.split(";");
			for (int i = 0; i < thumbnails.length; i++) {
				ImageView imageView = new ImageView(this);
				imageLoader.displayImage(thumbnails[i], imageView, mOption);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				// The float dimensions are cut to whole pixels, and each view gets a 2-pixel right
				// and bottom margin.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) imageThumbnailWidth, (int) imageThumbnailHeight);
				lp.rightMargin = 2;
				lp.bottomMargin = 2;
				imageView.setLayoutParams(lp);
				// Index 0 to 2 goes to row 0, 3 to 5 to row 1 and 6 to 8 to row 2. Index 9 and
				// later is loaded but added to no row.
				if (i < 3) {
					((LinearLayout) linearLayout.getChildAt(0)).addView(imageView);
				} else if (i < 6) {
					((LinearLayout) linearLayout.getChildAt(1)).addView(imageView);
				} else if (i < 9) {
					((LinearLayout) linearLayout.getChildAt(2)).addView(imageView);
				}
				// Each thumbnail's listener gets the whole images string and its own index i.
				imageView.setOnClickListener(eventHandler.setPictureOnClick(images, i, this));
			}
		}
	}

}
