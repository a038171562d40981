/*
 * Carries a version code, a phone model and a user id for GET_VERSION_REQUEST. fetchUrl returns
 * that URL whether or not the encoding step succeeds.
 */
package com.ixletia.ezine.request;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetVersionRequest extends BaseRequest {
	private static final long serialVersionUID = -7992792760045157329L;
	public String versionCode;
	public String phoneModel;
	public String userId;
	

	/**
	 * versionCode and userId stay strings.
	 */
	public GetVersionRequest(String versionCode, String phoneModel, String userId) {
		this.versionCode = versionCode;
		this.phoneModel = phoneModel;
		this.userId = userId;
	}
	@Override
	public String fetchUrl() {
		String deviceModel = Build.MODEL;
		try {
			// URLEncoder turns spaces into '+' and other characters outside the unreserved set
			// into %XX escapes. Java must support ISO-8859-1, so the catch should not run.
			deviceModel = URLEncoder.encode(Build.MODEL,"ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		return GET_VERSION_REQUEST;
	}

}
