/*
 * Stores the image address from the JSON "result" field in imagesUrl; absoluteUrl is filled only
 * when getAbsoluUploadResult is called.
 */
package com.ixletia.ezine.response;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageUploadResponse extends BaseResponse
{

	private static final long serialVersionUID = 1L;
	public String imagesUrl;
	public String absoluteUrl;

	@JSONField(name = "result")
	public void getUploadResult(String result)
	{
		this.imagesUrl = result;
	}

	public void getAbsoluUploadResult(String result)
	{
		this.absoluteUrl = result;
	}

}
