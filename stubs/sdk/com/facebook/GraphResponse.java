package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphResponse (stubs/sdk, not the real SDK): the JSON object
 * that the graph host sent back, or the error that kept it from coming.
 */
public class GraphResponse {

    private final int responseCode;
    private final JSONObject jsonObject;
    private final FacebookException error;

    GraphResponse(int responseCode, JSONObject jsonObject, FacebookException error) {
        this.responseCode = responseCode;
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookException getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: " + responseCode + ", graphObject: " + jsonObject
                + ", error: " + (error == null ? null : error.getMessage()) + "}";
    }
}
