/*
 * Receives JPush SDK callbacks. Tag, alias and mobile-number results go to TagAliasOperatorHelper
 * before the superclass handler runs. An arriving notification passes its extras JSON to
 * PushMessageMqttReceiver and, when the "voice_on_off" preference is on, plays an asset sound
 * chosen by content.subType. An opened notification starts the intent that PushMessageMgr builds
 * from its extras. Sounds are gated by the static playing flag together with currentSubType, so a
 * subtype that is still playing is not restarted until its completion listener clears the flag.
 */
package com.lorsavio.lib.im.push.jpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.im.push.PushMessageMgr;
import com.lorsavio.lib.im.push.PushMessageMqttReceiver;

import java.io.IOException;

public class JGPushMessageReceiver extends JPushMessageReceiver {
    /**
     * Created on the worker thread for each accepted playVoice call; the completion listener
     * releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer = null;
    //标记语音是否正在播放，防止接收大量语音消息而造成短时间内语音播放重叠。
    static boolean playing = false;
    /**
     * Subtype of the sound last started. It is held per instance, while playing is static and
     * shared. A request with a different subtype clears playing, so a new kind of message is heard
     * at once rather than dropped.
     */
    private String currentSubType;

    /**
     * Example: two "bailing_check_refuse_msg" arrivals in a row. The first sets playing; the
     * second returns at the check below. A following "bailing_pd_detail_jump_msg_voice" differs
     * from currentSubType, so playing is reset and its sound starts.
     */
    private void playVoice(final Context context, final String subType) {
        if (!TextUtils.equals(currentSubType, subType)) {
            playing = false;
        }
        if (playing) {
            return;
        }
        // Flag and subtype are set on the calling thread before the worker starts, so a repeat
        // call that arrives while the file is still loading is already skipped.
        playing = true;
        currentSubType = subType;
        // Loading, preparing and starting run off the calling thread, because
        // MediaPlayer.prepare() blocks until the file is ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mediaPlayer = new MediaPlayer();
                AssetManager assetMag = context.getResources().getAssets();
                try {
                    // Default file for any subtype not listed below; the transfer-order branch
                    // selects this same file.
                    String voiceFile = "yuyin.mp3";
                    if (TextUtils.equals(subType, "bailing_transfer_order_msg")) {
                        voiceFile = "yuyin.mp3";
                    } else if (TextUtils.equals(subType, "bailing_confirm_refuse_msg")) {
                        voiceFile = "shouhou_jianyan_butongguo.mp3";
                    } else if (TextUtils.equals(subType, "bailing_check_refuse_msg")) {
                        voiceFile = "shouhou_shenhe_butongguo.mp3";
                    } else if (TextUtils.equals(subType, "bailing_allocation_broadcast_jump_msg")) {
                        voiceFile = "diaobodan_jujue.mp3";
                    } else if (TextUtils.equals(subType, "bailing_distribution_broadcast_msg")) {
                        voiceFile = "fenhuochuli.mp3";
                    } else if (TextUtils.equals(subType, "bailing_pd_detail_jump_msg_voice")) {
                        voiceFile = "pandian_daiban.mp3";
                    } else if (TextUtils.equals(subType, "bailing_pd_error_detail_jump_msg_voice")) {
                        voiceFile = "shenbian_daiban.mp3";
                    }
                    // An IOException from opening, setting the source or preparing is only
                    // printed, and in that case start() is never reached.
                    AssetFileDescriptor afd = assetMag.openFd(voiceFile);
                    try {
                        // The offset and length are needed because the descriptor covers the whole
                        // package file and not just this asset. The descriptor may be closed once
                        // setDataSource has returned.
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } finally {
                        afd.close();
                    }
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // When playback ends, this listener clears playing and releases the player, which
                // lets the next sound of the same subtype through.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                });
            }
        }).start();
    }

    /**
     * Logs the message and nothing else; onMessage is the only caller.
     */
    private void processCustomMessage(Context context, CustomMessage customMessage) {
        Log.e("JGPush", "[" + "processCustomMessage" + "] " + customMessage);


    }


    /**
     * The helper is told first and the SDK's default handling runs after it. The tag, tag-check
     * and mobile-number callbacks keep the same order.
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e("JGPush", "[" + "onCommandResult" + "] " + cmdMessage);

    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e("JGPush", "[" + "onConnected" + "] " + b);

    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e("JGPush", "[" + "onMessage" + "] " + customMessage);
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * Reads the action extra of the tapped notification button. The three recognised values, an
     * unknown value and null each produce only a log line.
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e("JGPush", "[" + "onMultiActionClicked" + "] 用户点击了通知栏按钮");
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d("JGPush", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e("JGPush", "[" + "onMultiActionClicked" + "] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e("JGPush", "[" + "onMultiActionClicked" + "] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e("JGPush", "[" + "onMultiActionClicked" + "] 用户点击通知栏按钮三");
        } else {
            Log.e("JGPush", "[" + "onMultiActionClicked" + "] 用户点击通知栏按钮未定义");
        }

    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e("JGPush", "[" + "onNotificationSettingsCheck" + "] isOn:" + isOn + ",source:" + source);
    }

    /**
     * notificationExtras is parsed as JSON, and a null parse result stops all further work. The
     * full extras, with their msgId and a true flag, reach PushMessageMqttReceiver before the
     * voice check, so the message is handled even when sound is off.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e("JGPush", "[" + "onNotifyMessageArrived" + "] " + notificationMessage);
        if (null != notificationMessage) {
            com.alibaba.fastjson.JSONObject extraJson = JSON.parseObject(notificationMessage.notificationExtras);
            if (null != extraJson) {
                PushMessageMqttReceiver.processMessage(context, extraJson.getString("msgId"), null, extraJson.toJSONString(), true);
                // "voice_on_off" in the "data" preferences file defaults to true, so sounds play
                // unless the user has turned them off.
                SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
                boolean isVoiceOn = sharedPreferences.getBoolean("voice_on_off", true);
                if (isVoiceOn) {
                    // subType is read from the nested "content" object; a missing object or an
                    // unlisted subtype plays nothing.
                    JSONObject extra = extraJson.getJSONObject("content");
                    if (null != extra) {
                        String subType = extra.getString("subType");
                        //如果配置运输订单语音播放提示
                        if (TextUtils.equals(subType, "bailing_transfer_order_msg")) {
                            // Each listed subtype has its own file mapping in playVoice. A subtype
                            // added only here would play the default file.
                            this.playVoice(context, subType);
                        } else if (TextUtils.equals(subType, "bailing_confirm_refuse_msg")) {
                            //如果配置拒绝提示
                            this.playVoice(context, subType);
                        } else if (TextUtils.equals(subType, "bailing_check_refuse_msg")) {
                            //如果配置审核拒绝提示
                            this.playVoice(context, subType);
                        } else if (TextUtils.equals(subType, "bailing_allocation_broadcast_jump_msg")) {
                            //如果配置拒绝提示
                            this.playVoice(context, subType);
                        } else if (TextUtils.equals(subType, "bailing_distribution_broadcast_msg")) {
                            this.playVoice(context, subType);
                        } else if (TextUtils.equals(subType, "bailing_pd_detail_jump_msg_voice")) {
                            //如果配置盘点待办提示
                            this.playVoice(context, subType);
                        } else if (TextUtils.equals(subType, "bailing_pd_error_detail_jump_msg_voice")) {
                            //如果配置盘点待办提示
                            this.playVoice(context, subType);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e("JGPush", "[" + "onNotifyMessageDismiss" + "] " + notificationMessage);

    }

    /**
     * Any Throwable, such as a failed startActivity, is printed and swallowed, so this callback
     * always returns normally.
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e("JGPush", "[" + "onNotifyMessageOpened" + "] " + notificationMessage);
        try {
            if (null != notificationMessage) {
                // A null intent from PushMessageMgr means nothing is opened; setPackage keeps
                // resolution inside this app.
                Intent i = PushMessageMgr.createOpenIntent(context, notificationMessage.notificationExtras);
                if (null != i) {
                    i.setPackage(context.getPackageName());
                    context.startActivity(i);
                }
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        // The registration ID is only logged, not stored.
        Log.e("JGPush", "[" + "onRegister" + "] " + registrationId);

    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

}
