/*
 * Main screen that supplies the work tab, the contacts tab and the status bar setup to
 * AbstractMainActivity. During initData it reapplies the stored push tags, binds the current
 * tenant, and then handles a notification-open payload passed in the JPushData extra. That
 * payload's n_extras string is reported back, turned into a follow-up screen if one applies, and
 * the open is reported to JPush.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.im.push.PushMessageMgr;
import com.lorsavio.lib.im.push.PushMessageMqttReceiver;
import com.lorsavio.lib.im.push.jpush.TagAliasOperatorHelper;
import com.lorsavio.lib.im.ui.fragment.AddressBookFragment;
import com.lorsavio.lib.main.activity.AbstractMainActivity;
import com.lorsavio.lib.main.fragment.AbstractWorkFragment;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.fragment.YumWorkFragment;

public class YumMainActivity extends AbstractMainActivity {

    @Override
    protected AbstractWorkFragment createWorkFragment() {
        return new YumWorkFragment();
    }

    @Override
    protected Fragment createContactsFragment() {
        return new AddressBookFragment();
    }

    @Override
    protected void initData() {
        super.initData();
        // Reapplies the helper's current tags and binds the current tenant id before any opened
        // notification is handled.
        String tags = TagAliasOperatorHelper.getInstance().getTags();
        TagAliasOperatorHelper.getInstance().setTags(this, tags);
        TagAliasOperatorHelper.getInstance().bindTenant(this, BaseApplication.getTenantId());
        handleJPushOpen();
    }

    /**
     * 处理JPush消息打开
     */
    private void handleJPushOpen() {
        // Any failure while parsing or acting on the payload ends in the catch block, which only
        // logs a warning.
        String data = getIntent().getStringExtra("JPushData");
        try {
            JSONObject json = JSON.parseObject(data);
            if (json != null) {
                Log.d("JGOpenClickActivity", "用户点击打开了通知：" + data);
                // 消息回传
                String nExtras = json.getString("n_extras");
                // The delivery is reported back only when n_extras itself parses as an object; its
                // msgId identifies the message.
                JSONObject nExtraJson = JSON.parseObject(nExtras);
                if (nExtraJson != null) {
                    PushMessageMqttReceiver.reportMessage(this, nExtraJson.getString("msgId"), null, nExtras, true);
                }
                // The same n_extras string picks the follow-up screen, and no screen is opened
                // when createIntent returns null.
                Intent nextIntent = PushMessageMgr.createIntent(YumMainActivity.this, nExtras);
                if (nextIntent != null) {
                    // setFlags replaces any flags createIntent set with only NEW_TASK.
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(nextIntent);
                }

                // rom_type is narrowed to a byte for the report; fastjson's getIntValue yields 0
                // when the field is missing.
                JPushInterface.reportNotificationOpened(this, json.getString("msg_id"), (byte) json.getIntValue("rom_type"));

            }
        } catch (Exception e) {
            Log.w("JGOpenClickActivity", "parse notification error");
        }
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtils.init(this);
    }

    @Override
    protected void initStatusBarColor() {
        StatusBarUtils.setColor(this, R.color.panelbg_statusbar);
    }
}
