/*
 * Adds no fields to BaseResponse and returns its toString unchanged.
 */
package com.ixletia.ezine.response;

public class PraiseResponse extends BaseResponse {

	private static final long serialVersionUID = -2859937038235637709L;

	public PraiseResponse() {
		super();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
