package com.zenlalio.appdata.storage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs events as they come in, and writes one event as the JSON array text the request body
 * carries under "app".
 */
public final class EventLogger {

    public static void logEvent(JSONObject event) {
        SdkLogger.debug("EventLogger", "onEvent:" + event);
    }

    public static String serialize(JSONObject event) {
        JSONArray array = new JSONArray();
        if (event != null) {
            array.put(event);
        }
        return array.toString();
    }
}
