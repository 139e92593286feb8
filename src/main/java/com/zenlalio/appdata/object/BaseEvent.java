package com.zenlalio.appdata.object;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.appdata.storage.CodeGenerator;
import com.zenlalio.appdata.storage.Crc16;
import com.zenlalio.appdata.storage.SdkLogger;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One analytics event. The id is given on the upload thread (setId) from the counter in table_map
 * plus a CRC-16 of the start time, so it is at most 8 characters of [0-9A-Za-z].
 * The constructor reads no device id (FileUtil.readCuid builds events while the id is looked up).
 */
public abstract class BaseEvent {

    protected final Context context;
    private final String eventType;
    private long startTime = System.currentTimeMillis();
    private String id;
    protected final Map<String, String> values = new LinkedHashMap<>();

    protected BaseEvent(Context context, String eventType) {
        this.context = context == null ? null : context.getApplicationContext();
        this.eventType = eventType;
    }

    public void setId() {
        id = CodeGenerator.generateCode(context) + Crc16.crc16Hex(String.valueOf(startTime));
    }

    public String getId() {
        return id;
    }

    public String getEventType() {
        return eventType;
    }

    public long getEventStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isValid() {
        return context != null && !TextUtils.isEmpty(eventType);
    }

    /** The fields of the subclass, added to the common ones. */
    protected abstract void fill(JSONObject json) throws Exception;

    public JSONObject toJsonObject() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("eventType", eventType);
            json.put("startTime", startTime);
            fill(json);
            if (!values.isEmpty()) {
                json.put("values", new JSONObject(values));
            }
            return json;
        } catch (Exception e) {
            SdkLogger.error("BaseEvent", "An error occured while converting event to json.", e);
            return null;
        }
    }
}
