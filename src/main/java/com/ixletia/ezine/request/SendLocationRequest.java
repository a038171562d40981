/*
 * Sends a user's location string to the location endpoint.
 */
package com.ixletia.ezine.request;

public class SendLocationRequest extends BaseRequest
{

	private static final long serialVersionUID = 1L;
	/**
	 * 用户id
	 */
    public int userId;
    /**
     * 经纬度
     */
    public String location;    

    /**
     * The location string is passed through as given; no format is checked here.
     */
    public SendLocationRequest(int mUserId, String mLocation)
    {
        userId = mUserId;
        location = mLocation;
    }

    @Override
    public String fetchUrl()
    {
        return SEND_LOCATION_REQUEST;
    }
}
