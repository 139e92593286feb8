package com.zenlalio.appdata;

import android.content.Context;
import android.os.Message;

import com.zenlalio.appdata.storage.EventLogger;
import com.zenlalio.appdata.object.BaseEvent;

/**
 * Hands the serialized event to the handler as message 40, with context, JSON string and event,
 * delivered 1000 ms later.
 */
public final class DelayedEventTask
  implements Runnable
{
  public final Context context;
  public final EventHandler eventHandler;
  public final BaseEvent event;
  
  public DelayedEventTask(EventHandler paramEventHandler, BaseEvent paramBaseEvent, Context paramContext)
  {
    this.eventHandler = paramEventHandler;
    this.event = paramBaseEvent;
    this.context = paramContext;
  }
  
  @Override
  public final void run()
  {
    // A null event posts no message.
    if (this.event != null)
    {
      String str = EventLogger.serialize(this.event.toJsonObject());
      Message localMessage = this.eventHandler.handler.obtainMessage(40);
      localMessage.obj = new Object[] { this.context, str, this.event };
      this.eventHandler.handler.sendMessageDelayed(localMessage, 1000L);
    }
  }
}
