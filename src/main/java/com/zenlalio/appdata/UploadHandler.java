/*
 * Handler on the upload thread that turns messages into work on the pack thread. Each message's
 * obj is expected to be an Object[] with the Context at index 0. Code 40 posts a
 * RealtimeUploadTask for one event. Every other code, including 20 and unknown codes, posts a
 * PackRequest.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.storage.SdkLogger;

public final class UploadHandler extends Handler {
    public final AppDataAgentController controller;

    public UploadHandler(AppDataAgentController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message message) {
        Context context;
        Object[] objs;
        switch (message.what) {
            // Falls through to the PackRequest posted after the switch, the same as unknown codes.
            case 20:
                break;

            case 30:
                // obj must be an Object[]; any other type throws ClassCastException on the upload
                // thread.
                objs = (Object[]) message.obj;
                context = (Context) objs[0];
                AppDataAgentController.getPackHandler(controller).post(new PackRequest(controller, context));
                return;

            // For code 40, obj also carries the event's JSON text at index 1 and the BaseEvent at
            // index 2.
            case 40:
                SdkLogger.info("AppDataAgentController", "mMainHandler MSG_UPLOAD_REALTIME");
                objs = (Object[]) message.obj;
                context = (Context) objs[0];
                final String eventJson = (String) objs[1];
                final BaseEvent event = (BaseEvent) objs[2];
                AppDataAgentController.getPackHandler(controller).post(new RealtimeUploadTask(controller, context, eventJson, event));
                return;

            default:
                break;
        }
        // Reached only by code 20 and by unknown codes.
        objs = (Object[]) message.obj;
        context = (Context) objs[0];
        AppDataAgentController.getPackHandler(controller).post(new PackRequest(controller, context));
    }
}
