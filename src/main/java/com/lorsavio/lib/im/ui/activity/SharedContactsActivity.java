/*
 * A contact picker that either forwards content to the chosen contact or serves as a plain contact
 * selector. The static starters all go through launch, which packs the conversation ids, filter
 * flags, an optional in-app message, an optional file path with its type name, and the selector
 * flag into extras. onCreate reads these back, hides the top bar and hosts an AddressBookFragment
 * in the frame. Only when selectedUser is false does the fragment get a listener; a tap then opens
 * a confirm dialog, and confirming shares to the contact's mobile and returns RESULT_OK.
 */
package com.lorsavio.lib.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.fragment.AddressBookFragment;
import com.lorsavio.lib.im.utils.IMMessageOperateUtil;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.IMUser;

import java.io.File;

/**
 *selectedUser true 作为默认选人页使用，其他功能均不触发
 *selectedUser false 用于发送消息
 */
public class SharedContactsActivity extends SharedBaseActivity {

    /**
     * In-app message being forwarded; null when the screen was started for a file or as a
     * selector.
     */
    private IMMessage message;

    /**
     * Passed straight to AddressBookFragment.setType; launch never writes EXTRA_TYPE, so screens
     * started through these helpers use the default 2.
     */
    private int type;

    private boolean selectedUser;//是否作为默认选人页使用

    private File sendFile;

    private IMMessage.Type messageType;

    /**
     * Attached only in sending mode; in selector mode taps on contacts trigger nothing from this
     * activity.
     */
    private AddressBookFragment.OnItemSelectedListener itemSelectedListener = new AddressBookFragment.OnItemSelectedListener() {

        @Override
        public void onItemSelected(IMUser item) {
            confirmSend(item);
        }
    };

    public static void startSelected(
            BaseActivity act, String groupId, String conversationId, String userId, boolean filterGroup, boolean containSelf, boolean isSelectedUser, Integer requestCode) {
        // Selector mode: no message or file is passed, so only the conversation ids and filters
        // reach the fragment.
        launch(act, groupId, conversationId, userId, filterGroup, containSelf, null, null, null, isSelectedUser, requestCode);
    }

    public static void startForSend(BaseActivity act, String sendFilePath, String messageType, Integer requestCode) {
        // File mode: conversation ids are null and both filter flags false; messageType must be an
        // IMMessage.Type constant name, because onCreate turns it back with valueOf.
        launch(act, null, null, null, false, false, null, sendFilePath, messageType, false, requestCode);
    }

    public static void startWithFilter(BaseActivity act, String groupId, String conversationId, String userId, boolean filterGroup, boolean containSelf, IMMessage message, Integer requestCode) {
        launch(act, groupId, conversationId, userId, filterGroup, containSelf, message, null, null, false, requestCode);
    }

    /**
     * Null values are still written as extras; a null requestCode starts the screen without
     * expecting a result.
     */
    public static void launch(BaseActivity act, String groupId, String conversationId, String userId, boolean filterGroup, boolean containSelf, IMMessage message, String filePath, String messageType, boolean isSelectedUser, Integer requestCode) {
        Intent intent = new Intent(act, SharedContactsActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("userId", userId);
        intent.putExtra("isFilterGroup", filterGroup);
        intent.putExtra("isContainSelf", containSelf);
        intent.putExtra("EXTRA_DATA", message);
        intent.putExtra("EXTRA_SENDFILEPATH", filePath);
        intent.putExtra("EXTRA_MESSAGETYPE", messageType);
        intent.putExtra("EXTRA_IS_SELECTEDUSER", isSelectedUser);
        if (requestCode != null) {
            act.startActivityForResult(intent, requestCode);
        } else {
            act.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simpleframe_withtop);

        type = getIntent().getIntExtra("EXTRA_TYPE", 2);
        // Present only for startWithFilter launches; other launches put null, so message stays
        // null.
        message = (IMMessage) getIntent().getSerializableExtra("EXTRA_DATA");
        selectedUser = getIntent().getBooleanExtra("EXTRA_IS_SELECTEDUSER", false);

        //发送文件使用
        String sendFilePath = getIntent().getStringExtra("EXTRA_SENDFILEPATH");
        if (!TextUtils.isEmpty(sendFilePath)) {
            sendFile = new File(sendFilePath);
        }
        String messageTypeStr = getIntent().getStringExtra("EXTRA_MESSAGETYPE");
        // messageType is parsed only when a file path was supplied, so message-forwarding launches
        // leave both sendFile and messageType null.
        if (!TextUtils.isEmpty(sendFilePath)) {
            messageType = IMMessage.Type.valueOf(messageTypeStr);
        }
        hideTopBar();
        setupFragment();
    }

    private void sendToUser(IMUser item) {
        // Shares into the single chat keyed by the contact's mobile; whichever of message or file
        // is non-null is what gets sent.
        IMMessageOperateUtil.shareMessage(this, item.getMobile(),
                IMConversation.Type.NORMAL, message, sendFile, messageType);
        // RESULT_OK lets a caller waiting on this request close itself as well, as
        // SharedConversationActivity does for request 99.
        setResult(RESULT_OK);
        finishSelf();
    }

    private void setupFragment() {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        AddressBookFragment addressFragment = new AddressBookFragment();
        addressFragment.setType(type);
        addressFragment.setConversationInfo(groupId, conversationId, userId);
        addressFragment.setFilterOptions(filterGroup, containSelf);
        if (!selectedUser) {
            addressFragment.setOnItemSelectedListener(itemSelectedListener);
        }
        t.replace(R.id.panel_frame, addressFragment);
        // Allowing state loss avoids an exception if the activity state was already saved, at the
        // cost of the fragment not being restored in that case.
        t.commitAllowingStateLoss();
    }

    private void hideTopBar() {
        View topBarView = findViewById(R.id.panel_top);
        topBarView.setVisibility(View.GONE);
    }

    private void confirmSend(final IMUser item) {
        CommonTools.showConfirmDialogWithButtons(this, "提示",
                "确认发送给" + item.getName(), "确定", "取消", false, new Runnable() {

                    @Override
                    public void run() {
                        sendToUser(item);
                    }
                }, new Runnable() {

                    @Override
                    public void run() {
                        // Cancelling does not just dismiss the dialog: it closes the whole picker
                        // without a result.
                        finishSelf();
                    }
                });
    }
}
