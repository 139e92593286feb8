/*
 * Keeps the SDK's data on disk: event batches and byte payloads under an upload directory in the
 * app's private files area, and a cuid string in two files on external storage. writeEvents
 * appends event strings to an "app" file inside a new "<millis>.tmp" directory, opening a bracket
 * and leaving a trailing comma. readTypedFile with type 0 later closes that into a JSON-style
 * array as it reads. writeBytesToFile and readFileBytes handle raw payloads, readStreamBytes also
 * serves network replies, and deleteFile clears files or trees. readCuid checks one cuid location,
 * then the other, and rewrites both through saveCuid when the fallback hits.
 */
package com.zenlalio.appdata.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zenlalio.appdata.AppDataAgent;
import com.zenlalio.appdata.object.CrashEvent;
import com.zenlalio.appdata.object.CustomEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class FileUtil {

    /**
     * Builds <filesDir>/appdata_<package>/upload, creating any missing parents. The path is
     * returned whether or not mkdirs succeeds.
     */
    public static File getUploadDir(Context ctx) {
        File dir = new File(ctx.getFilesDir(), "appdata_" + ctx.getPackageName());
        dir = new File(dir, "upload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Lists the upload directory through a FileTypeFilter of the given type and returns the first
     * match. It returns null for a null context, for no match, or when listFiles returns null.
     * listFiles promises no order, so "first" is whatever entry the file system reports first.
     */
    public static File getFirstFileByType(Context ctx, int type) {
        if (null == ctx) {
            return null;
        }
        File dir = getUploadDir(ctx);
        FileFilter filter = new FileTypeFilter(type);
        File[] list = dir.listFiles(filter);
        if (null != list && list.length > 0) {
            return list[0];
        }
        return null;
    }

    /**
     * Returns null only when storage is both not mounted and removable. Non-removable storage
     * yields its root path even when it is not mounted.
     */
    private static String getExternalStoragePath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            return null;
        }
        File mediaStorageDir = Environment.getExternalStorageDirectory();
        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * Reads the whole file as text in 1 KB chunks using FileReader's default charset. An empty or
     * missing file returns null. On a read failure the error is logged and sent as a CrashEvent,
     * and the text read before the failure is still returned.
     */
    private static String readFile(Context ctx, File file) {
        if (file.length() == 0) {
            SdkLogger.info("FileUtil", "File " + file + " is empty.");
            return null;
        }
        StringBuilder sb = new StringBuilder();
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            char[] buf = new char[1024];
            int len = -1;
            while ((len = br.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        } catch (Exception e) {
            SdkLogger.error("FileUtil", "An error occured while reading file " + file, e);
            AppDataAgent.onEvent(ctx, new CrashEvent(ctx, e));
        } finally {
            CommonUtil.closeQuietly(br, fr);
        }
        return sb.toString();
    }

    /**
     * Types 0, 1 and 2 map to the files "app", "content" and "payment" inside dir. Any other type
     * logs and returns null. A missing file also returns null, because File.length() is 0 for it.
     */
    public static String readTypedFile(File dir, int type) {
        StringBuilder sb = null;
        FileReader fr = null;
        BufferedReader br = null;
        File file = null;
        switch (type) {
            case 0: {
                file = new File(dir, "app");
                break;
            }
            case 1: {
                file = new File(dir, "content");
                break;
            }
            case 2: {
                file = new File(dir, "payment");
                break;
            }
            default:
                SdkLogger.alwaysError("FileUtil", "Unsupported file type while reading from file:" + type);
                return null;
        }
        if (file.length() == 0) {
            return null;
        }
        sb = new StringBuilder();
        // For file text "[a,b," the last character becomes ']', giving "[a,b]". The empty-file
        // check above guarantees there is a last character. If reading fails midway, the partial
        // text is returned without that replacement.
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            char[] buf = new char[1024];
            int len = -1;
            while ((len = br.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            //用]符号替换最后一个逗号
            sb.setCharAt(sb.length() - 1, ']');
        } catch (Exception e) {
            SdkLogger.error("FileUtil", "An error occured while reading file " + file, e);
        } finally {
            CommonUtil.closeQuietly(br, fr);
        }
        return sb.toString();
    }

    /**
     * 存储cuid到sdcard，.Android/data/是隐藏目录
     */
    public static void saveCuid(Context ctx, String content) {
        // Both targets hang off getExternalStoragePath(). The same content goes to
        // <root>/.Android/data and to a second directory under <root>, each time in a file of the
        // same name.
        String path = getExternalStoragePath() + File.separator + ".Android/data";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "coolpad_cuid");
        // A createNewFile failure is only logged, because writeStringToFile creates the file again
        // if needed and reports its own errors.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                SdkLogger.error("FileUtil", "An error occured while create file " + file, e);
            }
        }
        // The content is encoded once and reused for both writes, so the two files receive the
        // same text.
        content = Compressor.encode(content);
        writeStringToFile(ctx, file.getPath(), content);

        //将相同的cuid 保存到coolmart 里面
        String coolmartPath = getExternalStoragePath() + File.separator + "coolmart";
        File coolmartDir = new File(coolmartPath);
        if (!coolmartDir.exists()) {
            coolmartDir.mkdirs();
        }
        File coolmartFile = new File(coolmartDir, "coolpad_cuid");
        if (!coolmartFile.exists()) {
            try {
                coolmartFile.createNewFile();
            } catch (IOException e) {
                SdkLogger.error("FileUtil", "An error occured while create file " + coolmartFile, e);
            }
        }
        writeStringToFile(ctx, coolmartFile.getPath(), content);
    }

    /**
     * Replaces the file's whole content, since FileWriter is opened without append. Any
     * IOException is logged and sent as a CrashEvent rather than thrown.
     */
    private static void writeStringToFile(Context ctx, String filePath, String content) {
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // close sits in the inner finally so the writer is released even when write or flush
            // throws. The outer catch still sees that exception.
            FileWriter pw = new FileWriter(file);
            try {
                pw.write(content);
                pw.flush();
            } finally {
                pw.close();
            }
        } catch (IOException e) {
            SdkLogger.error("FileUtil", "An error occured while writting to file " + file, e);
            AppDataAgent.onEvent(ctx, new CrashEvent(ctx, e));
        }
    }

    /**
     * 写入所有事件到文件
     */
    public static boolean writeEvents(Context ctx, List<String> list, int retryTimes) {
        // list must not be null. An empty list returns false before anything touches the disk.
        if (list.isEmpty()) {
            SdkLogger.warn("FileUtil", "Null or empty event list while writting to file, abort.");
            return false;
        }

        if (!AgentState.hasEnoughMemory(ctx)) {
            SdkLogger.alwaysError("FileUtil", "avaliable internal memory is insufficient. ");
            return false;
        }
        ctx = ctx.getApplicationContext();
        File dir = FileUtil.getUploadDir(ctx);
        // Each call writes into a fresh directory named after the current time, such as
        // "1700000000000.tmp", which FileTypeFilter type 7 matches. Two calls in the same
        // millisecond share one directory.
        File cacheDir = new File(dir, System.currentTimeMillis() + ".tmp");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File eventFile = null;
        FileWriter fw = null;
        BufferedWriter bw = null;
        // Retries the whole write until it succeeds or the attempts run out. The counter is
        // checked after each failure. For example, retryTimes 3 allows three attempts, with the
        // counter going 2, 1, 0 before returning false. A retryTimes of 0 or 1 still allows one
        // attempt.
        while (true) {
            try {
                eventFile = new File(cacheDir, "app");
                if (!eventFile.exists()) {
                    eventFile.createNewFile();
                }
                // Opening in append mode and checking the length means '[' is written only into a
                // new or emptied file. A retry after the delete below therefore starts a fresh
                // array.
                fw = new FileWriter(eventFile, true);
                bw = new BufferedWriter(fw);
                if (eventFile.length() == 0) {
                    bw.append('[');
                }
                // For events a and b the file ends as "[a,b,". A later append to the same file
                // would continue as "[a,b,c," with no second bracket.
                for (CharSequence event : list) {
                    bw.append(event);
                    bw.append(',');
                }
                bw.flush();
                break;
            } catch (Exception e) {
                SdkLogger.error("FileUtil", "An error occured while writting to file " + eventFile, e);
                // Out-of-space is detected by matching the exception message text. The partly
                // written file is then deleted so the next attempt starts empty.
                if (e.getMessage().contains("No space left on device")) {
                    AgentState.handleOutOfSpace(ctx);
                }
                eventFile.delete();
            } finally {
                CommonUtil.closeQuietly(bw, fw);
            }
            if (--retryTimes <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for null or empty bytes, when AgentState.hasEnoughMemory reports too little
     * memory, or on any write failure. It returns true once the bytes are flushed.
     */
    public static boolean writeBytesToFile(Context ctx, byte[] bytes, File file) {
        if (bytes == null || bytes.length == 0) {
            return false;
        }

        if (!AgentState.hasEnoughMemory(ctx)) {
            SdkLogger.alwaysError("FileUtil", "avaliable internal memory is insufficient. ");
            return false;
        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // An existing file is logged as unexpected and deleted, with up to two attempts,
            // before it is created again. The result of that delete is not checked.
            if (file.exists()) {
                SdkLogger.warn("FileUtil", "Illegal state while writting to file " + file + ", already exists!");
                deleteFile(file, 2);
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
        } catch (Exception e) {
            SdkLogger.error("FileUtil", "An error occured while writting to file " + file, e);
            if (e.getMessage().contains("No space left on device")) {
                AgentState.handleOutOfSpace(ctx);
            }
            return false;
        } finally {
            CommonUtil.closeQuietly(bos, fos);
        }
        return true;
    }

    /**
     * Returns the file's full content, or null for a null, missing or empty file, or on a read
     * error. Invalid files are also passed to deleteFile, which treats null or missing as already
     * done.
     */
    public static byte[] readFileBytes(File file) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        if (null == file || file.length() == 0) {
            SdkLogger.info("FileUtil", "Invalid file while reading from file " + file);
            deleteFile(file, 2);
            return null;
        }
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            return readStreamBytes(bis, 4096);
        } catch (Exception e) {
            SdkLogger.error("FileUtil", "An error occured while reading file " + file, e);
            return null;
        } finally {
            CommonUtil.closeQuietly(bis, fis);
        }
    }

    /**
     * Reads to end of stream in chunks of bufferLength. Each chunk is copied out and appended,
     * which builds a new array each time. For example, a 10000-byte stream with 4096-byte reads
     * gives chunks of 4096, 4096 and 1808, joined into one 10000-byte array. An empty stream gives
     * a zero-length array, not null. The stream is not closed here.
     */
    public static byte[] readStreamBytes(InputStream in, final int bufferLength) throws IOException {
        int bytesRead = 0;
        byte[] buffer = new byte[bufferLength];
        byte[] bytes = new byte[0];
        while ((bytesRead = in.read(buffer)) != -1) {
            byte[] readBytes = new byte[bytesRead]; //用实际读取到的字节数专门开辟一个数组
            System.arraycopy(buffer, 0, readBytes, 0, bytesRead); //把buffer复制到readBytes
            bytes = appendByteArray(bytes, readBytes); //以前的都在bytes，将新读取的数组追加到bytes后面
        }
        return bytes;
    }

    /**
     * Joins the arrays in argument order and skips null entries. For example, {1,2}, null and {3}
     * give {1,2,3}. No arguments, or only nulls, give an empty array.
     */
    private static byte[] appendByteArray(byte[]... bytes) {
        byte[] result = null;
        int size = 0;
        for (byte[] temp : bytes) { //先计算bytes全部元素的总长度,即结果数组的总长度
            if (temp != null) {
                size += temp.length;
            }
        }
        result = new byte[size]; //初始化结果数组的总长度
        int pos = 0;
        for (byte[] temp : bytes) { //将所有数组依次复制到结果数组
            if (temp != null) {
                System.arraycopy(temp, 0, result, pos, temp.length);
                pos += temp.length;
            }
        }
        return result;
    }

    /**
     * A non-empty file is decoded with Compressor.decode. A getCuidFromFile CustomEvent carrying
     * the file's MD5, modification time, path and cuid is then sent. A failure while building or
     * sending that event is printed and ignored, so the cuid is still returned.
     */
    public static String readCuid(Context ctx) {
        String cuid = null;
        String path = getExternalStoragePath() + File.separator + ".Android/data";
        File file = new File(path, "coolpad_cuid");
        if (file.exists()) {
            String content = readFile(ctx, file);
            if (!TextUtils.isEmpty(content)) {
                cuid = Compressor.decode(content);
                try {
                    CustomEvent ev = new CustomEvent(ctx, "", "getCuidFromFile", "", "", "999");
                    ev.put("md5", Md5Util.md5OfFile(file));
                    ev.put("modifyTime", "" + file.lastModified());
                    ev.put("filePath", file.getAbsolutePath());
                    ev.put("cuid", cuid);
                    AppDataAgent.onEvent(ctx, ev);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A hit in the first location returns at once, so the fallback is never read and
                // neither file is rewritten.
                return cuid;
            }
        }
        //如果第一个路径下没有找到，则尝试在coolmart文件夹下去查找
        if (TextUtils.isEmpty(cuid)) {
            String coolmartPath = getExternalStoragePath() + File.separator + "coolmart";
            File coolmartFile = new File(coolmartPath, "coolpad_cuid");
            if (coolmartFile.exists()) {
                String content = readFile(ctx, coolmartFile);
                if (!TextUtils.isEmpty(content)) {
                    cuid = Compressor.decode(content);
                    try {
                        CustomEvent ev = new CustomEvent(ctx, "", "getCuidFromFile", "", "", "999");
                        ev.put("md5", Md5Util.md5OfFile(coolmartFile));
                        ev.put("modifyTime", "" + coolmartFile.lastModified());
                        ev.put("filePath", coolmartFile.getAbsolutePath());
                        ev.put("cuid", cuid);
                        AppDataAgent.onEvent(ctx, ev);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //然后再把cuid存到两个cuid文件中
                    saveCuid(ctx, cuid);


                }
            }
        }

        // Null when neither file has non-empty content.
        return cuid;
    }

    /**
     * Deletes a file or a whole directory tree. A null or missing file counts as success.
     * retryTimes is the number of delete attempts per entry, at least one. Once a child fails, later
     * children are never passed to delete(), and the directory, not empty, is not removed.
     */
    public static boolean deleteFile(File file, int retryTimes) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ret = true;
        // Children are removed depth first, before the directory itself, because File.delete fails
        // on a non-empty directory.
        if (file.isDirectory() && file.list().length != 0) {
            File[] files = file.listFiles();
            for (File f : files) {
                ret = ret && deleteFile(f, retryTimes);
            }
        }
        // The do-while always makes one attempt, even when retryTimes is 0 or negative. retryTimes
        // 2 tries at most twice. This overwrites ret, so a failed child only shows up through the
        // directory's own delete failing.
        do {
            ret = file.delete();
            retryTimes--;
        } while (!ret && retryTimes > 0);
        if (!ret) {
            SdkLogger.alwaysError("FileUtil", "An error occured while deleting file " + file);
        }
        return ret;
    }
}
