/*
 * Posts content, image references, a user id and a city to the writeArticle endpoint.
 */
package com.ixletia.ezine.request;

public class SisterWriteArticleRequest extends BaseRequest {
	private static final long serialVersionUID = -6791819060064844649L;
	
	public String content,images;

	/**
	 * userId
	 */
	public int userId;	
	/**
	 * 城市
	 */
	public String city; 
	
	
	/**
	 * Arguments are content, user id, images, city; images is one string, passed through exactly
	 * as the caller built it.
	 */
	public SisterWriteArticleRequest(String mContent,int mUserId,String mImages,String mCity)
	{
		content=mContent;
		userId=mUserId;
		images=mImages;
		city=mCity;
	}
   
    @Override
    public String fetchUrl()
    {
        return WRITEARTICLE_REQUEST;
    }


}
