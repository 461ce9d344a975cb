/*
 * Plays one clip per start command and keeps its play_mode extra to echo back when that clip ends.
 * Global.MusicPlayMode is set to 1 while playing and back to 0 in PlayEnd and onDestroy, so
 * screens can read whether a clip is playing.
 */
package com.valtavo.doushuxuezi_xxszb.System;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays global.MusicPlayNameOne[global.MusicCurrPlayPosition]. When the clip ends, or cannot be
 * played, it broadcasts music 1 with the play_mode it was started with and stops.
 */
public class MusicServiceOne extends Service {
    Global global;
    MediaPlayer player;
    int iPlayMode = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        global = (Global) getApplication();
        iPlayMode = intent.getIntExtra("play_mode", 0);
        // Releasing the player first means only the latest start's clip plays; the earlier clip
        // ends without a broadcast.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                PlayEnd();
            }
        });
        try {
            // prepare blocks until the source is ready. Any failure here, such as an index outside
            // MusicPlayNameOne or an unreadable file, goes straight to PlayEnd, so listeners still
            // hear back.
            player.setDataSource(global.MusicPlayNameOne[global.MusicCurrPlayPosition]);
            player.prepare();
            player.start();
            global.MusicPlayMode = 1;
        } catch (Exception e) {
            PlayEnd();
        }
        return START_NOT_STICKY;
    }

    private void PlayEnd() {
        global.MusicPlayMode = 0;
        Intent intent = new Intent();
        intent.setAction("com.valtavo.doushuxuezi_xxszb.musicserviceone");
        intent.putExtra("music", 1);
        intent.putExtra("play_mode", iPlayMode);
        sendBroadcast(intent);
        // Stopping leads to onDestroy, which releases the player.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (global != null) {
            global.MusicPlayMode = 0;
        }
        super.onDestroy();
    }
}
