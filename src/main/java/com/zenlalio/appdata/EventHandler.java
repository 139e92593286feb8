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

/**
 * Routes events to immediate sending or to the local database, and flushes the database to a file.
 * Methods that touch the database are synchronized.
 */
public final class EventHandler
{
  public int mode = 0;
  private HandlerThread handlerThread = null;
  public String appKey = null;
  public Handler handler;
  
  public EventHandler(Handler handler)
  {
    this.handler = handler;
  }
  
  public static void sendDelayedEvent(EventHandler e, Context paramContext, BaseEvent paramBaseEvent)
  {
    e.handler.post(new DelayedEventTask(e, paramBaseEvent, paramContext));
  }
  
  public static void postOffLineEvent(EventHandler e, Context paramContext, BaseEvent paramBaseEvent)
  {
    e.handler.post(new OfflineEventTask(e, paramContext, paramBaseEvent));
  }
  
  private void dispatchEvent(Context paramContext, BaseEvent paramBaseEvent)
  {
    this.handler.post(new EventDispatchTask(this, paramBaseEvent, paramContext));
  }
  
  private static boolean isCacheFull(Context paramContext)
  {
    // Strictly more than 10, so a flush starts once the 11th event is stored.
    return EventDatabase.getInstance(paramContext).getEventCount() > 10;
  }
  
  public final void flushIfFull(Context paramContext)
  {
    if ((paramContext != null) && (isCacheFull(paramContext)))
    {
      SdkLogger.info("EventHandler", "cache count is full.");
      flushCache(paramContext);
    }
  }
  
  public final void onEvent(Context paramContext, BaseEvent paramBaseEvent)
  {
    if ((paramBaseEvent != null) && (paramBaseEvent.isValid()))
    {
      dispatchEvent(paramContext, paramBaseEvent);
      return;
    }
    SdkLogger.alwaysError("EventHandler", "Unexpected null or invalid event in onEvent.");
  }
  
  /**
   * Moves every stored event into one file and then removes those rows. Empty keys are skipped, so
   * their rows are neither written nor deleted.
   */
  public final synchronized void flushCache(Context paramContext)
  {
    Context localContext = paramContext.getApplicationContext();
    Map map = EventDatabase.getInstance(localContext).getAllEvents();
    boolean bool;
    if ((map != null) && (map.size() != 0))
    {
      StringBuilder localStringBuilder = new StringBuilder();
      List localArrayList = new ArrayList();
      Iterator localIterator = map.entrySet().iterator();
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry) localIterator.next();
        if (!TextUtils.isEmpty((CharSequence) localEntry.getKey()))
        {
          localStringBuilder.append("\"");
          localStringBuilder.append((String) localEntry.getKey());
          localStringBuilder.append("\",");
          localArrayList.add(localEntry.getValue());
        }
      }
      // Rows are deleted only if the file write succeeded; on failure they stay for the next
      // flush.
      if (FileUtil.writeEvents(localContext, localArrayList, 2))
      {
        String str = localStringBuilder.toString();
        // Drops the trailing comma. For example, keys a and b give "a","b", used to delete those
        // rows.
        EventDatabase.getInstance(localContext).deleteEvents(str.substring(0, -1 + str.length()));
        // Resetting the start time lets the next stored event open a new 20 s window.
        EventDatabase.getInstance(localContext).putMapValue("lastEventStartTime", 0L);
        bool = true;
      }
      else
      {
        bool = false;
      }
    }
    else
    {
      bool = false;
    }
    if (bool)
    {
      // Message 20 is sent only after a successful flush, and never in mode 3 or 4.
      if ((this.mode != 4) && (this.mode != 3))
      {
        Message localMessage = this.handler.obtainMessage(20);
        localMessage.obj = new Object[] { localContext };
        localMessage.sendToTarget();
      }
    }
  }
  
  /**
   * Only mode 5 batches by time. A stored event more than 20000 ms after the window start triggers
   * a flush.
   */
  public final synchronized void handleEventTiming(Context paramContext, BaseEvent paramBaseEvent)
  {
    if (this.mode == 5)
    {
      long l1 = EventDatabase.getInstance(paramContext).getMapValue("lastEventStartTime");
      if ((l1 != 0L) && (paramBaseEvent.getEventStartTime() - l1 > 20000L))
      {
        flushCache(paramContext);
        return;
      }
      // The window starts at the first event in the database, or when no start time is stored.
      if ((EventDatabase.getInstance(paramContext).getEventCount() == 1) || (l1 == 0L))
      {
        EventDatabase.getInstance(paramContext).putMapValue("lastEventStartTime", paramBaseEvent.getEventStartTime());
        paramBaseEvent.getEventStartTime();
      }
    }
  }
  
  public final void scheduleFlush(Context paramContext)
  {
    this.handler.post(new FlushTask(this, paramContext));
  }
  
  public final synchronized void saveEvent(Context paramContext, BaseEvent paramBaseEvent)
  {
    JSONObject localJSONObject = paramBaseEvent.toJsonObject();
    if (localJSONObject == null)
    {
      SdkLogger.alwaysError("EventHandler", "Event is null while adding to list, abort.");
      return;
    }
    boolean bool = false;
    // Only AppEvent, CustomEvent and CrashEvent are written. Any other type is dropped without a
    // log line.
    if (!(paramBaseEvent instanceof AppEvent))
    {
      if ((paramBaseEvent instanceof CustomEvent)) {
        bool = true;
      } else if ((paramBaseEvent instanceof CrashEvent)) {
        bool = true;
      }
    }
    else {
      bool = true;
    }
    if (bool)
    {
      SdkLogger.info("EventHandler", "add event to db result=" + String.valueOf(EventDatabase.getInstance(paramContext).insertEvent(paramBaseEvent.getId(), localJSONObject.toString())));
    }
  }
}
