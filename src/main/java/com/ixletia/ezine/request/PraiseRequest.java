/*
 * Sends a praise for one article by one user, with a theme type, to the praise endpoint.
 */
package com.ixletia.ezine.request;

public class PraiseRequest extends BaseRequest {
	private static final long serialVersionUID = -6791819060064844649L;
	
	public int articleId;
	/**
	 * userId
	 */
	public int userId;	
	public int themeType;
	
	
	/**
	 * Arguments run article, user, theme; all are ints, so a swapped order still compiles.
	 */
	public PraiseRequest(int mArticleId,int mUserId,int mThemeType)
	{
		articleId=mArticleId;
		userId=mUserId;
		themeType=mThemeType;
	}
   
    @Override
    public String fetchUrl()
    {
        return PRAISE_REQUEST;
    }


}
