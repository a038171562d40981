/*
 * Fills an existing response object from a JSON string with fastjson, and turns fastjson's
 * JSONException into the app's checked ParseException.
 */
package com.garratia.lib.parse;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.garratia.lib.exception.ParseException;
import com.garratia.lib.response.IResponse;

public final class JsonParser {

    private JsonParser() {
    }

    /**
     * Fills the given response in place, so fields set before the call and absent from the JSON
     * keep their values. Returns null for a null or empty json.
     */
    public static <T extends IResponse> T parse(String json, T response) throws ParseException {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            DefaultJSONParser parser = new DefaultJSONParser(json);
            parser.parseObject(response);
            parser.close();
            return response;
        } catch (JSONException e) {
            // The message and cause are kept. Exceptions other than JSONException are not caught
            // here.
            throw new ParseException(e.getMessage(), e);
        }
    }
}
