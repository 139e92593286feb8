/*
 * Runs two independent network jobs. One asks the server for the details of a fixed app package
 * and caches the answer in the RequestFactory singleton. The other streams a file from a URL to
 * disk and reports progress through a DownloadListener. Both run asynchronously through OkHttp, so
 * each method returns before any of its callbacks fire.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadPresenter {

    public DownloadPresenter() {
    }

    /**
     * The result goes only into RequestFactory via setPayAppDetail. A null body or an error is
     * just logged and leaves the previously cached detail untouched.
     */
    public void getDownloadAppDetail() {

        CoolPayLog.logInfo("DownloadPresenter","getDownloadAppDetail: ");

        Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("packageName", "com.coolpad.pay");

        paramsMap.put("apiVersion", 0);

        // The package name and apiVersion 0 are added to the detail URL together with whatever
        // general parameters the helper appends.
        String url = OkHttpHelper.getInstance().appendGeneralParams(ApiUrls.APP_DETAIL_URL, paramsMap);

        Request request = RequestFactory.getInstance().buildGetRequest(url);

        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AppDetailDto>() {
            @Override
            public void onSuccess(AppDetailDto dto) {

                CoolPayLog.logInfo("DownloadPresenter","getDownloadAppDetail: onSuccess: dto=" + dto);

                if (dto != null) {

                    RequestFactory.getInstance().setPayAppDetail(dto);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

                CoolPayLog.logInfo("DownloadPresenter","getDownloadAppDetail: onError: errorInfo=" + errorInfo);

            }
        });

    }

    /**
     * onStart runs on the caller's thread before the request is queued. The other callbacks run on
     * OkHttp's background thread, so any UI work in them must be posted to the main thread.
     */
    public interface DownloadListener {

        void onStart();

        /**
         * totalSize is -1 when the server sends no content length, and percent is then always 0.
         */
        void onProgress(long totalSize, long dlSize, int percent);

        void onComplete(File file);

        void onFailure();

    }

    public void downloadFile(String url, String destFileDir, String destFileName,
                             DownloadPresenter.DownloadListener listener) {

        Request request = new Request.Builder().url(url).build();

        // A fresh client is built for each download, so no connection pool or settings are shared
        // with OkHttpHelper.
        OkHttpClient client = new OkHttpClient();

        listener.onStart();

        okhttp3.Call download = client.newCall(request);

        download.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;

                byte[] buf = new byte[2048];

                int len = 0;

                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // an error status has no file to save
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }

                    File dir = new File(destFileDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    File file = new File(destFileDir, destFileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    long mid = 0;
                    int p = 0;
                    boolean isFirst = false;
                    // exactp is 1% of the length. For 500000 bytes it is 5000, so with reads of up
                    // to 2048 bytes, progress fires on the first chunk and then about every third
                    // read. An unknown length (-1) or a length under 100 bytes gives 0, so every
                    // chunk is reported.
                    int exactp = (int) (total * 0.01);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        mid += len;
                        // report on the first chunk, then about every 1% of the content length
                        if ((mid >= exactp) || !isFirst) {
                            p = total > 0 ? (int) (sum * 100 / total) : 0;
                            mid = 0;
                            listener.onProgress(total, sum, p);
                            isFirst = true;
                        }
                    }
                    fos.flush();

                    listener.onComplete(file);
                } catch (Exception e) {
                    listener.onFailure();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });

    }

}
