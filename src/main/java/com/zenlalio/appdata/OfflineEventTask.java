/*
 * Runs on the EventHandler's handler thread, as the storage path chosen by the dispatch task.
 */
package com.zenlalio.appdata;

import android.content.Context;

import com.zenlalio.appdata.object.BaseEvent;

/**
 * Stores an event, then applies the mix policy's timing, then checks the size limit.
 */
public final class OfflineEventTask
  implements Runnable
{
  public final Context context;
  public final EventHandler eventHandler;
  public final BaseEvent event;
  
  public OfflineEventTask(EventHandler eventHandler, Context context, BaseEvent event)
  {
    this.eventHandler = eventHandler;
    this.context = context;
    this.event = event;
  }
  
  @Override
  public final void run()
  {
    // The save comes first so that the row count used by the timing check and the size limit
    // already includes this event.
    this.eventHandler.saveEvent(this.context, this.event);
    this.eventHandler.handleEventTiming(this.context, this.event);
    this.eventHandler.flushIfFull(this.context);
  }
}
