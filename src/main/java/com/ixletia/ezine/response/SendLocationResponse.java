/*
 * Adds nothing to BaseResponse except its own serialVersionUID.
 */
package com.ixletia.ezine.response;

/**
 * 位置上传接口
 */
public class SendLocationResponse extends BaseResponse
{

    private static final long serialVersionUID = -8789006354053864949L;

}
