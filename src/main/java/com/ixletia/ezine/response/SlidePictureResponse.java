/*
 * Holds slide picture entries from the JSON "result" field and caches the raw response text in one
 * file per request type. saveToCache and fetchFromCache both resolve their path through
 * fetchCacheName, so they agree for equal requests; toString adds nothing to BaseResponse's
 * output.
 */
package com.ixletia.ezine.response;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.SlidePictureBean;
import com.ixletia.ezine.request.BaseRequest;
import com.ixletia.ezine.request.SlidePictureRequest;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;

public class SlidePictureResponse extends BaseResponse
{

	private static final long serialVersionUID = 1L;
	public ArrayList<SlidePictureBean> slidePictureBeanList;
	public SlidePictureResponse(){
		super();
		debug_data_order=109;
	}

    @JSONField(name="result")
	public void setSlidePictureBean(ArrayList<SlidePictureBean> slidePictureBeanList)
	{
        this.slidePictureBeanList=slidePictureBeanList;
	}
    
    @Override
    public String fetchCacheName(BaseRequest request)
    {
        String result="";
        if(request instanceof SlidePictureRequest){
            SlidePictureRequest tempRequest=(SlidePictureRequest) request;
            // Type 3 gives "slidepicture-3.ca"; other request types give an empty name, so the
            // path is Constants.CACHE_PATH alone.
            result="slidepicture-"+tempRequest.type+".ca";
        }
        return result;
    }

    @Override
    public void saveToCache(String content, BaseRequest request)
    {
        if(!TextUtils.isEmpty(content)){
            try
            {
                // Write failures are swallowed without notice to the caller.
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
    
    @Override
    public String toString()
    {
    	return super.toString();
    }
}
