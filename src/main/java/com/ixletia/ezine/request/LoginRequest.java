package com.ixletia.ezine.request;

public class LoginRequest extends BaseRequest
{

	private static final long serialVersionUID = -4789039954983767251L;
	
	public String imei, imsi, province, city;
	
    /**
     * devID is stored as imei and phone as imsi.
     */
    public LoginRequest(String devID, String phone, String pro, String city)
    {
        this.imei = devID;
        this.imsi = phone;
        this.province = pro;
        this.city = city;
    }

    
    @Override
    public String fetchUrl()
    {
        return LOGIN_REQUEST;
    }
}
