/*
 * Plays the one audio file at global.MusicPlayNameOne[global.MusicCurrPlayPosition] for each start
 * command. Every start releases any earlier player before building a new one, so only the latest
 * request plays. global.MusicPlayMode is 1 while a track plays and is set back to 0 on completion,
 * error or destroy. Each attempt ends with a broadcast whose music extra is 1 for a finished track
 * and 0 for a failure.
 */
package com.alvonex.pinyinlearn.System;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

//音乐播放服务：播放 Global.MusicPlayNameOne[Global.MusicCurrPlayPosition]
public class MusicServiceOne extends Service
{
    private static String TAG = "MusicServiceOne";

    Global global;
    MediaPlayer mp;
    int iPlayMode = 0;      //启动时的 play_mode，播放完毕时原样广播回去

    @Override
    public void onCreate()
    {
        super.onCreate();
        global = (Global) getApplication();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId)
    {
        // Overwritten by every start, so a broadcast carries the mode of the newest request; a
        // missing extra gives 0.
        iPlayMode = intent.getIntExtra("play_mode", 0);
        ClosePlayer();
        mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                ClosePlayer();
                global.MusicPlayMode = 0;
                SendMusicBroadcast(1);      //播放完毕
                // stopSelf(startId) stops the service only if no newer start has arrived since
                // this one, so it cannot end a later request.
                stopSelf(startId);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                ClosePlayer();
                global.MusicPlayMode = 0;
                SendMusicBroadcast(0);      //异常
                stopSelf(startId);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mp.setDataSource(global.MusicPlayNameOne[global.MusicCurrPlayPosition]);
            // prepare() is synchronous, so the file is opened and prepared on the calling thread
            // before start.
            mp.prepare();
            mp.start();
            global.MusicPlayMode = 1;
        } catch (Exception e) {
            Log.e(TAG, "play error: " + e);
            ClosePlayer();
            global.MusicPlayMode = 0;
            SendMusicBroadcast(0);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        ClosePlayer();
        global.MusicPlayMode = 0;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private void ClosePlayer()
    {
        // The null check lets ClosePlayer run more than once, for example from a listener and then
        // from onDestroy.
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    private void SendMusicBroadcast(int music)
    {
        Intent intent = new Intent("com.alvonex.pinyinlearn.musicserviceone");
        intent.putExtra("music", music);
        intent.putExtra("play_mode", iPlayMode);
        sendBroadcast(intent);
    }
}
