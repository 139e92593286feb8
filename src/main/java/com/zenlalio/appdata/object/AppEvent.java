package com.zenlalio.appdata.object;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A page event (the page is the class of the context it is made with) or a named event with an
 * event id, a sub type and a set of values.
 */
public class AppEvent extends BaseEvent {

    private final String page;
    private long eventId;
    private String eventName;
    private String type;
    private long endTime;

    public AppEvent(Context context, String eventType) {
        super(context, eventType);
        this.page = context == null ? null : context.getClass().getName();
    }

    public AppEvent(Context context, long eventId, String eventName) {
        this(context, "EventType.EVENT");
        this.eventId = eventId;
        this.eventName = eventName;
    }

    /** The page this event was made on: the class name of its context. */
    public String getPage() {
        return page;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void addValueSet(HashMap<String, String> valueSet) {
        if (valueSet != null) {
            values.putAll(valueSet);
        }
    }

    @Override
    protected void fill(JSONObject json) throws Exception {
        json.put("page", page);
        if (eventName != null) {
            json.put("eventId", eventId);
            json.put("eventName", eventName);
        }
        json.put("type", type);
        if (endTime > 0) {
            json.put("endTime", endTime);
            json.put("duration", endTime - getEventStartTime());
        }
    }
}
