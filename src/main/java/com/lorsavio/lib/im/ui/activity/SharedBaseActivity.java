/*
 * Reads the conversation to share into (group, conversation, single-chat peer) and two filter
 * flags from the launching intent during onCreate. It keeps them in protected fields for
 * subclasses, so a subclass must call super.onCreate before reading them. getShareData returns the
 * three ids as one JSON object. finishWithResult hands an intent back to the caller with RESULT_OK
 * and closes the screen.
 */
package com.lorsavio.lib.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

public class SharedBaseActivity extends BaseImActivity {

    protected String groupId;

    protected String conversationId;

    protected String userId;

    protected boolean filterGroup = false;

    protected boolean containSelf = true;

    public void finishWithResult(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
        finishSelf();
    }

    /**
     * 选人所在的会话：群ID、会话ID和单聊对方，选人确认后按此加入群或建群
     */
    public JSONObject getShareData() {
        JSONObject data = new JSONObject();
        data.put("groupId", groupId);
        data.put("conversationId", conversationId);
        data.put("userId", userId);
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupId = getIntent().getStringExtra("groupId");
        conversationId = getIntent().getStringExtra("conversationId");
        userId = getIntent().getStringExtra("userId");
        // The extra defaults (false, true) match the field initializers, so a launch without these
        // extras behaves like a fresh instance.
        filterGroup = getIntent().getBooleanExtra("isFilterGroup", false);
        containSelf = getIntent().getBooleanExtra("isContainSelf", true);
    }
}
