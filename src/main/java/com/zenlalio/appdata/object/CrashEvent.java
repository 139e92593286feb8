package com.zenlalio.appdata.object;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * An exception caught by the SDK or handed in by the host; its description is the stack trace.
 */
public class CrashEvent extends BaseEvent {

    private final String desc;

    public CrashEvent(Context context, Exception e) {
        super(context, "EventType.CRASH");
        this.desc = Log.getStackTraceString(e);
    }

    public String getDesc() {
        return desc;
    }

    @Override
    protected void fill(JSONObject json) throws Exception {
        json.put("desc", desc);
    }
}
