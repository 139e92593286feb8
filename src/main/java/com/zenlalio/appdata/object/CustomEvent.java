/*
 * A self-reported SDK event. It fixes the event type and adds five text fields to BaseEvent's
 * common JSON. Extra pairs go into the shared values map, and toJsonObject writes them out.
 */
package com.zenlalio.appdata.object;

import android.content.Context;

import org.json.JSONObject;

/**
 * An event the SDK reports about itself: category, name, label, value and code, plus key/value
 * pairs.
 */
public class CustomEvent extends BaseEvent {

    private final String category;
    private final String eventName;
    private final String label;
    private final String value;
    private final String code;

    public CustomEvent(Context context, String category, String eventName, String label, String value, String code) {
        super(context, "EventType.CUSTOM");
        this.category = category;
        this.eventName = eventName;
        this.label = label;
        this.value = value;
        this.code = code;
    }

    /**
     * Writes into BaseEvent's values map, which keeps insertion order. A repeated key overwrites
     * the earlier value, and toJsonObject emits the map under "values" only when it is not empty.
     */
    public void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    protected void fill(JSONObject json) throws Exception {
        json.put("category", category);
        json.put("eventName", eventName);
        json.put("label", label);
        json.put("value", value);
        json.put("code", code);
    }
}
