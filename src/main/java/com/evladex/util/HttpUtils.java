/*
 * Provides static helpers for HTTP work. downloadToFile streams an HttpEntity into a file with
 * optional append-resume, progress callbacks that can stop the copy, and an optional rename to a
 * backup name. optJsonValue reads a typed value from a JSONObject, falling back to a default when
 * the key is absent. The two methods share no state.
 */
package com.evladex.util;

import android.support.v4.a.AppHelpers;
import android.text.TextUtils;

import com.lidroid.xutils.http.callback.RequestCallBackHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * 将HttpEntity写入文件
     *
     * @param entity   HttpEntity包中输入流的数据
     * @param listener 下载进度回调，可以为null
     * @param path     写入到文件路径
     * @param isResume 是否为断点续传
     * @param bakName  文件备名
     * @return 写入的文件；entity为null或路径为空时返回null
     */
    public static File downloadToFile(final HttpEntity entity, final RequestCallBackHandler listener, final String path, final boolean isResume, final String bakName) throws IOException {
        // Stays null when entity is null or path is empty, and that null is what the method
        // returns.
        File target = null;
        if (entity != null) {
            if (!TextUtils.isEmpty(path)) {
                File file = target = new File(path);
                if (!file.exists()) {
                    File parent = file.getParentFile();
                    if (parent.exists() || parent.mkdirs()) {
                        // If the parent directory cannot be made, no file is created here and the
                        // FileOutputStream below throws FileNotFoundException.
                        file.createNewFile();
                    }
                }

                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                try {
                    long fileSize = 0;
                    FileOutputStream fos;
                    // Resume appends and starts the count from the bytes already on disk;
                    // otherwise the file is truncated and counting starts at zero.
                    if (isResume) {
                        fileSize = file.length();
                        fos = new FileOutputStream(path, true);
                    } else {
                        fos = new FileOutputStream(path);
                    }
                    // Example: 1000 bytes on disk plus a content length of 500 gives totalSize
                    // 1500. getContentLength is negative when the length is unknown, which makes
                    // totalSize smaller than the real size.
                    long totalSize = fileSize + entity.getContentLength();

                    bis = new BufferedInputStream(entity.getContent());
                    bos = new BufferedOutputStream(fos);

                    if (listener != null) {
                        // A false return before any byte is read stops the download and returns
                        // the file as it stands; finally still closes both streams.
                        if (!listener.updateProgress(totalSize, fileSize, true)) {
                            return target;
                        }
                    }

                    int len;
                    // Copies up to 4096 bytes per read, reporting the running total after each
                    // chunk with the flag false.
                    byte[] b = new byte[4096];
                    while ((len = bis.read(b)) != -1) {
                        bos.write(b, 0, len);
                        fileSize += len;
                        if (listener != null) {
                            // Returning false stops mid-copy, leaving a partial file that is still
                            // returned as target.
                            if (!listener.updateProgress(totalSize, fileSize, false)) {
                                return target;
                            }
                        }
                    }
                    bos.flush();
                    if (listener != null) {
                        // The closing report passes true again, and its return value is ignored.
                        listener.updateProgress(totalSize, fileSize, true);
                    }

                    // With bakName set, the finished file is renamed to bakName in the same
                    // directory; while that name is taken, the current milliseconds are prefixed
                    // and tried again. If renameTo fails, the original path is returned.
                    if (target.exists() && !TextUtils.isEmpty(bakName)) {
                        File backupFile = new File(target.getParent(), bakName);
                        while (backupFile.exists()) {
                            backupFile = new File(target.getParent(), System.currentTimeMillis() + bakName);
                        }
                        if (target.renameTo(backupFile)) {
                            target = backupFile;
                        }
                    }
                } finally {
                    AppHelpers.closeQuietly(bis);
                    AppHelpers.closeQuietly(bos);
                }
            }
        }

        return target;
    }

    /**
     * Returns a boxed value of the requested type or, for a missing key, the type's zero default:
     * 0, 0L, 0.0 or false; String and any other type give null.
     */
    protected static Object optJsonValue(final JSONObject data, final String key, final Class<?> valueType) throws JSONException {
        if (data.has(key)) {
            // Present keys go through the strict getters, so a value that cannot be coerced throws
            // JSONException instead of falling back to the default.
            if (valueType.equals(Integer.class)) {
                return data.getInt(key);
            } else if (valueType.equals(Long.class)) {
                return data.getLong(key);
            } else if (valueType.equals(String.class)) {
                String value = data.getString(key);
                // An empty string and the literal text null both map to null.
                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    return null;
                } else {
                    return value;
                }
            } else if (valueType.equals(Double.class)) {
                return data.getDouble(key);
            } else if (valueType.equals(Boolean.class)) {
                // Integers count as booleans: any non-zero value reads as true and 0 as false;
                // other values go through getBoolean.
                if (data.get(key) instanceof Integer) {
                    int flag = data.getInt(key);
                    return flag != 0;
                } else {
                    return data.getBoolean(key);
                }
            }
        }
        // Reached for a missing key, and also for a present key whose valueType matches none of
        // the branches above, which then returns null.
        if (valueType.equals(Integer.class)) {
            return Integer.valueOf(0);
        } else if (valueType.equals(Long.class)) {
            return Long.valueOf(0L);
        } else if (valueType.equals(Double.class)) {
            return Double.valueOf(0.0);
        } else if (valueType.equals(Boolean.class)) {
            return Boolean.valueOf(false);
        }
        return null;
    }

}
