/*
 * Adds nothing to BaseResponse except an int constructor that stores its argument in flag.
 */
package com.ixletia.ezine.response;

public class ClearCommentsResponse extends BaseResponse{
	private static final long serialVersionUID = 8143364527041213842L;

	public ClearCommentsResponse(){		
	}
	
	public ClearCommentsResponse(int type){
		super();
		super.flag = type;
	}
	@Override
	public String toString() {
		return super.toString();
	}
}
