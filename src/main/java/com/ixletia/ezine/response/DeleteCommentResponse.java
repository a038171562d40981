/*
 * Uses BaseResponse unchanged, adding only its own serialVersionUID.
 */
package com.ixletia.ezine.response;

public class DeleteCommentResponse extends BaseResponse {
	private static final long serialVersionUID = -5282750789268853132L;
}
