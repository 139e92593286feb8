/*
 * Tries to send one event right away and stores it through the controller's EventHandler when it
 * was not sent. The request is a JSON object holding a header built by the controller and a body
 * built from the event JSON. The header also gets an md5 of the body. The request is compressed,
 * UTF-8 encoded and posted once, with no retry. Clearing the event field marks success, and the
 * fallback at the end tests that field.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zenlalio.appdata.storage.CommonUtil;
import com.zenlalio.appdata.storage.Compressor;
import com.zenlalio.appdata.storage.AgentState;
import com.zenlalio.appdata.storage.EncodingUtils;
import com.zenlalio.appdata.storage.Md5Util;
import com.zenlalio.appdata.storage.NetworkUtil;
import com.zenlalio.appdata.storage.SdkLogger;
import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.object.HttpHeader;
import com.zenlalio.appdata.object.HttpResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public final class RealtimeUploadTask
  implements Runnable
{
  public final AppDataAgentController controller;
  private final String logTag;
  private Context appContext;
  private String eventJson;
  /**
   * Set to null only after a successful post; a non-null value at the end means the send was
   * skipped or failed.
   */
  private BaseEvent event;
  
  public RealtimeUploadTask(AppDataAgentController controller, Context context, String eventJson, BaseEvent event)
  {
    this.controller = controller;
    this.logTag = "SendRequestRealTime";
    this.appContext = context.getApplicationContext();
    this.eventJson = eventJson;
    this.event = event;
  }
  
  @Override
  public final void run()
  {
    // Sends unless the policy is WiFi only, or on WiFi. Otherwise the event goes straight to
    // storage below.
    if ((AppDataAgentController.getSendState(this.controller) != AppDataAgent.UPLOAD_POLICY_WIFI_ONLY) || (CommonUtil.getNetworkType(this.appContext) == ConnectivityManager.TYPE_WIFI))
    {
      JSONObject request = new JSONObject();
      this.event.getEventType().equals("EventType.APP_LAUNCH");
      JSONObject header = AppDataAgentController.getHeader(this.controller, this.appContext);
      SdkLogger.verbose("SendRequestRealTime", "SendRequestRealTime : constructHeader" + header.toString());
      JSONObject body = AppDataAgentController.getEventBody(this.eventJson, this.event);
      try
      {
        // The md5 covers the body's string form at this moment, so the body must not change after
        // this line.
        header.put("md5", Md5Util.md5OfString(body.toString()));
        request.put("header", header);
        request.put("body", body);
      }
      catch (Exception e)
      {
        SdkLogger.error("SendRequestRealTime", "An error occured while combining header and body.", e);
        // A failure here returns before the fallback, so the event is neither sent nor stored.
        return;
      }
      SdkLogger.debug("SendRequestRealTime", "content:" + request.toString());
      // The request string is compressed first, then the compressed result is encoded.
      byte[] data = EncodingUtils.encode(Compressor.compress(request.toString()), "UTF-8");
      String url = AgentState.getRequestUrl(this.appContext);
      String appKey = AgentState.getRequestToken(this.appContext);
      HttpHeader httpHeader = new HttpHeader();
      httpHeader.screenType = CommonUtil.getScreenType(this.appContext);
      httpHeader.osVersion = (CommonUtil.getPlatform() + CommonUtil.getOsVersion());
      httpHeader.appVersion = CommonUtil.getAppVersionName(this.appContext);
      httpHeader.contentEncoding = "gzip";
      // Only one attempt is made; unlike the file upload there is no sleep or retry.
      HttpResponse response = NetworkUtil.postData(httpHeader, data, url, appKey);
      if (response != null)
      {
        // The success test matches the file upload: HTTP 200 together with return code 128.
        if ((response.statusCode == HttpURLConnection.HTTP_OK) && (response.returnCode == 128))
        {
          // Only successes are counted here; no attempt counter is increased on this path.
          AppDataAgentController.realtimeSuccessCount = 1L + AppDataAgentController.realtimeSuccessCount;
          SdkLogger.info("SendRequestRealTime", "realtime upload success, netSucess.");
          AppDataAgentController.handleResponse(this.appContext, response);
          this.eventJson = null;
          this.event = null;
        }
        else
        {
          SdkLogger.alwaysError("SendRequestRealTime", "ResponseCode:" + response.statusCode + ",ReturnCode:" + response.returnCode);
          SdkLogger.info("SendRequestRealTime", "Unexpected HTTP status while sending message, status:" + response.statusCode);
        }
      }
      else
      {
        SdkLogger.alwaysError("SendRequestRealTime", "Unexpected HTTP status while sending message, result is null");
      }
    }
    // not sent: keep the event for a later upload
    if (this.event != null)
    {
      EventHandler eventHandler = AppDataAgentController.getEventStore(this.controller);
      Context context = this.appContext;
      BaseEvent pendingEvent = this.event;
      // The event is already known to be non-null here, so only isValid can reject it. A rejected
      // event is logged and lost.
      if ((pendingEvent != null) && (pendingEvent.isValid()))
      {
        // This is the same save, timing and size-check order as the offline task, but it runs
        // directly on the current thread instead of being posted to the handler.
        eventHandler.saveEvent(context, pendingEvent);
        eventHandler.handleEventTiming(context, pendingEvent);
        eventHandler.flushIfFull(context);
      }
      else
      {
        SdkLogger.alwaysError("EventHandler", "Unexpected null or invalid event in onEventOffLine.");
      }
    }
  }
}
