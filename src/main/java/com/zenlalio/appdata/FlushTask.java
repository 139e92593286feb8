/*
 * Posts message 30 with the context to the EventHandler's handler. scheduleFlush queues this task
 * on that same handler. A null context sends nothing.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.os.Message;

public final class FlushTask
  implements Runnable
{
  public final Context context;
  public final EventHandler eventHandler;
  
  public FlushTask(EventHandler eventHandler, Context context)
  {
    this.eventHandler = eventHandler;
    this.context = context;
  }
  
  @Override
  public final void run()
  {
    if (this.context != null)
    {
      Message message = this.eventHandler.handler.obtainMessage(30);
      message.obj = new Object[] { this.context };
      message.sendToTarget();
    }
  }
}
