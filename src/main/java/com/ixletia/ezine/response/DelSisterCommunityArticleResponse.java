/*
 * Mirrors CommentResponse field for field, including debug_data_order 5 and serialVersionUID, with
 * toString reporting only lastTime.
 */
package com.ixletia.ezine.response;

import com.ixletia.ezine.bean.SisterCommunityBean;

import java.util.List;

public class DelSisterCommunityArticleResponse extends BaseResponse {
    private static final long serialVersionUID = 149690070286331385L;
    public int currentPageIndex;
    public List<SisterCommunityBean> sisterCommunityBeanList;

    public DelSisterCommunityArticleResponse() {
        super();
        super.debug_data_order = 5;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
