/*
 * Base fields for replies. mBuilder is transient, so Java serialization skips it and it is null
 * after deserializing.
 */
package com.garratia.lib.response;

import java.io.Serializable;

/**
 * errorCode stays -1 until a reply or the app sets it.
 */
public abstract class LibBaseResponse implements IResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public int errorCode = -1;
    public String errorMessage;
    protected int debug_data_order;
    protected transient StringBuilder mBuilder;
}
