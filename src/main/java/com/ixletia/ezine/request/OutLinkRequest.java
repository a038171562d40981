/*
 * Reports a user, a type and an article id to the outLink endpoint; the constructor takes userId
 * first and articleId last.
 */
package com.ixletia.ezine.request;

public class OutLinkRequest extends BaseRequest {
	private static final long serialVersionUID = -6791819060064844649L;
	
	public int articleId;
	/**
	 * userId
	 */
	public int userId;
	
	public int type;
	
	public OutLinkRequest(int mUserId,int mType,int mArticleId)
	{
		userId=mUserId;
		type=mType;
		articleId=mArticleId;
	}
	@Override
    public String fetchUrl()
    {
        return OUTLINK;
    }
}
