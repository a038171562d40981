/*
 * Carries device and region identifiers to the login endpoint as four public string fields.
 */
package com.ixletia.ezine.request;

public class LoginRequest extends BaseRequest
{

	private static final long serialVersionUID = -4789039954983767251L;
	
	/**
	 * Set only by the constructor, with no checks, so null values pass through unchanged.
	 */
	public String imei, imsi, province, city;
	
    /**
     * Each argument is stored in the field of its name.
     */
    public LoginRequest(String imei, String imsi, String province, String city)
    {
        this.imei = imei;
        this.imsi = imsi;
        this.province = province;
        this.city = city;
    }

    
    @Override
    public String fetchUrl()
    {
        return LOGIN_REQUEST;
    }
}
