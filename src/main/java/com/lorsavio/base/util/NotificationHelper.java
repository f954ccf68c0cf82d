/*
 * Posts and cancels status-bar notifications, and plays the default notification sound with a
 * short vibration. Each show method goes through buildNotification, which on API 26 and later
 * registers the high-importance "normal" channel before building. It then posts through
 * NotificationManager under an id. The id comes from a static counter for a new notification, or
 * from a static tag-to-id map, so a repeated tag replaces its earlier notification instead of
 * adding another. The counter and the map are process-wide state shared by every caller.
 */
package com.lorsavio.base.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lorsavio.base.R;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {
	/**
	 * Last id handed out by showNewNotification. It is pre-incremented, so the first id issued is
	 * 11, the next 12, and so on.
	 */
	private static int notificationCount=10;

	/**
	 * Maps a caller-chosen tag to the id its notification was first posted under. No method in
	 * this class removes entries, so a tag keeps its id while the process lives.
	 */
	public static final Map<String, Integer> notificationIdsByTag = new HashMap<String, Integer>();

	public static void cancelNotification(Context context, int notificationId) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}

	@TargetApi(Build.VERSION_CODES.O)
	public static NotificationChannel createForegroundChannel() {
		NotificationChannel channel = null;
		// Below API 26 channels do not exist and this returns null, so callers must check the
		// result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			channel = new NotificationChannel("foreground", "前台服务", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("程序前台服务");
			// A null sound makes the channel itself silent.
			channel.setSound(null, null);
		}
		return channel;
	}

	@TargetApi(Build.VERSION_CODES.O)
	public static NotificationChannel createNormalChannel() {
		NotificationChannel channel = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			channel = new NotificationChannel("normal", "必要通知", NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription("程序必要通知");
			channel.setSound(null, null);
		}
		return channel;
	}

	@TargetApi(Build.VERSION_CODES.O)
	public static Notification buildNotification(Context context, NotificationManager notificationManager, String title,
			CharSequence content, Intent intent) {
		NotificationCompat.Builder builder = null;
		// API 26 and later requires a channel id. Re-creating an existing channel does not
		// duplicate it, so the channel is registered on every build.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel=createNormalChannel();
			if(channel!=null)
				notificationManager.createNotificationChannel(channel);
			builder = new NotificationCompat.Builder(context, "normal");
		} else {
			// Before API 26 the builder is created without a channel.
			builder = new NotificationCompat.Builder(context);
		}

		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(R.drawable.logo);
		// Tapping the notification removes it from the shade.
		builder.setAutoCancel(true);
		builder.setDefaults(NotificationCompat.DEFAULT_ALL);

		// Without an intent the notification has no tap action. Every call uses request code 0
		// with FLAG_UPDATE_CURRENT, so matching intents share one PendingIntent and the latest
		// extras replace earlier ones.
		if (intent != null)
			builder.setContentIntent(
					PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		return builder.build();
	}

	/**
	 * 获取通知权限，<span style="color:red; font-weight:bold;" >注意:</span>如果没有打开通知权限，需要提示用户打开
	 * 
	 */
	public static boolean areNotificationsEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	public static void showNotification(Context context, int notificationId, String title,
			CharSequence content, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = buildNotification(context, notificationManager, title, content, intent);
		// Posting under an id that is already shown replaces that notification instead of adding a
		// second one.
		notificationManager.notify(notificationId, notification);
	}

	public static void playRingtoneAndVibrate(Context context) {
		MediaPlayer player = null;
		try {
			Uri soundUri = RingtoneManager.getActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_NOTIFICATION);// 使用系统默认通知声音
			player = new MediaPlayer();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.setDataSource(context, soundUri);
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION); // 播放音量控制在STREAM_NOTIFICATION通道

			player.prepare();
			player.start();
			// Clearing the reference after start hands the player to the completion listener, so
			// an exception from the vibration step does not release a player that is still
			// playing.
			player = null; // 播放结束后由OnCompletionListener释放

			// 手机震动
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Per the Vibrator API this waits 800 ms and then vibrates for 150 ms; a repeat index
			// of -1 plays the pattern once.
			vibrator.vibrate(new long[] { 800, 150 }, -1);

		} catch (Exception e) {
			e.printStackTrace();
			if (player != null)
				player.release();
		}
	}

	public static int showNewNotification(Context context, String title,
			CharSequence content, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = buildNotification(context, notificationManager, title, content, intent);
		// With the counter at 10, this posts under id 11 and leaves the counter at 11.
		int notificationId=++notificationCount;
		notificationManager.notify(notificationId, notification);
		return notificationId;
	}

	public static void showOrUpdateNotification(Context context, String tag, String title,
			CharSequence content, Intent intent) {
		// The first call for a tag posts a new notification and records its id. Later calls with
		// the same tag re-post under that id, so the shown notification is replaced. HashMap also
		// accepts null as a tag.
		Integer notificationId = notificationIdsByTag.get(tag);
		if (notificationId == null) { // 如果该tag还没有对应的通知
			notificationId = showNewNotification(context, title, content, intent);
			notificationIdsByTag.put(tag, notificationId);
		} else {
			showNotification(context, notificationId, title, content, intent);
		}
	}

}
