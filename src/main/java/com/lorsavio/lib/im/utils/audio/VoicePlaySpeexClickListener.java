/*
 * Handles clicks on voice-message bubbles and coordinates their playback through static state
 * shared by all instances: whether anything is playing, which message id and file, and the last
 * two clicked listeners. A click either starts playback or asks a listener to stop with a stop
 * type. That listener's Handler later reads the type to reset the icon, resume music, start the
 * newly clicked item or replay. While a clip plays, music from other apps is paused by requesting
 * transient audio focus, and the focus is abandoned afterwards.
 */
package com.lorsavio.lib.im.utils.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.handler.AudioPlayerHandler;
import com.lorsavio.lib.im.utils.IMMessageUtils;
import com.lorsavio.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoicePlaySpeexClickListener implements View.OnClickListener
{

	public VoicePlaySpeexClickListener(Context context, IMMessage message, ImageView voiceIconView, ImageView iv_read_status)
	{
		this.context = context;
		this.message = message;
		this.imageView = voiceIconView;
		this.sourceImageView = iv_read_status;
	}

	/**
	 * Set in playFile just before play starts; cleared in resetPlayback or when play throws.
	 */
	private static boolean isPlaying = false;
	private static String playingMessageId;
	private static File playingFile;
	/**
	 * Set only when pauseMusic found music active and requested focus, so resumeMusic abandons
	 * focus only in that case.
	 */
	private static boolean musicPaused;
	// [0] previously clicked listener, [1] currently clicked listener
	private static VoicePlaySpeexClickListener[] listeners = new VoicePlaySpeexClickListener[2];

	private IMMessage message;
	private ImageView imageView;
	private ImageView sourceImageView;
	private Context context;
	private AnimationDrawable animation = null;
	private AudioPlayerHandler playerHandler = null;
	/**
	 * The handler reads this and resets it to 1 each time it runs, so a requested reason applies
	 * to one message only; a message arriving with no prior requestStop is handled as normal
	 * completion.
	 */
	private int stopType = 1;

	private static void pushListener(VoicePlaySpeexClickListener current)
	{
		// Shifts the slots so the prior click moves to [0]; onClick calls this before it reads
		// either slot.
		listeners[0] = listeners[1];
		listeners[1] = current;
	}

	private static VoicePlaySpeexClickListener getCurrentListener()
	{
		VoicePlaySpeexClickListener listener = listeners[1];
		if (listener == null)
		{
			LogUtil.info("VoicePlaySpeexClickListener", "获取当前激活音频播放监听器对象时发生异常");
		}
		return listener;
	}

	private static VoicePlaySpeexClickListener getPreviousListener()
	{
		VoicePlaySpeexClickListener previous = listeners[0];
		if (previous == null)
		{
			LogUtil.info("VoicePlaySpeexClickListener", "获取上一激活音频播放监听器对象时发生异常");
		}
		return previous;
	}

	/**
	 * Requires startAnimation to have run on this instance, since animation is null until then.
	 */
	private void resetPlayback()
	{
		isPlaying = false;
		playingMessageId = null;
		animation.stop();
		if (message.getDirect() == IMMessage.Direct.RECEIVE)
		{
			imageView.setImageResource(R.drawable.chatfrom_voice_playing);
		}
		else
		{
			imageView.setImageResource(R.drawable.chatto_voice_playing);
		}
	}

	public static void pauseMusic(Context context)
	{
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am.isMusicActive())
		{
			musicPaused = true;
			// Requesting transient focus with a null listener asks other audio to pause without
			// this class reacting to later focus changes.
			int status = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			LogUtil.debug("VoicePlaySpeexClickListener", "准备暂停播放音乐:" + (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED));
		}
		else
		{
			LogUtil.debug("VoicePlaySpeexClickListener", "无音乐正在播放");
		}
	}

	private void playFile(File file)
	{
		// Returns silently for a missing file and leaves the shared state unchanged.
		if (!file.exists())
			return;
		playingFile = file;
		playingMessageId = message.getId();
		playerHandler = AudioPlayerHandler.getInstance();
		try
		{
			// isPlaying is set before play so that a click during startup is treated as a stop or
			// a switch; the catch block rolls it back on failure.
			isPlaying = true;
			playerHandler.play(file, handler);
			startAnimation();
		}
		catch (Exception e)
		{
			isPlaying = false;
			playingMessageId = null;
			e.printStackTrace();
		}
	}

	public static void resumeMusic(Context context)
	{
		if (musicPaused)
		{
			musicPaused = false;
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int status = am.abandonAudioFocus(null);
			LogUtil.debug("VoicePlaySpeexClickListener", "准备重新播放音乐:" + (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED));
		}
		else
		{
			LogUtil.debug("VoicePlaySpeexClickListener", "无音乐需要重新播放");
		}
	}

	private void startPlayback()
	{
		pauseMusic(context);
		// A read receipt is sent only while the status icon is shown, so replaying a clip whose
		// icon is GONE sends none.
		if (sourceImageView != null && sourceImageView.getVisibility() != View.GONE)
		{
			List<String> ids = new ArrayList<>();
			ids.add(message.getId());
			IMMessageUtils.sendReadReceipt(message.getToUserId(), ids);
		}
		// Marks a message still in CREATE as SUCCESS in memory and through IMMessageUtils, and
		// hides the icon, which also suppresses later receipts via the check above.
		if (message.getStatus() == IMMessage.Status.CREATE && sourceImageView != null)
		{
			message.setStatus(IMMessage.Status.SUCCESS);
			sourceImageView.setVisibility(View.GONE);
			IMMessageUtils.updateMessageStatus(context, message.getId(), IMMessage.Status.SUCCESS);
		}
		// The content is JSON whose name field is used as the local file path of the clip.
		JSONObject jo = JSON.parseObject(message.getContent());
		String name = jo.getString("name");
		if (name == null)
		{
			CommonTools.showToast(context, "音频文件不存在！");
			LogUtil.info("VoicePlaySpeexClickListener", "音频文件不存在:" + name);
			return;
		}
		File file = new File(name);
		if (file.exists() && file.isFile())
		{
			playFile(file);
		}
		else
		{
			CommonTools.showToast(context, "音频文件不存在！");
			LogUtil.info("VoicePlaySpeexClickListener", "音频文件不存在:" + name);
		}
	}

	/**
	 * Stop type 4 makes the handler replay playingFile rather than reset.
	 */
	public static void stopCurrent()
	{
		if (isPlaying)
		{
			VoicePlaySpeexClickListener current = getCurrentListener();
			if (current != null)
			{
				current.requestStop(4);
			}
		}
	}

	private void startAnimation()
	{
		if (message.getDirect() == IMMessage.Direct.RECEIVE)
		{
			imageView.setImageResource(R.drawable.voice_from_icon);
		}
		else
		{
			imageView.setImageResource(R.drawable.voice_to_icon);
		}
		// The drawable set just above must be an AnimationDrawable for this cast to succeed.
		animation = (AnimationDrawable) imageView.getDrawable();
		animation.start();
	}

	/**
	 * Only records the reason and stops the player; the follow-up work runs when this listener's
	 * handler next receives a message.
	 */
	private void requestStop(int stopType)
	{
		this.stopType = stopType;
		if (playerHandler != null)
		{
			playerHandler.stop();
		}
	}

	// stopType: 1 finished, 2 stopped by the same item, 3 switched to another item, 4 replay the current file
	private Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// For a switch: clicking B while A plays pushes B into [1] and A into [0],
			// A.requestStop(3) stores 3, and A's handler then resets A's icon and calls
			// B.startPlayback.
			int type = stopType;
			stopType = 1;
			LogUtil.debug("VoicePlaySpeexClickListener", "handleMessage stopType:" + type);
			switch (type)
			{
			case 1:
				// No stop was requested before this message arrived, so the player is stopped
				// here.
				if (playerHandler != null)
				{
					playerHandler.stop();
				}
				resetPlayback();
				resumeMusic(context);
				break;
			case 2:
				resetPlayback();
				resumeMusic(context);
				break;
			case 3:
				VoicePlaySpeexClickListener previous = getPreviousListener();
				if (previous != null)
				{
					previous.resetPlayback();
				}
				VoicePlaySpeexClickListener current = getCurrentListener();
				if (current != null)
				{
					current.startPlayback();
				}
				break;
			case 4:
				playFile(playingFile);
				break;
			}
			return true;
		}
	});

	@Override
	public void onClick(View v)
	{
		pushListener(this);
		if (isPlaying)
		{
			// Clicking the bubble that is playing stops it; after pushListener this listener is
			// the current one.
			if (playingMessageId != null && playingMessageId.equals(message.getId()))
			{
				VoicePlaySpeexClickListener current = getCurrentListener();
				if (current != null)
				{
					current.requestStop(2);
				}
			}
			else
			{
				// Another bubble was clicked, so the earlier listener, now in [0], gets type 3 and
				// its handler starts this one.
				VoicePlaySpeexClickListener previous = getPreviousListener();
				if (previous != null)
				{
					previous.requestStop(3);
				}
			}
		}
		else
		{
			startPlayback();
		}
	}
}
