/*
 * Serializes an event to a JSON string on the handler's thread, then hands it back to the same
 * handler as message 40 after a 1000 ms delay, with the context, JSON and event packed into an
 * Object array.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.os.Message;

import com.zenlalio.appdata.storage.EventLogger;
import com.zenlalio.appdata.object.BaseEvent;

public final class DelayedEventTask
  implements Runnable
{
  public final Context context;
  public final EventHandler eventHandler;
  public final BaseEvent event;
  
  public DelayedEventTask(EventHandler eventHandler, BaseEvent event, Context context)
  {
    this.eventHandler = eventHandler;
    this.event = event;
    this.context = context;
  }
  
  @Override
  public final void run()
  {
    // A null event posts nothing.
    if (this.event != null)
    {
      String json = EventLogger.serialize(this.event.toJsonObject());
      Message message = this.eventHandler.handler.obtainMessage(40);
      message.obj = new Object[] { this.context, json, this.event };
      this.eventHandler.handler.sendMessageDelayed(message, 1000L);
    }
  }
}
