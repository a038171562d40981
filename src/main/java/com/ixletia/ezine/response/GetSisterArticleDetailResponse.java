/*
 * Parses the JSON result field into a list of community beans through the annotated setter, while
 * toString reports only BaseResponse's lastTime.
 */
package com.ixletia.ezine.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.SisterCommunityBean;

import java.util.List;

public class GetSisterArticleDetailResponse extends BaseResponse {
    private static final long serialVersionUID = 149690070286331385L;
    public List<SisterCommunityBean> sisterCommunityBeanList;

    @JSONField(name = "result")
    public void setSisterCommunityBeanList(List<SisterCommunityBean> list) {
        sisterCommunityBeanList = list;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
