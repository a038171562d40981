/*
 * Only calls the BaseResponse constructor, adding no fields or behaviour.
 */
package com.ixletia.ezine.response;

public class StatFunctionSwitchResponse extends BaseResponse
{

    /**
     * 功能开关接口
     */

    private static final long serialVersionUID = 1L;


    public StatFunctionSwitchResponse()
    {
        super();
    }
}
