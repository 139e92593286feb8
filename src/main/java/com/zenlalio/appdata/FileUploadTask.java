/*
 * Uploads one stored event file. It reads the file's bytes, builds request headers from device
 * info and posts them to the URL and token from AgentState, retrying after failures. On success it
 * lets the controller handle the response, deletes the file and schedules a CheckRequest on the
 * controller's pack handler. The static attempt and success counters on AppDataAgentController are
 * updated here and logged at the end.
 */
package com.zenlalio.appdata;

import android.content.Context;

import com.zenlalio.appdata.storage.CommonUtil;
import com.zenlalio.appdata.storage.AgentState;
import com.zenlalio.appdata.storage.FileUtil;
import com.zenlalio.appdata.storage.NetworkUtil;
import com.zenlalio.appdata.storage.SdkLogger;
import com.zenlalio.appdata.object.HttpHeader;
import com.zenlalio.appdata.object.HttpResponse;

import java.io.File;
import java.net.HttpURLConnection;

public final class FileUploadTask
  implements Runnable
{
  public final AppDataAgentController controller;
  private final String logTag;
  private Context appContext;
  private File file;
  
  public FileUploadTask(AppDataAgentController controller, Context context, File file)
  {
    this.controller = controller;
    this.logTag = "SendRequest";
    this.appContext = context.getApplicationContext();
    this.file = file;
  }
  
  @Override
  public final void run()
  {
    // An unreadable file returns before any attempt, so neither counter changes.
    byte[] data = FileUtil.readFileBytes(this.file);
    if (data == null)
    {
      SdkLogger.alwaysError("SendRequest", "Can not read content from file " + this.file);
      return;
    }
    String url = AgentState.getRequestUrl(this.appContext);
    String appKey = AgentState.getRequestToken(this.appContext);
    HttpHeader httpHeader = new HttpHeader();
    httpHeader.screenType = CommonUtil.getScreenType(this.appContext);
    httpHeader.osVersion = (CommonUtil.getPlatform() + CommonUtil.getOsVersion());
    httpHeader.appVersion = CommonUtil.getAppVersionName(this.appContext);
    httpHeader.contentEncoding = "gzip";
    // With no network there is no attempt, and the file is kept for a later run.
    if (!CommonUtil.isNetworkConnected(this.appContext))
    {
      SdkLogger.info("SendRequest", "No WiFi or mobile network connected, abort.");
      return;
    }
    // one attempt plus up to two retries
    int retriesLeft = 2;
    for (;;)
    {
      HttpResponse response = NetworkUtil.postData(httpHeader, data, url, appKey);
      // uploadAttemptCount counts every attempt, failed ones included; uploadSuccessCount below
      // counts only successes.
      AppDataAgentController.uploadAttemptCount = 1L + AppDataAgentController.uploadAttemptCount;
      String error;
      if (response != null)
      {
        // Success needs both HTTP 200 and return code 128; any other pair counts as a failure and
        // goes to the pause and retry below.
        if ((response.statusCode == HttpURLConnection.HTTP_OK) && (response.returnCode == 128))
        {
          AppDataAgentController.uploadSuccessCount = 1L + AppDataAgentController.uploadSuccessCount;
          AppDataAgentController.handleResponse(this.appContext, response);
          // The file is deleted only here, so after three failures it stays on disk.
          FileUtil.deleteFile(this.file, 2);
          // The check interval is scaled by 60 * 1000 to milliseconds, treating it as minutes; for
          // example, 5 gives 300000 ms.
          AppDataAgentController.getPackHandler(this.controller).postDelayed(new CheckRequest(this.controller, this.appContext), 60 * response.checkInterval * 1000);
          break;
        }
        SdkLogger.alwaysError("SendRequest", "ResponseCode=" + response.statusCode + ",ReturnCode=" + response.returnCode);
        error = "Unexpected HTTP status while sending message, status:" + response.statusCode;
      }
      else
      {
        error = "Unexpected HTTP status while sending message, result is null";
      }
      SdkLogger.alwaysError("SendRequest", error);
      try
      {
        Thread.sleep(3000L);
      }
      catch (Exception e)
      {
        SdkLogger.info("SendRequest", "send data to netkork faile :" + e.toString());
      }
      // retriesLeft runs 2, 1, 0, so the post runs three times at most, with a 3 s pause after
      // each failure.
      if (retriesLeft <= 0) {
        break;
      }
      retriesLeft--;
    }
    // This is logged after a success or after the retries run out, but not after the early returns
    // above.
    SdkLogger.info("SendRequest", "uploadSummary:NetpatchCount=" + AppDataAgentController.uploadAttemptCount + ", NetpatchSucess=" + AppDataAgentController.uploadSuccessCount);
  }
}
