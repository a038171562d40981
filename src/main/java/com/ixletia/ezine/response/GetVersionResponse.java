/*
 * Carries the VersionBean parsed from the JSON "result" field and renders it for toString.
 */
package com.ixletia.ezine.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.VersionBean;

public class GetVersionResponse extends BaseResponse
{

	private static final long serialVersionUID = 4891067797237418729L;
	public VersionBean versionBean;
	
	public GetVersionResponse(){
		super();
		debug_data_order=8;
	}
	
	@JSONField(name="result")
    public void setVersionBean(VersionBean versionBean)
	{
		this.versionBean=versionBean;
	}
    
    @Override
    public String toString()
    {
    	super.toString();
    	// A null versionBean appends an empty string, so this toString never returns null.
    	return mBuilder.append("versionBean:").append(null!=versionBean? versionBean.toString():"").toString();
    }
}
