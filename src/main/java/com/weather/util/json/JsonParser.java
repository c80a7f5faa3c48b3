package com.weather.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON object into a T; a missing or wrong field throws JSONException.
 */
public interface JsonParser<T> {

    T parse(JSONObject json) throws JSONException;
}
