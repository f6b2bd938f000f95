package com.welmelor.app.utils;

import android.content.Context;

import java.io.File;

/**
 * Removes the files the app left on the device, used when the user logs out.
 */
public class DataCleanManager {

    /**
     * Empties the app's internal and external cache directories and its files directory.
     */
    public static void cleanAppData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
