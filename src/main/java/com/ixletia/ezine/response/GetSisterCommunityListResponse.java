/*
 * Holds the community list parsed from the JSON "result" field and caches the raw response text
 * per city, author and page. fetchCacheName supplies the file name used by both saveToCache and
 * fetchFromCache. saveToCache writes only for pages up to 1, so reads for later pages find no file
 * written by this class.
 */
package com.ixletia.ezine.response;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.SisterCommunityBean;
import com.ixletia.ezine.request.BaseRequest;
import com.ixletia.ezine.request.GetSisterCommunityListRequest;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.FileUtils;
import com.garratia.lib.utils.ToolUtils;

import java.io.IOException;
import java.util.List;

public class GetSisterCommunityListResponse extends BaseResponse
{

	private static final long serialVersionUID = 149690070286331385L;

	public List<SisterCommunityBean> sisterCommunityBeanList;
	public int currentPageIndex;
	public GetSisterCommunityListResponse()
	{
		super();
		debug_data_order=5;
	}

    @JSONField(name="result")
    public void setSisterCommunityBeanList(List<SisterCommunityBean> sisterCommunityBeanList)
	{
		this.sisterCommunityBeanList=sisterCommunityBeanList;
	}
    
    @Override
    public String fetchCacheName(BaseRequest request) {
        String result = "";
        if (request instanceof GetSisterCommunityListRequest) {
            GetSisterCommunityListRequest tempRequest = (GetSisterCommunityListRequest) request;
            // A null city becomes the text "null" by Java concatenation. City "abc", author 7,
            // page 1 gives "community-abc-7-1.ca".
            result = "community-" + tempRequest.city
                    + "-" + tempRequest.authorId + "-" + tempRequest.pageIndex
                    + ".ca";
        }
        return result;
    }

    @Override
    public void saveToCache(String content, BaseRequest request) {
        if(!TextUtils.isEmpty(content)){
            // only the first page is cached
            if (request instanceof GetSisterCommunityListRequest) {
                GetSisterCommunityListRequest tempRequest = (GetSisterCommunityListRequest) request;
                // Page 2 and above return before writing; page 0 or 1, and any request that is not
                // a community-list request, reach the write below.
                if(tempRequest.pageIndex>1){
                    return;
                }
            }
            try
            {
                // A failed write is swallowed without notice to the caller.
                FileUtils.copyString(content, Constants.CACHE_PATH + fetchCacheName(request));
            }
            catch (IOException e)
            {
            }
        }
    }

    @Override
    public String fetchFromCache(BaseRequest request) {
    	return FileUtils.read(Constants.CACHE_PATH+fetchCacheName(request));
    }
    
    
    @Override
    public String toString()
    {
    	super.toString();
    	// The list is rendered with ToolUtils.arrayListToString and appended to the inherited
    	// mBuilder; the return value of super.toString() is not used.
    	return mBuilder.append("sisterCommunityBeanList:").append(ToolUtils.arrayListToString(sisterCommunityBeanList)).toString();
    }
}
