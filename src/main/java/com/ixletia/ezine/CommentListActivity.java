/*
 * Shows two paged lists of the signed-in user's comments, one per tab: list 0 (myComment) and list
 * 1 (commentMy), each fetched by mManager.getMyComments with that number as its flag. update
 * merges each result into the matching list and posts a message to uiHandler, which refreshes the
 * adapter and ends the pull-to-refresh. Each list loads its first page the first time its tab is
 * shown, pages forward on a pull from the foot and restarts at page 1 on a pull from the head. A
 * tapped row opens a detail screen whose result can remove that row or reload list 0; back returns
 * hasModify.
 */
package com.ixletia.ezine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.ClearCommentsResponse;
import com.ixletia.ezine.response.GetSisterCommentResponse;
import com.ixletia.ezine.ui.DoovDialog;
import com.ixletia.ezine.util.Constants;
import com.ixletia.ezine.util.Util;
import com.garratia.lib.ui.AsyncImageView;
import com.garratia.lib.ui.PullToRefreshBase;
import com.garratia.lib.ui.PullToRefreshListView;
import com.garratia.lib.utils.GToast;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * -1 means list 0 has never been requested, and toMyCommentClick fetches only while this is
     * still -1 and the list is empty. Page numbers start at 1, and update clears the list before
     * adding whenever this is 1.
     */
    int pageIndex1 = -1;
    int pageSize1 = 10;
    /**
     * Plays the same role for list 1: it stays -1 until toCommentMyClick first requests the list,
     * and a value of 1 makes update replace the list instead of appending to it.
     */
    int pageIndex2 = -1;
    int pageSize2 = 10;

    ImageView toMyComment, toCommentMy, backButton;
    /**
     * The request code OnItemClick passes to Util.startActivityForResult. onActivityResult
     * ignores returned data under any other code.
     */
    final int COMMENT_MODIFY = 1;

    PullToRefreshListView myCommentListView, commentMyListView;

    CommentAdapter myCommentAdatper, commentMyAdatper;
    List<CommentBean> myComment = new ArrayList<CommentBean>();
    List<CommentBean> commentMy = new ArrayList<CommentBean>();

    /**
     * type holds the tab on screen (0 or 1) and decides which list clearOnclick clears; the local
     * variable named type in initView shadows it.
     */
    int type = 0, theme = 0;
    LayoutInflater layoutInflater;

    int unReadColor, readColor;

    TextView commentListTitle;
    /**
     * Read from the themeType extra, with a default of 0. It is passed into every request and
     * picks the detail screen on item click, and rows are removed on return only when it is 1.
     */
    int themeType;

    String createTip;

    /**
     * Becomes true once any detail screen reports a modification and never goes back to false;
     * onBackPressed hands it to the caller.
     */
    private boolean hasModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unread rows in list 1 use unReadColor, and every other row uses readColor.
        unReadColor = getResources().getColor(R.color.black);
        readColor = getResources().getColor(R.color.sister_item_content);

        setContentView(R.layout.sc_comment_activity);

        layoutInflater = getLayoutInflater();
    }

    @Override
    protected void initView() {

        themeType = getIntent().getIntExtra("themeType", 0);
        commentListTitle = (TextView) findViewById(R.id.commentListTitle);
        if (themeType == 0) {
            commentListTitle.setText(R.string.my_message);
        }

        toMyComment = (ImageView) findViewById(R.id.toMyComment);
        toMyComment.setOnClickListener(this);
        toCommentMy = (ImageView) findViewById(R.id.toCommentMy);
        toCommentMy.setOnClickListener(this);
        myCommentListView = (PullToRefreshListView) findViewById(R.id.myCommentListView);
        myCommentAdatper = new CommentAdapter(myComment, 0);
        myCommentListView.getRefreshableView().setAdapter(myCommentAdatper);
        myCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefreshFromHead() {
                refreshMyCommentData();
            }

            @Override
            public void onRefreshFromFoot() {
                // keep the page index in step with the pages already loaded
                int currentPage = myComment.size() / pageSize1;
                if (currentPage > 0) {
                    // Example with pageSize1 of 10: 25 loaded items make 3 pages, so if earlier
                    // pulls pushed pageIndex1 to 5, it drops back to 3 and the increment below
                    // requests page 4. With fewer than 10 items, currentPage is 0 and no clamp
                    // applies.
                    if (pageIndex1 > myComment.size() / pageSize1 + (myComment.size() % pageSize1 == 0 ? 0 : 1)) {
                        pageIndex1 = myComment.size() / pageSize1 + (myComment.size() % pageSize1 == 0 ? 0 : 1);
                    }
                }
                pageIndex1++;
                mManager.getMyComments(CommentListActivity.this, Constants.userBean.id, 0, pageIndex1, pageSize1,
                        themeType, CommentListActivity.this);
            }
        });

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        commentMyListView = (PullToRefreshListView) findViewById(R.id.commentMyListView);
        commentMyAdatper = new CommentAdapter(commentMy, 1);
        commentMyListView.getRefreshableView().setAdapter(commentMyAdatper);
        commentMyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefreshFromHead() {
                refreshCommentMyData();
            }

            @Override
            public void onRefreshFromFoot() {
                int currentPage = commentMy.size() / pageSize2;
                if (currentPage > 0) {
                    // Same clamp as for the other list, using commentMy and pageSize2.
                    if (pageIndex2 > commentMy.size() / pageSize2 + (commentMy.size() % pageSize2 == 0 ? 0 : 1)) {
                        pageIndex2 = commentMy.size() / pageSize2 + (commentMy.size() % pageSize2 == 0 ? 0 : 1);
                    }
                }

                pageIndex2++;
                mManager.getMyComments(CommentListActivity.this, Constants.userBean.id, 1, pageIndex2, pageSize2,
                        themeType, CommentListActivity.this);
            }
        });

        commentMyListView.getRefreshableView().setOnItemClickListener(new OnItemClick(commentMy, 1));
        myCommentListView.getRefreshableView().setOnItemClickListener(new OnItemClick(myComment, 0));
        findViewById(R.id.clearButton).setOnClickListener(this);

        // With a user id of 0, no tab is loaded and no tab image is marked, so the lists stay
        // empty until a tab is tapped.
        if (Constants.userBean.id != 0) {
            int type = getIntent().getIntExtra("type", 0);
            if (type == 1) {
                toCommentMyClick();
            } else {
                toMyCommentClick();
            }
            setTabSelected(type);
        }
    }

    private void refreshMyCommentData() {
        // Setting page 1 makes update clear the list before adding, so a pull from the head
        // replaces the rows instead of appending duplicates.
        pageIndex1 = 1;
        mManager.getMyComments(CommentListActivity.this, Constants.userBean.id, 0, pageIndex1, pageSize1,
                themeType, CommentListActivity.this);
    }

    private void refreshCommentMyData() {
        pageIndex2 = 1;
        mManager.getMyComments(CommentListActivity.this, Constants.userBean.id, 1, pageIndex2, pageSize2,
                themeType, CommentListActivity.this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("hasModify", hasModify);
        // Always RESULT_OK, even when nothing changed; the caller learns whether anything changed
        // from the hasModify extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * One adapter per list, sharing the activity's inflater and colors; type 1 adds the reply tip
     * and the unread highlighting.
     */
    class CommentAdapter extends BaseAdapter {
        List<CommentBean> commentList;

        int type;

        CommentAdapter(List<CommentBean> commentList, int type) {
            this.commentList = commentList;
            this.type = type;
        }

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view without a holder tag is treated as new and inflated again. replyTip
            // is made visible only at inflation, since an adapter's type never changes.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.myscomment_item, null);
                holder.commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);
                holder.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
                holder.headImageView = (AsyncImageView) convertView.findViewById(R.id.headImageView);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
                holder.replyTip = (TextView) convertView.findViewById(R.id.replyTip);
                holder.praiseImageView = (ImageView) convertView.findViewById(R.id.praiseImageView);
                if (type == 1) {
                    holder.replyTip.setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CommentBean cb = commentList.get(position);

            // Rows with commentType 1 show the praise icon in place of the comment text.
            if (cb.commentType == 1) {
                holder.praiseImageView.setVisibility(View.VISIBLE);
                holder.commentTextView.setVisibility(View.GONE);
            } else {
                holder.commentTextView.setText(cb.comment);
                holder.praiseImageView.setVisibility(View.GONE);
                holder.commentTextView.setVisibility(View.VISIBLE);
            }

            holder.dateTextView.setText(Util.getTimeDescription(cb.commentTime));

            holder.headImageView.setDefaultImageResource(R.drawable.default_head_img);
            // Each bind resets the default image and the URL before applying this row's URL, since
            // the holder may come from a recycled row.
            holder.headImageView.clearUrl();
            holder.headImageView.setUrl(cb.headImgUrl);
            holder.nameTextView.setText(cb.author);

            // Only list 1 distinguishes unread rows: a row there with hasRead 0 is drawn in
            // unReadColor.
            if (type == 1 && cb.hasRead == 0) {
                holder.commentTextView.setTextColor(unReadColor);
            } else {
                holder.commentTextView.setTextColor(readColor);
            }

            return convertView;
        }

    }

    class ViewHolder {
        TextView commentTextView;
        TextView dateTextView;
        AsyncImageView headImageView;
        TextView nameTextView;
        TextView replyTip;

        ImageView praiseImageView;
    }

    class OnItemClick implements AdapterView.OnItemClickListener {
        List<CommentBean> commentList;
        int type;

        OnItemClick(List<CommentBean> commentList, int type) {
            this.commentList = commentList;
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is marked read before leaving, and only the list 1 adapter is notified,
            // because only that list colors rows by hasRead.
            CommentBean cb = commentList.get(position);
            cb.hasRead = 1;
            Bundle data = new Bundle();
            data.putInt("articleId", cb.articleId);
            data.putInt("commentId", cb.commentId);
            // dataIndex and type go to the detail screen so that, if they come back in the result,
            // onActivityResult can find the same row.
            data.putInt("dataIndex", position);
            data.putInt("type", type);
            cb.hasRead = 1;
            if (type == 1) {
                commentMyAdatper.notifyDataSetChanged();
            }
            // themeType 1 opens SisterContentDetailActivity; any other value opens
            // ThirdGradeActivity, with the row's type as secondgrade_style and other_theme set.
            if (themeType == 1) {
                Util.startActivityForResult(CommentListActivity.this,
                        SisterContentDetailActivity.class, data, COMMENT_MODIFY);
            } else {
                data.putInt("secondgrade_style", cb.type);
                data.putBoolean("other_theme", true);
                Util.startActivityForResult(CommentListActivity.this, ThirdGradeActivity.class, data, COMMENT_MODIFY);
            }
        }

    }

    @Override
    public void update(Observable o, BaseResponse response) {
        if (response != null && response.errorCode == 0) {
            if (response instanceof GetSisterCommentResponse) {
                GetSisterCommentResponse r = (GetSisterCommentResponse) response;
                List<CommentBean> commentBeanList = r.commentBeanList;
                // A non-null page is merged into the list named by flag and then redrawn through
                // message 0 or 1; a null list only ends the refresh, through message 2 or 3.
                if (commentBeanList != null && r.flag == 0) {
                    // Page 1 means a fresh load, so the old rows are cleared first; later pages
                    // are appended.
                    if (pageIndex1 == 1) {
                        myComment.clear();
                    }
                    myComment.addAll(commentBeanList);
                    uiHandler.sendEmptyMessage(0);
                } else if (commentBeanList != null && r.flag == 1) {
                    if (pageIndex2 == 1) {
                        commentMy.clear();
                    }
                    commentMy.addAll(commentBeanList);
                    uiHandler.sendEmptyMessage(1);
                } else if (r.flag == 0) {
                    uiHandler.sendEmptyMessage(2);
                } else if (r.flag == 1) {
                    uiHandler.sendEmptyMessage(3);
                }
            } else if (response instanceof ClearCommentsResponse) {
                if (response.flag == 0) {
                    myComment.clear();
                } else if (response.flag == 1) {
                    commentMy.clear();
                }
                // The message number equals the flag, so clearing list 0 or 1 redraws that list
                // through message 0 or 1.
                uiHandler.sendEmptyMessage(response.flag);
            }
        } else {
            if (response instanceof GetSisterCommentResponse) {
                GetSisterCommentResponse r = (GetSisterCommentResponse) response;
                if (r.flag == 0) {
                    uiHandler.sendEmptyMessage(2);
                } else if (r.flag == 1) {
                    uiHandler.sendEmptyMessage(3);
                }
            } else if (response instanceof ClearCommentsResponse) {
                uiHandler.sendEmptyMessage(4);
            }
            // Sent after any failure, including a null response, so a failed clear shows both the
            // clear-failure toast and the network-error toast.
            uiHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Message codes: 0 and 1 redraw list 0 or 1 and end its refresh, 2 and 3 only end the refresh,
     * 4 shows the clear-failure toast and 5 shows the network-error toast. Created as a field, so
     * it is bound to the looper of the thread that builds the activity.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                myCommentAdatper.notifyDataSetChanged();
                myCommentListView.onRefreshComplete();
            } else if (msg.what == 1) {
                commentMyAdatper.notifyDataSetChanged();
                commentMyListView.onRefreshComplete();
            } else if (msg.what == 2) {
                myCommentListView.onRefreshComplete();
            } else if (msg.what == 3) {
                commentMyListView.onRefreshComplete();
            } else if (msg.what == 4) {
                GToast.show(CommentListActivity.this, R.string.clear_fail);
            } else if (msg.what == 5) {
                GToast.show(CommentListActivity.this, R.string.network_error);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toMyComment) {
            toMyCommentClick();
            setTabSelected(0);
        } else if (v.getId() == R.id.toCommentMy) {
            toCommentMyClick();
            setTabSelected(1);
        } else if (v.getId() == R.id.clearButton) {
            if (Constants.userBean.id != 0) {
                clearOnclick();
            }
        } else if (backButton == v) {
            onBackPressed();
        }
    }

    private void clearOnclick() {

        String tip = getString(R.string.clear_tip);
        // The tip names the tab on screen, taken from type: 0 gives the my_comment string and any
        // other value gives reply_my.
        tip = String.format(tip, type == 0 ? getString(R.string.my_comment) : getString(R.string.reply_my));
        DoovDialog mDoovDialog = new DoovDialog(this, tip) {
            @Override
            public void doOk() {
                dismiss();
                // The clear request uses the tab shown when OK is tapped; the lists change only
                // when the ClearCommentsResponse reaches update.
                mManager.clearComments(CommentListActivity.this, Constants.userBean.id, type,
                        themeType, CommentListActivity.this);
                super.doOk();
            }

            @Override
            public void doCancle() {
                dismiss();
                super.doCancle();
            }

        };
        mDoovDialog.show();
    }

    private void toCommentMyClick() {
        type = 1;
        myCommentListView.setVisibility(View.GONE);
        commentMyListView.setVisibility(View.VISIBLE);
        commentMyListView.refreshableView.setVisibility(View.VISIBLE);
        // Fetches only when list 1 is empty and has never been requested, so switching tabs back
        // and forth does not reload it.
        if (commentMy.size() == 0 && pageIndex2 == -1) {
            pageIndex2 = 1;
            mManager.getMyComments(CommentListActivity.this, Constants.userBean.id, 1,
                    pageIndex2, pageSize2, themeType, CommentListActivity.this);
        }
    }

    private void toMyCommentClick() {
        type = 0;
        myCommentListView.setVisibility(View.VISIBLE);
        commentMyListView.setVisibility(View.GONE);
        // Same lazy first load, for list 0.
        if (myComment.size() == 0 && pageIndex1 == -1) {
            pageIndex1 = 1;
            mManager.getMyComments(CommentListActivity.this, Constants.userBean.id, 0,
                    pageIndex1, pageSize1, themeType, CommentListActivity.this);
        }
    }

    /**
     * The _down drawable marks the selected tab, and the other tab gets its plain image.
     */
    private void setTabSelected(int type) {
        if (type == 1) {
            toCommentMy.setImageResource(R.drawable.reply_my_down);
            toMyComment.setImageResource(R.drawable.my_comment);
        } else {
            toCommentMy.setImageResource(R.drawable.reply_my);
            toMyComment.setImageResource(R.drawable.my_comment_down);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == COMMENT_MODIFY && resultCode == RESULT_OK && data != null) {
            int dataIndex = data.getIntExtra("dataIndex", -1);
            int type = data.getIntExtra("type", -1);
            boolean hasModify = data.getBooleanExtra("hasModify", false);
            // Rows are removed only for themeType 1, and only when dataIndex falls within the list
            // named by type; missing or out-of-range values leave both lists alone.
            if (dataIndex >= 0 && themeType == 1 && type == 0 && dataIndex < myComment.size()) {
                myComment.remove(dataIndex);
                myCommentAdatper.notifyDataSetChanged();

            } else if (dataIndex >= 0 && themeType == 1 && type == 1 && dataIndex < commentMy.size()) {
                commentMy.remove(dataIndex);
                commentMyAdatper.notifyDataSetChanged();
            }

            // Any reported modification reloads list 0 from page 1, whichever list the row came
            // from, and is remembered for onBackPressed.
            if (hasModify) {
                this.hasModify = true;
                refreshMyCommentData();
            }
        }

    }
}
