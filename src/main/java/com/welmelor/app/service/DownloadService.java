/*
 * Runs each update download on its own thread, so onStartCommand returns at once; that thread
 * calls download and then stops only its own start id. download streams the HTTP body to one fixed
 * path in 8 KB chunks. It sends a percent update whenever the whole percent changes below 100,
 * then sends 100 and the finish broadcast only after the file is closed. A non-success reply or
 * empty body reports failure, and an IOException also deletes the partial file first.
 */
package com.welmelor.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brirolor.global.Constants;
import com.welmelor.app.entity.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the app update. Started with action "ACTION_START" and the FileInfo in extra
 * "fileinfo", it writes the file to Constants.DOWNLOAD_INSTALL_PATH and broadcasts, within the app
 * only (LocalBroadcastManager), "ACTION_UPDATE" with the percent done in "finished" whenever it
 * grows, and "ACTION_FINISHED" with the FileInfo at the end, or "ACTION_FAILED" with the FileInfo
 * if the download does not complete.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    /**
     * One client shared by every download this service instance runs.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "ACTION_START".equals(intent.getAction())) {
            final FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
            // Copied into a final local so the thread can stop exactly this start; stopSelf(id)
            // ends the service only if no newer start has arrived since.
            final int id = startId;
            new Thread() {
                @Override
                public void run() {
                    download(fileInfo);
                    stopSelf(id);
                }
            }.start();
        }
        // If the process is killed, the system does not restart the service to redo the download.
        return START_NOT_STICKY;
    }

    private void download(FileInfo fileInfo) {
        // Every download writes to this same path, so a new one overwrites the previous file.
        File file = new File(Constants.DOWNLOAD_INSTALL_PATH);
        // Creates any missing parent folders; the false result when they already exist is ignored.
        file.getParentFile().mkdirs();
        Request request = new Request.Builder().url(fileInfo.getUrl()).build();
        // try-with-resources closes the response, and with it the body, on every path, including
        // the early return below.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.w(TAG, "download failed: HTTP " + response.code());
                sendFailed(fileInfo);
                return;
            }
            // -1 when no length is known; the value is stored in fileInfo as is and turns off the
            // per-chunk percent updates.
            long length = body.contentLength();
            fileInfo.setLength(length);
            long finished = 0;
            // Starts at -1 so the first chunk sends an update even when it rounds to 0 percent.
            int lastPercent = -1;
            byte[] buffer = new byte[8 * 1024];
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    finished += len;
                    // Without a known length the percent is only sent at the end.
                    if (length > 0) {
                        // finished * 100 is done in long before dividing, so large files do not
                        // overflow int; 3,000,000 of 12,000,000 bytes gives 25.
                        int percent = (int) (finished * 100 / length);
                        // 100 is held back here and sent once after the loop, so listeners see 100
                        // only after the output stream has been closed.
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            sendUpdate(percent);
                        }
                    }
                }
            }
            // Reached only when the stream ended normally; finished is the number of bytes
            // actually written.
            fileInfo.setFinished(finished);
            sendUpdate(100);
            // Carries the same fileInfo, now holding the length and finished counts.
            Intent intent = new Intent("ACTION_FINISHED");
            intent.putExtra("fileinfo", fileInfo);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (IOException e) {
            Log.w(TAG, "download failed", e);
            // Removes the partial file so no half-written package stays at the fixed path.
            file.delete();
            sendFailed(fileInfo);
        }
    }

    /**
     * The failure broadcast carries the FileInfo so the receiver knows which download failed.
     */
    private void sendFailed(FileInfo fileInfo) {
        Intent intent = new Intent("ACTION_FAILED");
        intent.putExtra("fileinfo", fileInfo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sends a whole percent in 0..100 under the key finished, not a byte count.
     */
    private void sendUpdate(int percent) {
        Intent intent = new Intent("ACTION_UPDATE");
        intent.putExtra("finished", percent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so clients can only start this service, not bind to it.
        return null;
    }
}
