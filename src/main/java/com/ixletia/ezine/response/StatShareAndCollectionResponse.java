/*
 * Only calls the BaseResponse constructor, adding no fields or behaviour.
 */
package com.ixletia.ezine.response;

public class StatShareAndCollectionResponse extends BaseResponse
{
    /**
     * 统计分享和收藏功能
     */

    private static final long serialVersionUID = 1L;

    public StatShareAndCollectionResponse()
    {
        super();
    }
}
