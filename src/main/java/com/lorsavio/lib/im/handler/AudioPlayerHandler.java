/*
 * Plays one audio file at a time through a single shared MediaPlayer. When playback completes or
 * is stopped, it sends the caller's Handler an empty message with what 0. play, stop and the
 * completion path all run under the instance lock and all end in release. release frees the player
 * and forgets the handler, so each started playback notifies its handler at most once.
 */
package com.lorsavio.lib.im.handler;

import android.media.MediaPlayer;
import android.os.Handler;

import com.lorsavio.utils.LogUtil;

import java.io.File;

/**
 * 语音消息的播放，同一时间只播放一个文件；播放结束或停止时给调用方的Handler发一条消息
 */
public class AudioPlayerHandler {
    private static final String TAG = "AudioPlayerHandler";
    private static final AudioPlayerHandler instance = new AudioPlayerHandler();

    private MediaPlayer mediaPlayer;
    private Handler callbackHandler;

    private AudioPlayerHandler() {
    }

    public static AudioPlayerHandler getInstance() {
        return instance;
    }

    public synchronized void play(File file, Handler handler) throws Exception {
        // Releasing first drops the previous handler without sending it anything, so a playback
        // that is replaced by a new play call never gets a finished message.
        release();
        callbackHandler = handler;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(file.getAbsolutePath());
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finished();
            }
        });
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    public synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil.info(TAG, "stop:" + e.getMessage());
            }
            finished();
        }
    }

    private synchronized void finished() {
        Handler handler = callbackHandler;
        release();
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        callbackHandler = null;
    }
}
