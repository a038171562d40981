/*
 * Reports a feature switch to STAT_FUNCTIONSWITCH. type is a string, while the switch state in
 * content is an int.
 */
package com.ixletia.ezine.request;

public class FunctionSwitchRequest extends BaseRequest{

	public int userId;
	
	public String type;/*1，push   2，保留屏幕方向*/
	
	public int content;/*功能类型：1：push打开  2：push关闭 3：屏幕旋转开  4：屏幕旋转关*/

	public FunctionSwitchRequest(int userId, String type, int content) {
		super();
		this.userId = userId;
		this.type = type;
		this.content = content;
	}

	@Override
	public String fetchUrl() {
		return STAT_FUNCTIONSWITCH;
	}
	
	

}
