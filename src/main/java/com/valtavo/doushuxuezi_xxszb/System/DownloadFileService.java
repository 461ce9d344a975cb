/*
 * Each start command reads its three extras and hands them to a new thread, so downloads started
 * together run in parallel. Receivers can tell them apart only by the user_mode that SendState
 * puts in every broadcast.
 */
package com.valtavo.doushuxuezi_xxszb.System;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads in_file to out_file on a worker thread (through out_file.tmp, so that a broken download
 * leaves no out_file) and broadcasts, with the request's user_mode,
 * mode 6 and the progress (0 to 1) as it goes, 4 when done and 5 on failure.
 */
public class DownloadFileService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final int iUserMode = intent.getIntExtra("user_mode", 0);
        final String inFile = intent.getStringExtra("in_file");
        final String outFile = intent.getStringExtra("out_file");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection conn = new URL(inFile).openConnection();
                    // getContentLength returns -1 when the server sends no length; then no
                    // progress broadcasts are sent, only the final one.
                    long total = conn.getContentLength();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(outFile + ".tmp")) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                // One broadcast goes out per chunk read; for example, 4096 of
                                // 16384 bytes gives progress 0.25.
                                SendState(iUserMode, 6, (float) done / total);
                            }
                        }
                    }
                    // The rename is reached only after try-with-resources has closed both streams,
                    // so the temporary file is complete.
                    new File(outFile + ".tmp").renameTo(new File(outFile));
                    SendState(iUserMode, 4, 1);
                } catch (Exception e) {
                    // Any exception, including a null or malformed in_file URL, reports mode 5
                    // with progress 0.
                    SendState(iUserMode, 5, 0);
                }
            }
        }).start();
        // If the process is killed, the system does not restart the service to redeliver the
        // request.
        return START_NOT_STICKY;
    }

    private void SendState(int iUserMode, int iMode, float fProgress) {
        Intent intent = new Intent();
        intent.setAction("com.valtavo.doushuxuezi_xxszb.downloadfileservice");
        intent.putExtra("user_mode", iUserMode);
        intent.putExtra("mode", iMode);
        intent.putExtra("progress", fProgress);
        sendBroadcast(intent);
    }
}
