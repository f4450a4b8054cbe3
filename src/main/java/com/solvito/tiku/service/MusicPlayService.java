/*
 * Plays one audio file or stream at a time for screens that talk to it only by broadcast, and
 * reports state, buffering and position back the same way. Play, pause, stop and seek requests
 * arrive at InnerReceiver and drive a single MediaPlayer, whose prepared, buffering and completion
 * listeners send state broadcasts. A worker thread sends the playback position every second while
 * the player is playing. It then waits on its own monitor until play, seekTo, the prepared
 * listener or onDestroy notifies it. Items opened from the analysis page start at an offset and
 * keep the duration passed in the request rather than the player's.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class MusicPlayService extends Service {

    private MediaPlayer player;
    /**
     * needUpdate gates the inner progress loop and isLooper the outer one; both are cleared on
     * shutdown so the worker thread can end.
     */
    private boolean needUpdate;
    private boolean isLooper;
    /**
     * Set only when pause() pauses a playing item; play(false) then resumes instead of reloading.
     */
    private boolean isPause;
    private Thread workThread;
    /**
     * Holds the last buffering percent the player reported, 0 to 100; seekTo uses it to cap seeks
     * on streams.
     */
    private int currentPrecent;
    private String currentPath;
    private InnerReceiver receiver;
    /**
     * Duration in milliseconds. For analysis items it comes from the request rather than from the
     * player.
     */
    private int totalDuration;
    private boolean isFromAnaly; //是否来自分析页
    private int startMills; //如果从分析页来,开始时间--毫秒


    /**
     * When newMedia is false and the player is paused, playback resumes at the current position.
     * Otherwise the player is reset and currentPath is loaded from the start.
     */
    public void play(boolean newMedia){
        if (isPause&&!newMedia){
            player.start();
        }else {
            try {
                player.reset();
                // An empty path leaves the player reset with nothing loaded and returns at once,
                // so isPause stays as it was and the progress thread is not woken.
                if (currentPath.equals("")){
                    return;
                }
                currentPrecent = 0;
                player.setDataSource(currentPath);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // Paths containing "http" are prepared asynchronously and started later by the
                // prepared listener. Other paths are prepared and started on this thread, which
                // blocks until the player is ready.
                if (currentPath.contains("http")) {
                    player.prepareAsync();
                }else {
                    player.prepare();
                    player.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isPause = false;
        // Wakes the worker thread so progress broadcasts resume. notify needs the thread object's
        // own monitor, which is also the object its run method waits on.
        synchronized (workThread){
            try {
                workThread.notify();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public void pause(){
        if (player.isPlaying()){
            player.pause();
            isPause = true;
        }
    }
    public void stop(){
        player.stop();
        isPause = false;
    }
    /**
     * Rejects seeks outside the playable range rather than clamping them. Example: totalDuration
     * 200000 ms with 50 percent buffered gives maxloc 100000, so a seek to 120000 on a stream is
     * ignored. For an analysis item with startMills 30000, duration becomes 230000 and maxloc
     * 115000.
     */
    public void seekTo(int loc){
        int duration = totalDuration;
        int maxloc = totalDuration * currentPrecent / 100;
        //如果来自分析页，偏移一次开始时间
        if (isFromAnaly){
            duration = totalDuration + startMills;
            maxloc = duration * currentPrecent / 100;
        }
        // For a local path the cap becomes the full duration, so only the 0-to-duration check
        // remains.
        if (!currentPath.contains("http")) {
            maxloc = duration;//本地音频不受缓存进度限制
        }
        if (loc < 0 || loc >= duration || loc >= maxloc) {
            return;
        }
        player.seekTo(loc);
        // A seek while paused also resumes playback and wakes the worker thread.
        if (isPause){
            player.start();
            isPause = false;
            synchronized (workThread){
                try {
                    workThread.notify();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        currentPrecent=0;
        currentPath="";
        totalDuration=0;
        isFromAnaly=false;
        startMills=0;
        isPause = false;
        //初始化MediaPlayer
        player = new MediaPlayer();
        //添加事件监听
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent broad = new Intent("com.solvito.yijian.tiku.action.PLAY_STATE");
                broad.putExtra("playState",4);
                sendBroadcast(broad);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false tells MediaPlayer the error was not handled, so it then calls
                // the completion listener and a playState 4 broadcast follows.
                return false;
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //到达开始时间--继续播放
                if (isFromAnaly){
                    // For analysis items, totalDuration keeps the value from the request, and the
                    // broadcast below omits playduration.
                    player.seekTo(startMills);
                }else {
                    totalDuration = player.getDuration();
                }
                //暂停自带播放器避免冲突
                KaoBaPlayManager.pause();
                player.start();
                synchronized (workThread){
                    try {
                        workThread.notify();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                Intent broad = new Intent("com.solvito.yijian.tiku.action.PLAY_STATE");
                broad.putExtra("playState",1);
                if (!isFromAnaly) {
                    broad.putExtra("playduration", totalDuration);
                }
                sendBroadcast(broad);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                currentPrecent = percent;
                Intent broad = new Intent("com.solvito.yijian.tiku.action.CURRENT_MUSIC_CHANGED");
                broad.putExtra("secondaryProgress",percent);
                sendBroadcast(broad);
            }
        });
        //启动工作线程--负责更新进度显示
        needUpdate = true;
        isLooper = true;
        // Loops until isLooper is false. While the player is playing it sends the position once a
        // second; once playback stops it drops to wait() until notified, so a paused or finished
        // player is not polled.
        workThread = new Thread(){
            @Override
            public void run() {
                while (isLooper){
                    while (needUpdate){
                        if (player.isPlaying()){
                            Intent broad = new Intent("com.solvito.yijian.tiku.action.PLAY_UPDATE_PROGRESS");
                            broad.putExtra("currentProgress",player.getCurrentPosition());
                            sendBroadcast(broad);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        break;
                    }
                    // Inside run, this is the thread object itself, the same monitor the service
                    // locks when it calls workThread.notify().
                    synchronized (this){
                        try {
                            // Rechecked under the lock, so a stop that came while the thread slept
                            // ends it instead of leaving it waiting.
                            if (isLooper){
                                wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        workThread.start();
        //增加广播接收者
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvito.yijian.tiku.action.PAUSE");
        filter.addAction("com.solvito.yijian.tiku.action.STOP");
        filter.addAction("com.solvito.yijian.tiku.action.PLAY");
        filter.addAction("com.solvito.yijian.tiku.action.SEEKTO");
        filter.addAction("com.solvito.yijian.tiku.action.PLAY_STOP_SERVICE");
        filter.addAction("com.solvito.yijian.tiku.action.ACTIVITY_STARTED");
        filter.addAction("com.solvito.yijian.tiku.action.ACTIVITY_STOP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both flags before the notify lets a waiting thread leave both loops instead of
        // waiting again.
        isLooper = false;
        needUpdate = false;
        isPause = false;
        synchronized (workThread){
            try {
                workThread.notify();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        player.release();
        unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if ("com.solvito.yijian.tiku.action.PLAY".equals(action)) {
                // A PLAY request with no newmedia extra counts as new media. The player is reset,
                // and the path, analysis flag, duration and start offset are read from the intent
                // before play runs.
                boolean newMedia = intent.getBooleanExtra("newmedia",true);
                if (newMedia){
                    player.reset();
                }
                if (newMedia){
                    currentPath = intent.getStringExtra("newmediapath");
                    isFromAnaly = intent.getBooleanExtra("fromanaly",false);
                    if (isFromAnaly) {
                        currentPath = intent.getStringExtra("newmediapath");
                        totalDuration = intent.getIntExtra("playduration", 0);
                        startMills = intent.getIntExtra("playstartmills",0);
                    }
                }
                play(newMedia);
            }else if ("com.solvito.yijian.tiku.action.PAUSE".equals(action)) {
                pause();
            }else if ("com.solvito.yijian.tiku.action.STOP".equals(action)) {
                stop();
            }else if ("com.solvito.yijian.tiku.action.SEEKTO".equals(action)) {
                int loc = intent.getIntExtra("currentProgress",0);
                seekTo(loc);
            }else if ("com.solvito.yijian.tiku.action.PLAY_STOP_SERVICE".equals(action)) {
                // The progress loop is stopped before stopSelf; onDestroy then clears isLooper and
                // releases the player.
                needUpdate = false;
                stopSelf();
            }
        }
    }
}
