package com.brirolor.call.log;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends cloud-call log lines to one file per day, named fileName + yyyyMMdd + ".txt", in
 * LOG_DIR on external storage.
 */
public class FileTools {
    private static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/brirolor/log/";

    public static synchronized void saveSdkLog(String msg, String fileName) {
        Date now = new Date();
        File dir = new File(LOG_DIR);
        dir.mkdirs();
        File file = new File(dir, fileName + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + msg + "\n");
        } catch (IOException e) {
            // Logging must never disturb the call; a line that can't be written is dropped.
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
