/*
 * Asks the slide-picture endpoint for entries by type and user id; the constructor takes type
 * first.
 */
package com.ixletia.ezine.request;

public class SlidePictureRequest extends BaseRequest {
	private static final long serialVersionUID = -6791819060064844649L;
	
	public int type;
	
	/**
	 * userId
	 */
	public int userId;	
	
	public SlidePictureRequest(int mType,int mUserId)
	{
		type=mType;
		userId=mUserId;
	}
   
    @Override
    public String fetchUrl()
    {
        return SLIDEPICTRUE_REQUEST;
    }


}
