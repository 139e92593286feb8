package com.zenlalio.appdata;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.appdata.storage.CommonUtil;
import com.zenlalio.appdata.storage.AgentState;
import com.zenlalio.appdata.storage.SdkLogger;
import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.object.CrashEvent;

/**
 * Filters crash events, assigns the id, then chooses between sending soon and storing offline
 * based on the upload policy.
 */
public final class EventDispatchTask
  implements Runnable
{
  public final Context context;
  public final EventHandler eventHandler;
  public final BaseEvent event;
  
  public EventDispatchTask(EventHandler eventHandler, BaseEvent event, Context context)
  {
    this.eventHandler = eventHandler;
    this.event = event;
    this.context = context;
  }
  
  @Override
  public final void run()
  {
    // Crash events that AgentState rejects for their description are dropped before they get an
    // id.
    if (((this.event instanceof CrashEvent)) && (!AgentState.isCrashReportAllowed(this.context, ((CrashEvent)this.event).getDesc())))
    {
      SdkLogger.warn("EventHandler", "CrashEvent is repetiton or over count.");
      return;
    }
    // The id is set here so both the send path and the storage path see it.
    this.event.setId();
    Context appContext = this.context.getApplicationContext();
    if (TextUtils.isEmpty(this.eventHandler.appKey)) {
      // appKey is read lazily and reused once it is non-empty.
      this.eventHandler.appKey = CommonUtil.getAppKey(appContext.getApplicationContext());
    }
    // events of this app key are always sent right away
    if((TextUtils.isEmpty(this.eventHandler.appKey) ? false : this.eventHandler.appKey.equals("YOUR_APP_KEY"))){
    	EventHandler.sendDelayedEvent(this.eventHandler, this.context, this.event);
    	return;
    }
    switch (this.eventHandler.mode)
    {
    case AppDataAgent.UPLOAD_POLICY_BATCH: 
    case AppDataAgent.UPLOAD_POLICY_INTERVAL: 
    case AppDataAgent.UPLOAD_POLICY_WHILE_INITIALIZE: 
      EventHandler.postOffLineEvent(this.eventHandler, this.context, this.event);
      return;
    case AppDataAgent.UPLOAD_POLICY_MIX: 
      // Under the mix policy only an AppEvent of type APP_LAUNCH is sent; every other event is
      // stored.
      if (!(this.event instanceof AppEvent) || !this.event.getEventType().equals("EventType.APP_LAUNCH"))
      {
        EventHandler.postOffLineEvent(this.eventHandler, this.context, this.event);
        return;
      }
      EventHandler.sendDelayedEvent(this.eventHandler, this.context, this.event);
      return;
    case AppDataAgent.UPLOAD_POLICY_REALTIME: 
    case AppDataAgent.UPLOAD_POLICY_WIFI_ONLY: 
    default: 
      EventHandler.sendDelayedEvent(this.eventHandler, this.context, this.event);
      return;
    }
  }
}
