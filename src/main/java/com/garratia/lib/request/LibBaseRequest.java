/*
 * Base request whose fields, the two flags included, are written by fastjson as the JSON body, and
 * whose address comes from fetchUrl.
 */
package com.garratia.lib.request;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * A request whose public fields are its parameters. The two flags choose where the answer
 * comes from: the network, or the cache without any network.
 */
public abstract class LibBaseRequest implements ILibRequest, Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isRequestNetwork = true;
    public boolean isRequestFromCache = false;

    public LibBaseRequest() {
    }

    /**
     * Sets only the network flag; isRequestFromCache stays false.
     */
    public LibBaseRequest(boolean isRequestNetwork) {
        this.isRequestNetwork = isRequestNetwork;
    }

    /**
     * The address of the request; subclasses return theirs.
     */
    public String fetchUrl() {
        // A subclass that does not override this gives no address.
        return null;
    }

    /**
     * The public fields as a JSON object, the two flags included.
     */
    public String fetchPost() {
        return JSON.toJSONString(this);
    }
}
