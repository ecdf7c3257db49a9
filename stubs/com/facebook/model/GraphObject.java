package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 GraphObject (sign-in service, not served).
 */
public interface GraphObject {

    JSONObject getInnerJSONObject();
}
