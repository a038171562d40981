/*
 * Carries feedback text with contact details and an IMEI for FEEDBACK_REQUEST. Every field,
 * including userId, is a string.
 */
package com.ixletia.ezine.request;

public class FeedbackRequest extends BaseRequest {
	private static final long serialVersionUID = -7311765493222335583L;
	public String userId;
	public String contact;
	public String content;
	public String imei;
	
	public FeedbackRequest(String userId, String contact,
			String content, String imei) {
		this.userId = userId;
		this.contact = contact;
		this.content = content;
		this.imei = imei;
	}
	
	@Override
	public String fetchUrl() {
		return FEEDBACK_REQUEST;
	}

}
