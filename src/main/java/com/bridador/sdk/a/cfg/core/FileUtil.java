/*
 * Resolves and creates the storage directories for cached config files. getBasePath uses the
 * external app files Downloads directory when external storage is mounted, otherwise the internal
 * files directory, keeps that choice in a static field for the process and makes sure it exists.
 * getResourcePath appends the package name as a subdirectory and creates it too.
 */
package com.bridador.sdk.a.cfg.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

    private static String basePath = null;

    public static void createPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // The mkdirs result is ignored, so callers get the path even when creation fails.
            file.mkdirs();
        }
    }

    public static boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    public static String getBasePath(Context context) {
        // Once chosen, the base is reused even if the storage state changes later; the directory
        // is re-created in case it was deleted.
        if (basePath != null) {
            createPath(basePath);
            return basePath;
        }

        if (hasSdcard()) {//如果有sdcard 就存到/sdcard/Android/data/包名/files/Download/
            basePath = getAppExternalFileDir(context) + "/";
        } else {//用户内部存储目录
            basePath = getAppFileDir(context) + "/";
        }

        createPath(basePath);
        return basePath;
    }

    //用户内部存储目录
    public static File getAppFileDir(Context context) {
        return context.getFilesDir();
    }

    //存储路径/sdcard/Android/data/包名/files/Download/
    public static File getAppExternalFileDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }


    public static String getResourcePath(Context context) {
        String path = getBasePath(context) + getResourceCacheDir(context);
        createPath(path);
        return path;
    }

    private static String getResourceCacheDir(Context context) {
        return context.getPackageName();
    }
}
