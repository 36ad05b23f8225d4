/*
 * Stand-in for the caltemex PDF SDK's helper (not served): the licence server's request body, a
 * JSON object of the name and value pairs.
 */
package com.caltemex.showpdf;

import com.caltemex.bean.NameValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class DJUtil {
    public static String getJsonString(List<NameValue> pairs) {
        JSONObject json = new JSONObject();
        try {
            for (NameValue pair : pairs) {
                json.put(pair.name, pair.value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
