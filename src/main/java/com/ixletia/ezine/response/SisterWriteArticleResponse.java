/*
 * Adds no fields or behaviour to BaseResponse beyond a serialVersionUID.
 */
package com.ixletia.ezine.response;

public class SisterWriteArticleResponse extends BaseResponse {

    private static final long serialVersionUID = 3597410434355043677L;

    public SisterWriteArticleResponse() {
        super();
    }

}
