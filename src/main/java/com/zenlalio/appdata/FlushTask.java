package com.zenlalio.appdata;

import android.content.Context;
import android.os.Message;

/**
 * Asks the handler to flush by sending message 30 with the context.
 */
public final class FlushTask
  implements Runnable
{
  public final Context context;
  public final EventHandler eventHandler;
  
  public FlushTask(EventHandler paramEventHandler, Context paramContext)
  {
    this.eventHandler = paramEventHandler;
    this.context = paramContext;
  }
  
  @Override
  public final void run()
  {
    // Without a context, no message is sent.
    if (this.context != null)
    {
      Message localMessage = this.eventHandler.handler.obtainMessage(30);
      localMessage.obj = new Object[] { this.context };
      localMessage.sendToTarget();
    }
  }
}
