/*
 * Receives one SisterCommunityBean from the JSON "result" field; the list field is not filled by
 * any code in this class.
 */
package com.ixletia.ezine.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.SisterCommunityBean;

import java.util.List;

public class GetSisterCommentStatusResponse extends  BaseResponse
{

    private static final long serialVersionUID = -802576966327954994L;
    public SisterCommunityBean sisterCommunityBean;
    List<SisterCommunityBean> sisterCommunityBeanList;
    
    
    @JSONField(name="result")
    public void setSisterCommentStatus(SisterCommunityBean sisterCommunityBean)
    {
        this.sisterCommunityBean=sisterCommunityBean;
    }
    
    @Override
    public String toString()
    {
        return super.toString();
    }
}
