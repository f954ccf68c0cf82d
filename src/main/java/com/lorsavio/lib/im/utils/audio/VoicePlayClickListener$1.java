/*
 * Completion callback for a VoicePlayer: when playback ends it releases and nulls the player's
 * MediaPlayer, then notifies the player through onPlaybackComplete.
 */
package com.lorsavio.lib.im.utils.audio;

import android.media.MediaPlayer;

class VoicePlayClickListener$1
    implements android.media.MediaPlayer.OnCompletionListener
{

    public void onCompletion(MediaPlayer mediaplayer)
    {
        voicePlayer.mediaPlayer.release();
        voicePlayer.mediaPlayer = null;
        voicePlayer.onPlaybackComplete();
    }

    VoicePlayClickListener$1( VoicePlayer voiceplayer)
    {
        super();
        voicePlayer = voiceplayer;
    }

    final VoicePlayer voicePlayer;
}
