/*
 * Lets the user type a comment on an article and submit it through mManager, with this activity as
 * the observer that receives the server response in update. Input is rejected locally if
 * Util.checkChar fails or the trimmed text is empty. The send button is disabled while a request
 * is outstanding and re-enabled on any failure. On success the activity returns the WRITE_COMMENT
 * result code to its caller and closes.
 */
package com.ixletia.ezine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixletia.ezine.bean.ArticleListBean;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.CommentResponse;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.Util;

/**
 * 评论写 Activity
 */
public class WriteCommentActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = "WriteCommentActivity.class";
	private EditText edit;
	private int articleId;
	private String editContent;
	private int themeType = 0;
	private int parentId = 0;
	private ArticleListBean mArticleListBean = null;
	private ImageButton mWriteComment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writecomment_activity);
		// Missing extras give articleId 0 and parentId -1; parentId is passed unchanged to
		// commentAriticle.
		articleId = getIntent().getIntExtra("articleId", 0);
		parentId = getIntent().getIntExtra("parentId", -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_writecomment:				//返回上一个activity
	        finish();
			break;
			
		case R.id.btn_ok_writecomment:						// 响应发送评论事件
			editContent = edit.getText().toString().trim();
			// The character check runs on the trimmed text before the empty check. A failure stops
			// the send with the same message the server's 201 and 999 codes produce.
			if(!Util.checkChar(mDB, editContent)){
				Toast.makeText(this, "评论发送失败,内容包含非法字符", 1000).show();
				return;
			}
			
			if(editContent.length() == 0){
				Toast.makeText(this, "请输入评论内容.", 2000).show();
				return;
			}
			mManager.commentAriticle(this, articleId, parentId, editContent, Constants.userBean.id, 0, this);
			// Disabled right after the request is sent so repeated taps cannot post the same
			// comment twice; update re-enables it only on failure.
			mWriteComment.setEnabled(false);
			break;
			
		default:
			break;
		}
		
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_back_writecomment).setOnClickListener(this);
		findViewById(R.id.btn_ok_writecomment).setOnClickListener(this);
		edit = (EditText) findViewById(R.id.edit_writecomment);
		mWriteComment = (ImageButton) findViewById(R.id.btn_ok_writecomment);
	}
	
	@SuppressLint("ShowToast")
	@Override
	public void update(Observable o, BaseResponse response) {
		// errorCode 0 means success, but only a CommentResponse closes the screen.
		if (response != null && response.errorCode == 0) {
			if (response instanceof CommentResponse) {
				Toast.makeText(this, "评论成功", 2000).show();
				Intent intent = new Intent(this,ThirdGradeActivity.class);
				// The result code lets the calling activity detect in its result handling that a
				// comment was posted.
				setResult(ThirdGradeActivity.WRITE_COMMENT, intent);
				finish();
			}
		} else if(response != null && (response.errorCode == 201 || response.errorCode == 999)){
			Toast.makeText(this, "评论发送失败,内容包含非法字符", 1000).show();
			mWriteComment.setEnabled(true);
		}else {
			Toast.makeText(this, "评论发送失败", 1000).show();
			mWriteComment.setEnabled(true);
		}
	}
}
