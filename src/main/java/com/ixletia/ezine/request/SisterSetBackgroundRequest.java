/*
 * Sends a user id, a path and a type to the set-background endpoint.
 */
package com.ixletia.ezine.request;

public class SisterSetBackgroundRequest extends BaseRequest {
	private static final long serialVersionUID = 7221139543392525325L;
	
	public int userId;
	
	public String path;
	/**
	 * The 0 default is always replaced by the constructor's type argument.
	 */
	public int type = 0;
	public SisterSetBackgroundRequest( int mUserId, String mPath,int type){
		userId=mUserId;
		path=mPath;
		this.type = type;
	}
	
	@Override
    public String fetchUrl()
    {
        return SET_BACKGROUND_REQUEST;
    }
}
