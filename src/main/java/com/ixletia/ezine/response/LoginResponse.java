/*
 * Holds the UserBean from the JSON "result" field and caches the raw login response in a file
 * named after the request's imei. fetchFromCache marks the object as cache-sourced before reading,
 * so callers can tell a cached login from a fresh one.
 */
package com.ixletia.ezine.response;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.UserBean;
import com.ixletia.ezine.request.BaseRequest;
import com.ixletia.ezine.request.LoginRequest;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.FileUtils;

import java.io.IOException;

public class LoginResponse extends BaseResponse
{

    private static final long serialVersionUID = -4789039954983767252L;

    public UserBean userBean;

    /**
     * Set to true only by fetchFromCache; nothing in this class sets it back to false.
     */
    public boolean fromCache=false;
    
    public LoginResponse(){
        super();
        debug_data_order=6;
    }
    @JSONField(name="result")
    public void setUserBean(UserBean userBean)
    {
        this.userBean=userBean;
    }

    @Override
    public String fetchCacheName(BaseRequest request)
    {
        String result="";
        if(request instanceof LoginRequest){
            LoginRequest tempRequest=(LoginRequest) request;
            // Imei "123" gives "login-123.ca"; a non-login request gives an empty name.
            result= "login-"+tempRequest.imei+".ca";
        }
        return result;
    }

    @Override
    public void saveToCache(String content, BaseRequest request)
    {
        if(!TextUtils.isEmpty(content)){
            try
            {
                FileUtils.copyString(content, Constants.CACHE_PATH+fetchCacheName(request));
            }
            catch (IOException e)
            {
            }
        }
    }

    @Override
    public String fetchFromCache(BaseRequest request)
    {
        fromCache=true;
        return FileUtils.read(Constants.CACHE_PATH+fetchCacheName(request));
    }

    @Override
    public String toString()
    {
    	super.toString();
        // Returns null when no user was parsed.
        return null != userBean ? mBuilder.append("userBean:").append(userBean.toString()).toString():null;
    }



}
