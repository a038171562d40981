/*
 * Serializable root type for the app's bean classes, pinning serialVersionUID to 1.
 */
package com.garratia.lib.bean;

import java.io.Serializable;

/**
 * Common supertype of the app's beans.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
