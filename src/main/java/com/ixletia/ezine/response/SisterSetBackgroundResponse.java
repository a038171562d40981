/*
 * Receives a SisterSetBackgroundBean from the JSON "result" field through the method named
 * setCommentBean; toString returns the BaseResponse text without adding this bean.
 */
package com.ixletia.ezine.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.SisterSetBackgroundBean;

public class SisterSetBackgroundResponse extends BaseResponse
{

    private static final long serialVersionUID = 8142488235704298057L;

    public SisterSetBackgroundBean sisterSetBackgroundBean;
    
    public int currentPageIndex;

    @JSONField(name="result")
    public void setCommentBean(SisterSetBackgroundBean  sisterSetBackgroundBean)
    {
        this.sisterSetBackgroundBean= sisterSetBackgroundBean;
    }
    
    @Override
    public String toString()
    {
        return super.toString();
    }
}
