/*
 * Streams a successful response body to mFileName inside mFilePath, replacing the base class's
 * JSON handling, and delivers the File through the inherited success path. While copying,
 * changeProgress posts progress fractions to onProgress on the main thread. It posts when progress
 * has moved at least two percent, and once more at completion. Error statuses report the HTTP code
 * and the status message.
 */
package com.zenlalio.account.data.remote;

import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.sdk.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件保存
 */
public abstract class OkHttpFileCallback extends OkHttpCallback<File> {

    private static final String TAG = "OkHttpFileCallback";

    private final String mFilePath;
    private final String mFileName;
    /**
     * Fraction last reported by changeProgress, from 0 to 1; it is reset to 0 once a download
     * completes.
     */
    private transient float lastDownloadPercent;

    public OkHttpFileCallback(String filePath, String fileName) {
        super();
        this.mFilePath = filePath;
        this.mFileName = fileName;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body == null) {
                // body is null
                Logger.debug(TAG, "onResponse: body is empty");
                returnErrorResult(call, ErrorInfoFactory.getInstance().createServiceBodyError());
                return;
            }
            Logger.debug(TAG, "onResponse: mFilePath=" + mFilePath + " mFileName=" + mFileName);

            InputStream inputStream = body.byteStream();
            Logger.debug(TAG, "onResponse: InputStream=" + inputStream);

            // Missing directories are created. An existing file is truncated and overwritten by
            // FileOutputStream. A failure to create either reports the same error as a failed write.
            try {
                File dir = new File(mFilePath);
                if (!dir.exists()) {
                    Logger.debug(TAG, "onResponse: dir not exist, mkdirs");
                    dir.mkdirs();
                }
                File outFile = new File(mFilePath, mFileName);
                if (!outFile.exists()) {
                    outFile.createNewFile();
                    Logger.debug(TAG, "onResponse: file not exist, createNewFile");
                }
                try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
                    // Is -1 when the server sends no length; see changeProgress for what that does
                    // to progress.
                    long totalBytes = body.contentLength();
                    long readBytes = 0L;

                    // Copies in chunks of up to 2048 bytes and checks progress after each chunk.
                    byte[] readBuffer = new byte[2048];
                    int length;
                    while ((length = inputStream.read(readBuffer)) != -1) {
                        outputStream.write(readBuffer, 0, length);
                        readBytes += length;
                        changeProgress(totalBytes, readBytes);
                    }
                    outputStream.flush();
                    returnSuccessResult(call, outFile);
                }
            } catch (Exception e) {
                Logger.error(TAG, "onResponse: Exception->", e);
                returnErrorResult(call, ErrorInfoFactory.getInstance().createServiceDataError("can not convert to file"));
            } finally {
                try {
                    // The body's stream is closed here after both success and failure.
                    inputStream.close();
                } catch (Exception e) {
                    Logger.error(TAG, "onResponse: inputStream close Exception->", e);
                }
            }
        } else {
            int code = response.code();
            // Unlike OkHttpCallback, the error message here is the status text, not the body.
            String message = response.message();
            Logger.debug(TAG, "onResponse: code=" + code + " message=" + message);
            // The unread error body is closed so its connection is released.
            response.close();
            returnErrorResult(call, ErrorInfoFactory.getInstance().createError(String.valueOf(code), message));
        }
    }

    /**
     * Example with totalBytes 100000: after 2048 bytes the fraction is 0.02048, a step of about
     * 2.05 points, so it is posted. After 4096 bytes the step is again about 2.05, and that is
     * posted too. With a length of -1 the fraction is negative and readBytes never equals it, so
     * nothing is posted. An empty body never enters the copy loop.
     */
    private void changeProgress(long totalBytes, long readBytes) {
        float downloadPercent = readBytes * 1.0f / totalBytes;
        float downloadPercentStep = (downloadPercent - lastDownloadPercent) * 100;
        // 至少 2%
        if (downloadPercentStep >= 2 || readBytes == totalBytes) {
            returnProgressResult(downloadPercent);
            lastDownloadPercent = downloadPercent;
            if (readBytes == totalBytes) {
                lastDownloadPercent = 0.0f;
            }
        }
    }

    /**
     * Progress is posted through the same main-thread Handler as the results.
     */
    public void returnProgressResult(float downloadPercent) {
        mMainHandle.post(new Runnable() {
            @Override
            public void run() {
                onProgress(downloadPercent);
            }
        });
    }

    /**
     * Does nothing by default; override it to receive the fraction on the main thread.
     */
    public void onProgress(float downloadPercent) {

    }
}
