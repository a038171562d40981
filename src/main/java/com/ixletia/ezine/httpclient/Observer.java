/*
 * Declares the single callback through which a request's response is delivered.
 */
package com.ixletia.ezine.httpclient;

import com.ixletia.ezine.response.BaseResponse;

public interface Observer {
	void update(Observable observable, BaseResponse result);
}
