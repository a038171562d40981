/*
 * Callback through which listeners ask the screen to open the reply editor.
 */
package com.ixletia.ezine.logic;

import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.bean.SisterCommunityBean;

public interface SisterCommunityEventInterface {

	void showReplyEdit(CommentBean comment, int articleId, SisterCommunityBean scb);
	
}
