/*
 * Callback contract that is told before a request is sent and again once its response arrives.
 */
package com.ixletia.ezine.util;

import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.request.BaseRequest;
import com.ixletia.ezine.response.BaseResponse;

public interface AsyncTaskObserver extends Observer{
	public void onPreExecute(BaseRequest request);
	public void onPostExecute(BaseResponse response);
}
