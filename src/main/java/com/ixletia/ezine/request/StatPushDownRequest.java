/*
 * Sends a user id and a type to STAT_PUSHDOWN, which keeps the client! prefix unlike the other
 * stat URLs.
 */
package com.ixletia.ezine.request;

public class StatPushDownRequest extends BaseRequest {
	
	public int userId;
    
    public int type;


    public StatPushDownRequest(int userId ,int type)
    {
        this.userId = userId;
        this.type = type;
    }

    
    @Override
    public String fetchUrl()
    {
        return STAT_PUSHDOWN;
    }

}
