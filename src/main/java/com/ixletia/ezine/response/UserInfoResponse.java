/*
 * Holds a UserInfo parsed from the JSON "result" field and caches the raw response text in a
 * single fixed file. The cache name does not depend on any request field, so every UserInfoRequest
 * saves to and reads from the same userInfo.ca.
 */
package com.ixletia.ezine.response;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.UserInfo;
import com.ixletia.ezine.request.BaseRequest;
import com.ixletia.ezine.request.UserInfoRequest;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.FileUtils;

import java.io.IOException;

public class UserInfoResponse extends BaseResponse
{

    private static final long serialVersionUID = -6798668052016188540L;

    public UserInfo mInfo;

    @Override
    public String toString()
    {
        super.toString();
        // Returns null when no UserInfo was parsed; otherwise appends it to the inherited
        // mBuilder.
        return null != mInfo ? mBuilder.append("mInfo:").append(mInfo.toString()).toString() : null;
    }

    @JSONField(name = "result")
    public void setMInfo(UserInfo mInfo)
    {
        this.mInfo = mInfo;
    }

    @Override
    public String fetchCacheName(BaseRequest request)
    {
        String result="";
        if(request instanceof UserInfoRequest){
            result="userInfo.ca";
        }
        return result;
    }

    @Override
    public void saveToCache(String content, BaseRequest request)
    {
        if(!TextUtils.isEmpty(content)){
            try
            {
                // An IOException is swallowed; the caller gets no signal.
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
        return FileUtils.read(Constants.CACHE_PATH+fetchCacheName(request));
    }

}
