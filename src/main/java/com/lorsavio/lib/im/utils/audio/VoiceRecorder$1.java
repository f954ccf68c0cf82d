package com.lorsavio.lib.im.utils.audio;

import android.os.Message;
import android.os.SystemClock;

class VoiceRecorder$1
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

    VoiceRecorder$1( VoiceRecorder voicerecorder)
    {
        super();
        voiceRecorder = voicerecorder;
    }

    final VoiceRecorder voiceRecorder;
}
