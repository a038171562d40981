/*
 * Holds a list of NamingBean entries from the JSON "result" field and caches the raw response in a
 * file chosen by the request's type and location. fetchCacheName is shared by saveToCache and
 * fetchFromCache, so both use one path for equal requests.
 */
package com.ixletia.ezine.response;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.NamingBean;
import com.ixletia.ezine.request.BaseRequest;
import com.ixletia.ezine.request.NamingRequest;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;

public class NamingResponse extends BaseResponse
{

	private static final long serialVersionUID = 1L;

    public ArrayList<NamingBean> nameBeanList;
	public NamingResponse()
	{
		super();
	}
	public NamingResponse(int flag)
	{
		super();
		this.flag = flag;
	}

    @Override
    public String fetchCacheName(BaseRequest request)
    {
        String result="";
        if(request instanceof NamingRequest){
            NamingRequest tempRequest=(NamingRequest) request;
            // Type and location are joined with no separator: type 2 with location "x" gives
            // "naming-2x.ca".
            result="naming-"+tempRequest.type+tempRequest.location+".ca";
        }
        return result;
    }

    @Override
    public void saveToCache(String content, BaseRequest request)
    {
        if(!TextUtils.isEmpty(content)){
            try
            {
                // An IOException is swallowed, leaving no signal that the file was not written.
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

    @JSONField(name="result")
    public void setNamingBean(ArrayList<NamingBean> nameBeanList){
        this.nameBeanList=nameBeanList;
    }
}
