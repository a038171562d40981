/*
 * Holds comments parsed from the JSON "result" field and stores the raw response text under
 * Constants.CACHE_PATH in a file keyed by a community-list request's city and page; fetchCacheName
 * supplies the path to both saveToCache and fetchFromCache, so a save and a later read for an
 * equal request use the same file.
 */
package com.ixletia.ezine.response;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.CommentBean;
import com.ixletia.ezine.request.BaseRequest;
import com.ixletia.ezine.request.GetSisterCommunityListRequest;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.FileUtils;

import java.io.IOException;
import java.util.List;

public class GetSisterCommentResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public List<CommentBean> commentBeanList;

	public GetSisterCommentResponse() {
		super();
	}

	public GetSisterCommentResponse(int flag) {
		super();
		this.flag = flag;
	}

	@JSONField(name = "result")
	public void setCommentBean(List<CommentBean> commentBeanList) {
		this.commentBeanList = commentBeanList;
	}

	@Override
	public String fetchCacheName(BaseRequest request) {
		String result = "";
		if (request instanceof GetSisterCommunityListRequest) {
			GetSisterCommunityListRequest tempRequest = (GetSisterCommunityListRequest) request;
			// An empty or null city is dropped, so city "abc" with page 2 gives
			// "community-abc2.ca" and no city gives "community-2.ca"; any other request type
			// yields an empty name.
			result = "community-"
					+ (TextUtils.isEmpty(tempRequest.city) ? ""
							: tempRequest.city) + tempRequest.pageIndex + ".ca";
		}
		return result;
	}

	@Override
	public void saveToCache(String content, BaseRequest request) {
		if (!TextUtils.isEmpty(content)) {
			try {
				// An IOException from the write is swallowed, so the caller is never told the file
				// was not written.
				FileUtils.copyString(content,
						Constants.CACHE_PATH + fetchCacheName(request));
			} catch (IOException e) {
			}
		}
	}

	@Override
	public String fetchFromCache(BaseRequest request) {
		return FileUtils.read(Constants.CACHE_PATH + fetchCacheName(request));
	}

	@Override
	public String toString() {
		super.toString();
		// Returns null when no comment list was set; otherwise the list text is appended to the
		// inherited mBuilder and returned.
		return null != commentBeanList ? mBuilder.append("commentBeanList:")
				.append(commentBeanList.toString()).toString() : null;
	}
}
