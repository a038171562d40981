/*
 * Common base for the app's requests, joining the library's LibBaseRequest with IRequest. Each
 * subclass supplies only its fields and its fetchUrl.
 */
package com.ixletia.ezine.request;

import com.garratia.lib.request.LibBaseRequest;

public abstract class BaseRequest extends LibBaseRequest implements IRequest {
	private static final long serialVersionUID = 5561138003630664433L;
	
	public BaseRequest() {
	}
	
	/**
	 * The flag is passed unchanged to the library's constructor.
	 */
	public BaseRequest(boolean isRequestNetwork) {
		super(isRequestNetwork);
	}
	
}
