package com.ixletia.ezine.response;

import com.ixletia.ezine.bean.SisterCommunityBean;

import java.util.List;

/**
 * Declares a page index and a list of community beans, and its toString adds nothing to
 * BaseResponse's lastTime output.
 */
public class CommentResponse extends BaseResponse {
    private static final long serialVersionUID = 149690070286331385L;
    public int currentPageIndex;
    public List<SisterCommunityBean> sisterCommunityBeanList;

    public CommentResponse() {
        super();
        // Overrides the 0 from BaseResponse; DelSisterCommunityArticleResponse sets the same
        // value.
        super.debug_data_order = 5;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
