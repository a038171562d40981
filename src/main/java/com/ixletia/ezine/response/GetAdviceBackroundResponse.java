/*
 * Parses the JSON result field into a list of advice background beans; the @JSONField value on the
 * setter links the two, so the setter's own name does not matter but the annotation value must
 * match the server field.
 */
package com.ixletia.ezine.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.AdviceBackgroundBean;

import java.util.List;

public class GetAdviceBackroundResponse extends BaseResponse {
	
	private static final long serialVersionUID = 4976141001198861154L;
	public List<AdviceBackgroundBean> adviceBackgroundBeanList;
	
	@JSONField(name = "result")
	public void setAdviceBackgroundBean(List<AdviceBackgroundBean> Backgroundlist)
	{
		adviceBackgroundBeanList = Backgroundlist;
	}
}
