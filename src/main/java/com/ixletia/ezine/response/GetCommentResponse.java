/*
 * Holds comments parsed from the JSON result field and caches the raw response text in a file
 * named from a community list request. saveToCache and fetchFromCache build the same path through
 * fetchCacheName, so both line up only for a GetSisterCommunityListRequest; any other request
 * yields an empty name and the bare Constants.CACHE_PATH.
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

public class GetCommentResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public List<CommentBean> commentBeanList;

    public GetCommentResponse() {
        super.debug_data_order = 103;
    }

    @JSONField(name = "result")
    public void setCommentBean(List<CommentBean> bean) {
        commentBeanList = bean;
    }

    @Override
    public String fetchCacheName(BaseRequest request) {
        String name = "";
        if (request instanceof GetSisterCommunityListRequest) {
            GetSisterCommunityListRequest req = (GetSisterCommunityListRequest) request;
            String city = "";
            // A null or empty city becomes empty text, so city abc with page 2 gives
            // community-abc2.ca and no city gives community-2.ca.
            if (!TextUtils.isEmpty(req.city)) {
                city = req.city;
            }
            name = "community-" + city + req.pageIndex + ".ca";
        }

        return name;
    }

    @Override
    public void saveToCache(String copyStr, BaseRequest request) {

        // Null or empty text is skipped, and an IOException during the write is dropped.
        if (!TextUtils.isEmpty(copyStr)) {
            try {
                FileUtils.copyString(copyStr, Constants.CACHE_PATH
                        + fetchCacheName(request));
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
        // super.toString() has just reset mBuilder, so the list text follows lastTime.
        if (commentBeanList != null) {
            mBuilder.append("commentBeanList:").append(
                    commentBeanList.toString());
        } else {
            return null;
        }
        return mBuilder.toString();
    }

}
