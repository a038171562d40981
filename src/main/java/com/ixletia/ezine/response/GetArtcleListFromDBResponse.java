/*
 * Adds nothing to BaseResponse; toString returns only the lastTime text.
 */
package com.ixletia.ezine.response;

public class GetArtcleListFromDBResponse extends BaseResponse{

	private static final long serialVersionUID = 149690070286331385L;
	
	@Override
	public String toString() {
		return super.toString();
	}
}
