/*
 * Contract for a reply type that fills itself from a reply string.
 */
package com.garratia.lib.response;

import com.garratia.lib.exception.ParseException;

public interface IResponse {
    IResponse parse(String s) throws ParseException;
}
