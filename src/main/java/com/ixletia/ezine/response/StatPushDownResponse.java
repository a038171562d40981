/*
 * Only calls the BaseResponse constructor and declares no serialVersionUID of its own.
 */
package com.ixletia.ezine.response;

public class StatPushDownResponse extends BaseResponse {

    /**
     * 下拉统计
     */

    public StatPushDownResponse() {
        super();
    }


}
