/*
 * Has no fields of its own; toString defers entirely to BaseResponse.
 */
package com.ixletia.ezine.response;

public class OutLinkResponse extends BaseResponse {

    private static final long serialVersionUID = -2859937038235637709L;

    @Override
    public String toString() {
        return super.toString();
    }

}
