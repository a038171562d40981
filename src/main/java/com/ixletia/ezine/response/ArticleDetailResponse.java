/*
 * Holds one article detail parsed from the JSON result field and caches the raw response text in
 * one file per article. The file name comes from the request's articleId, so saveToCache and
 * fetchFromCache for the same request touch the same file under Constants.CACHE_PATH.
 */
package com.ixletia.ezine.response;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.ArticleDetailBean;
import com.ixletia.ezine.request.ArticleDetailRequest;
import com.ixletia.ezine.request.BaseRequest;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.FileUtils;

import java.io.IOException;

public class ArticleDetailResponse extends BaseResponse
{

	private static final long serialVersionUID = 1L;

	public ArticleDetailBean articleDetailBean;
	
	public ArticleDetailResponse()
    {
        super();
        // Replaces the 0 set by BaseResponse's constructor.
        super.debug_data_order = 102;
    }
	
	@JSONField(name = "result")
	public void setArticleDetailBean(ArticleDetailBean bean)
    {
		articleDetailBean = bean;
    }

	@Override
	public String fetchCacheName(BaseRequest request) 
	{
		// For any other request type the name stays empty, so the path becomes
		// Constants.CACHE_PATH alone; for articleId 42 the name is articleDetail-42.ca.
		String name = "";
		if (request instanceof ArticleDetailRequest) 
		{
			ArticleDetailRequest req = (ArticleDetailRequest)request;
			name = "articleDetail-" + req.articleId + ".ca";
		} 
		return name;
	}

	@Override
	public void saveToCache(String copyStr, BaseRequest request) 
	{
        // Null or empty text is not written, and an IOException from the write is swallowed, so a
        // failed save leaves no trace.
        if (!TextUtils.isEmpty(copyStr)) 
        {
            try 
            {
                FileUtils.copyString(copyStr, Constants.CACHE_PATH + fetchCacheName(request));
            } 
            catch (IOException e) 
            {
            }
        }
        
	}
    
    @Override
    public String fetchFromCache(BaseRequest request)
    {
        return  FileUtils.read(Constants.CACHE_PATH + fetchCacheName(request));
    }

}
