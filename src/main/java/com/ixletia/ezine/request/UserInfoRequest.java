/*
 * Asks the user-info endpoint about one user, whose id is kept as a String in the field id.
 */
package com.ixletia.ezine.request;

public class UserInfoRequest extends BaseRequest 
{
    
	private static final long serialVersionUID = -3258056637956183724L;
	public String id;

    public UserInfoRequest(String userID)
    {
        this.id = userID;
    }


    @Override
    public String fetchUrl()
    {
        return USERINFO_REQUEST;
    }
}
