/*
 * Routes events through a single Handler. onEvent posts a dispatch task, which ends either in a
 * delayed send or in offline storage. Stored events sit in EventDatabase until more than 10 have
 * accumulated or, under the mix policy, an event falls outside the 20 s window; then they are
 * written to a file and deleted from the database. The mode and appKey fields are read and written
 * directly by the tasks posted here. flushCache, handleEventTiming and saveEvent are synchronized
 * on this instance, so a flush and a save cannot run at the same time.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zenlalio.appdata.storage.EventDatabase;
import com.zenlalio.appdata.storage.FileUtil;
import com.zenlalio.appdata.storage.SdkLogger;
import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.object.CrashEvent;
import com.zenlalio.appdata.object.CustomEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class EventHandler
{
  /**
   * The dispatch task reads this to choose between sending and storing. flushCache and
   * handleEventTiming also read it.
   */
  public int mode = AppDataAgent.UPLOAD_POLICY_DEFAULT;
  private HandlerThread handlerThread = null;
  /**
   * Stays null until the dispatch task fills it from CommonUtil; that read is repeated while it is
   * still empty.
   */
  public String appKey = null;
  public Handler handler;
  
  public EventHandler(Handler handler)
  {
    this.handler = handler;
  }
  
  public static void sendDelayedEvent(EventHandler eventHandler, Context context, BaseEvent event)
  {
    eventHandler.handler.post(new DelayedEventTask(eventHandler, event, context));
  }
  
  public static void postOffLineEvent(EventHandler eventHandler, Context context, BaseEvent event)
  {
    eventHandler.handler.post(new OfflineEventTask(eventHandler, context, event));
  }
  
  private void dispatchEvent(Context context, BaseEvent event)
  {
    this.handler.post(new EventDispatchTask(this, event, context));
  }
  
  private static boolean isCacheFull(Context context)
  {
    // The comparison is strict, so 10 stored events do not flush and the 11th does.
    return EventDatabase.getInstance(context).getEventCount() > 10;
  }
  
  public final void flushIfFull(Context context)
  {
    // A null context skips the check entirely, so nothing is flushed.
    if ((context != null) && (isCacheFull(context)))
    {
      SdkLogger.info("EventHandler", "cache count is full.");
      flushCache(context);
    }
  }
  
  public final void onEvent(Context context, BaseEvent event)
  {
    // Null or invalid events are logged and dropped, never queued.
    if ((event != null) && (event.isValid()))
    {
      dispatchEvent(context, event);
      return;
    }
    SdkLogger.alwaysError("EventHandler", "Unexpected null or invalid event in onEvent.");
  }
  
  public final synchronized void flushCache(Context context)
  {
    Context appContext = context.getApplicationContext();
    Map map = EventDatabase.getInstance(appContext).getAllEvents();
    boolean flushed;
    // A null or empty map leaves flushed false, so nothing is deleted and message 20 is not sent.
    if ((map != null) && (map.size() != 0))
    {
      StringBuilder ids = new StringBuilder();
      List events = new ArrayList();
      Iterator iterator = map.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry) iterator.next();
        // Rows with an empty id are neither written nor deleted, so they stay in the database.
        if (!TextUtils.isEmpty((CharSequence) entry.getKey()))
        {
          ids.append("\"");
          ids.append((String) entry.getKey());
          ids.append("\",");
          events.add(entry.getValue());
        }
      }
      // Rows are deleted only after the file write returns true; if it fails they remain for the
      // next flush.
      if (FileUtil.writeEvents(appContext, events, 2))
      {
        String idList = ids.toString();
        // This cuts the trailing comma, so keys a and b give the id list "a","b".
        EventDatabase.getInstance(appContext).deleteEvents(idList.substring(0, -1 + idList.length()));
        // Resetting the window start to 0 lets the next stored event open a new mix window.
        EventDatabase.getInstance(appContext).putMapValue("lastEventStartTime", 0L);
        flushed = true;
      }
      else
      {
        flushed = false;
      }
    }
    else
    {
      flushed = false;
    }
    if (flushed)
    {
      // Message 20 is sent only after a successful flush, and never under the interval or
      // while-initialize policy.
      if ((this.mode != AppDataAgent.UPLOAD_POLICY_WHILE_INITIALIZE) && (this.mode != AppDataAgent.UPLOAD_POLICY_INTERVAL))
      {
        Message message = this.handler.obtainMessage(20);
        message.obj = new Object[] { appContext };
        message.sendToTarget();
      }
    }
  }
  
  /**
   * Only the mix policy batches by time. A stored event more than 20000 ms after the window start
   * triggers a flush.
   */
  public final synchronized void handleEventTiming(Context context, BaseEvent event)
  {
    if (this.mode == AppDataAgent.UPLOAD_POLICY_MIX)
    {
      long windowStart = EventDatabase.getInstance(context).getMapValue("lastEventStartTime");
      if ((windowStart != 0L) && (event.getEventStartTime() - windowStart > 20000L))
      {
        flushCache(context);
        return;
      }
      // Example: a window start of 5000 and an event at 26000 give a gap of 21000, which is over
      // 20000, so the branch above flushes. Otherwise a new window opens when none is set or this
      // is the only stored row.
      if ((EventDatabase.getInstance(context).getEventCount() == 1) || (windowStart == 0L))
      {
        EventDatabase.getInstance(context).putMapValue("lastEventStartTime", event.getEventStartTime());
        event.getEventStartTime();
      }
    }
  }
  
  public final void scheduleFlush(Context context)
  {
    this.handler.post(new FlushTask(this, context));
  }
  
  public final synchronized void saveEvent(Context context, BaseEvent event)
  {
    JSONObject json = event.toJsonObject();
    // If serialization gives null, the event is not stored.
    if (json == null)
    {
      SdkLogger.alwaysError("EventHandler", "Event is null while adding to list, abort.");
      return;
    }
    boolean known = false;
    // Only AppEvent, CustomEvent and CrashEvent are inserted; any other subclass is serialized and
    // then skipped without a log line.
    if (!(event instanceof AppEvent))
    {
      if ((event instanceof CustomEvent)) {
        known = true;
      } else if ((event instanceof CrashEvent)) {
        known = true;
      }
    }
    else {
      known = true;
    }
    if (known)
    {
      SdkLogger.info("EventHandler", "add event to db result=" + String.valueOf(EventDatabase.getInstance(context).insertEvent(event.getId(), json.toString())));
    }
  }
}
