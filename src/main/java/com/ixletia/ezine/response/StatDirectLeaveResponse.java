/*
 * Only calls the BaseResponse constructor, adding no fields or behaviour.
 */
package com.ixletia.ezine.response;

public class StatDirectLeaveResponse extends BaseResponse
{

    /**
     * 统计页面直接进入和退出速度 ,日志接口
     */

    private static final long serialVersionUID = 1L;

    public StatDirectLeaveResponse()
    {
        super();
    }
}
