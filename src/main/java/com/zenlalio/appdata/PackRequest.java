/*
 * Runnable on the pack thread that turns pending files into packed request files. It counts the
 * upload directory's files to cap the loop, then repeatedly takes the first typed file and builds
 * its body and header through the controller. It stamps the body's MD5 into the header, compresses
 * and UTF-8 encodes the combined JSON, and writes it next to the source file, deleting the source
 * once the write succeeds. At the end it always posts CheckRequest so the packed output can be
 * sent.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.appdata.storage.Compressor;
import com.zenlalio.appdata.storage.DefaultFileTypeFilter;
import com.zenlalio.appdata.storage.EncodingUtils;
import com.zenlalio.appdata.storage.FileUtil;
import com.zenlalio.appdata.storage.Md5Util;
import com.zenlalio.appdata.storage.SdkLogger;

import java.io.File;

import org.json.JSONObject;

public final class PackRequest implements Runnable {
    private final String tag ;
    public final AppDataAgentController controller;
    private Context context;
    private File currentFile;

    public PackRequest(AppDataAgentController controller, Context context) {
        this.controller = controller;
        this.tag = "PackRequest";
        // Keeps only the application context while the runnable is queued.
        this.context = context.getApplicationContext();
    }


    @Override
    public final void run() {
        File[] fileList = null;
        Context context = this.context;
        if (context != null) {
            File uploadDir = FileUtil.getUploadDir(context);
            File[] files = uploadDir.listFiles(new DefaultFileTypeFilter());
            if (files != null && files.length > 0) {
                fileList = files;
            }
        }
        // Caps the loop at the number of files counted before it starts, so the loop ends even if
        // getFirstFileByType keeps returning a file. For example, 3 counted files allow at most 3
        // decremented passes.
        int remaining = 0;
        if (fileList != null) {
            remaining = fileList.length;
        }
        while ((currentFile = FileUtil.getFirstFileByType(context, 7)) != null && remaining > 0) {
            JSONObject request = new JSONObject();
            JSONObject body = AppDataAgentController.getBody(currentFile);
            AppDataAgentController.isFactoryEvent(body);
            JSONObject header = AppDataAgentController.getHeader(this.controller, this.context);
            SdkLogger.verbose(this.tag, "PackRequest : constructHeader" + header);
            if (header != null && body != null) {
                File destination = null;
                try {
                    // The MD5 is taken over the body's exact string form, which is then placed
                    // into the request.
                    header.put("md5", Md5Util.md5OfString(body.toString()));
                    request.put("header", header);
                    request.put("body", body);
                } catch (Exception e) {
                    SdkLogger.error(this.tag, "An error occured while combining header and body.", e);
                    FileUtil.deleteFile(currentFile, 2);
                    continue;
                }

                // The packed file takes the pending file's name without its four-character suffix
                File parentDir = currentFile.getParentFile();
                String fileName = currentFile.getName();
                // Example: "abcde.xyz" becomes "abcde".
                int nameLength = currentFile.getName().length() - 4;
                fileName = fileName.substring(0, nameLength);
                if (parentDir != null && !TextUtils.isEmpty(fileName)) {
                    destination = new File(parentDir, fileName);
                }
                if (destination == null) {
                    SdkLogger.alwaysError(this.tag, "Illegal state while generating destination file when packing.");
                } else {
                    String compressed = Compressor.compress(request.toString());
                    SdkLogger.info(this.tag, "Data size:" + compressed.length());
                    byte[] data = EncodingUtils.encode(compressed, "UTF-8");
                    SdkLogger.info(this.tag, "Data size (compressed):" + data.length);

                    // Allows three writes: the first attempt plus two retries. After each failure,
                    // the post-decrement test passes with retries at 2, then at 1, and fails at 0.
                    // If all three fail, the source file stays in place.
                    int retries = 2;
                    boolean success;

                    do {
                        success = FileUtil.writeBytesToFile(this.context, data, destination);
                        if (success) {
                            // The source is deleted only after a successful write, so data is
                            // never removed before its packed copy exists.
                            FileUtil.deleteFile(currentFile, 2);
                            currentFile = null;
                        }
                    } while (!success && 0 < retries--);

                }
            } else {
                SdkLogger.alwaysError(this.tag, "An error occured while packaging, null header or budy.");
                // A file whose header or body could not be built is deleted, and its data is
                // dropped.
                FileUtil.deleteFile(currentFile, 2);
            }
            --remaining;
        }
        // Posted even when nothing was packed. Because it uses the same handler, it runs after
        // this task finishes.
        AppDataAgentController.getPackHandler(this.controller).post(new CheckRequest(this.controller, this.context));
    }
}
