/*
 * Sends a type, a location and a user id to the naming endpoint; the constructor copies its three
 * int and string arguments into these fields.
 */
package com.ixletia.ezine.request;

public class NamingRequest extends BaseRequest {
	private static final long serialVersionUID = -6791819060064844649L;
	public int type;
	
	public int location;
	public String userId;
	
	public NamingRequest(int mType,int mLocation,String mUserId)
	{
		type=mType;
		location=mLocation;
		userId=mUserId;
	}
	
    @Override
    public String fetchUrl()
    {
        return NAMING_REQUEST;
    }
}
