/*
 * Records mono 8 kHz AMR-NB audio from the microphone into a new file under the app's files
 * directory and reports progress to the Handler given at construction. startRecording opens the
 * MediaRecorder and starts a polling thread; stopRecording or discardRecording clear isRecording
 * and release the recorder, which ends that thread. release and the thread's amplitude read share
 * the object's lock, so a level is never read from a released recorder.
 */
package com.lorsavio.lib.im.utils.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.lorsavio.utils.LogUtil;

import java.io.File;

/**
 * 语音消息录音：录制期间每100毫秒给 handler 发送音量级别（what=1，arg1 为0~13），
 * 录到50秒时提示剩余秒数一次（what=2，arg1 为剩余秒数）
 */
public class VoiceRecorder {
    private static final String TAG = "VoiceRecorder";

    /**
     * Replaced on each start and set to null by release; the poll thread compares it with the
     * instance it started with.
     */
    volatile MediaRecorder recorder;
    volatile boolean isRecording = false;
    long startTime;
    long currentTime;
    final Handler handler;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始录音，返回录音文件；失败时返回null
     */
    public File startRecording(Context context) {
        // Starting again discards the unfinished clip and its file, so only one recorder is open
        // at a time.
        if (isRecording) {
            discardRecording();
        }
        File dir = new File(context.getFilesDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.info(TAG, "录音失败:" + e.getMessage());
            // Releases the partly set up recorder and drops the file reference, so the caller gets
            // null.
            release();
            file = null;
            return null;
        }
        isRecording = true;
        startTime = System.currentTimeMillis();
        // Captured so a poll thread from an earlier recording exits once a newer recorder replaces
        // this one, even though isRecording is true again.
        final MediaRecorder current = recorder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean first = true;
                try {
                    for (; isRecording && recorder == current; SystemClock.sleep(100L)) {
                        currentTime = System.currentTimeMillis();
                        int time = (int) (currentTime - startTime) / 1000;
                        if (first && time >= 50) {
                            first = false;
                            Message message1 = new Message();
                            message1.arg1 = 60 - time;
                            message1.what = 2;
                            handler.sendMessage(message1);
                        }
                        int amplitude;
                        // Same lock as release, so the recorder cannot be released between this
                        // check and getMaxAmplitude.
                        synchronized (VoiceRecorder.this) {
                            if (recorder != current) {
                                break;
                            }
                            amplitude = current.getMaxAmplitude();
                        }
                        Message message = new Message();
                        // getMaxAmplitude gives the peak since its previous call, so each level
                        // covers about the last 100 ms; 10000 gives 13*10000/32767 = 3.
                        message.arg1 = 13 * amplitude / 0x7fff;
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }).start();
        return file;
    }

    /**
     * 结束录音，返回录音秒数（不足1秒时为0）
     */
    public int stopRecording() {
        if (!isRecording) {
            return 0;
        }
        // Cleared before release so the poll loop stops at its next check.
        isRecording = false;
        release();
        // Truncated whole seconds: 1999 ms gives 1. The file field stays set so discardRecording
        // can still delete a clip that was just stopped.
        return (int) (System.currentTimeMillis() - startTime) / 1000;
    }

    /**
     * 放弃本次（或刚结束的）录音并删除文件
     */
    public void discardRecording() {
        if (isRecording) {
            isRecording = false;
            release();
        }
        if (file != null && file.exists()) {
            file.delete();
        }
        file = null;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * A second call does nothing, since recorder is null after the first.
     */
    private synchronized void release() {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no audio was captured, e.g. right after
                // start; it is logged and the recorder is still released.
                recorder.stop();
            } catch (RuntimeException e) {
                LogUtil.info(TAG, "stop:" + e.getMessage());
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Runs the same 100 ms loop as the thread in startRecording against a given VoiceRecorder,
     * reading its fields directly, until that recorder's isRecording turns false or an exception
     * ends it.
     */
    static class LevelPoller
        implements Runnable
    {

        public void run()
        {
            boolean first=true;
            try
            {
                // Polls every 100 ms while recording and sends a level message (what=1) on each tick.
                for(; voiceRecorder.isRecording; SystemClock.sleep(100L))
                {
                    voiceRecorder.currentTime = System.currentTimeMillis();
                    // Elapsed whole seconds, truncated by integer division.
                    int time = (int)(voiceRecorder.currentTime - voiceRecorder.startTime)/1000;
                    // Sent only once, at 50 s, with the seconds left to 60, e.g. 60-50=10.
                    if(first&&time>=50){
                        first=false;
                        Message message1 = new Message();
                        message1.arg1 = 60-time;
                        message1.what = 2;
                        voiceRecorder.handler.sendMessage(message1);
                    }
                    Message message = new Message();
                    // Max amplitude runs from 0 to 32767, so the level runs from 0 to 13; 16384 gives
                    // 13*16384/32767 = 6.
                    message.arg1 = 13 * voiceRecorder.recorder.getMaxAmplitude() / 0x7fff;
                    message.what = 1;
                    voiceRecorder.handler.sendMessage(message);
                }

            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

        LevelPoller( VoiceRecorder voicerecorder)
        {
            super();
            voiceRecorder = voicerecorder;
        }

        final VoiceRecorder voiceRecorder;
    }
}
