/*
 * Shows a person's profile, looked up by user id, with call and send-message actions. launch
 * passes the user id, a mobile number, a flag that hides sending, and a fallback name for when no
 * local user record exists. onCreate resolves the mobile and the user record, then bindViews fills
 * the labels and applies the config switches for messaging and calling. Sending finds or creates a
 * single-chat conversation keyed by the mobile and opens ChatActivity with it.
 */
package com.lorsavio.lib.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.utils.IMConfigUtil;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.DepartmentInfo;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.lib.tool.util.PhoneUtil;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.utils.StringUtil;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private IMUser user;

    /**
     * May not match any local record; user is then null and the fallback name is shown instead.
     */
    private String userId;

    private boolean noSend;

    /**
     * Used both as the displayed phone number and as the key of the single-chat conversation.
     */
    private String mobile;

    private TextView defaultNameView;

    private String fallbackName;

    public static void launch(Activity activity, String userId, String mobile, boolean noSend, String name) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("EXTRA_DATA", userId);
        intent.putExtra("mobile", mobile);
        intent.putExtra("NO_SEND", noSend);
        intent.putExtra("param", name);
        activity.startActivity(intent);
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtils.adjustStatusBar(this, findViewById(R.id.activity_user_info_panel_layout));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_userself_info);
        userId = getIntent().getStringExtra("EXTRA_DATA");

        noSend = getIntent().getBooleanExtra("NO_SEND", false);
        mobile = getIntent().getStringExtra("mobile");

        fallbackName = getIntent().getStringExtra("param");
        // Without a mobile extra the stored "mobile" value is used and sending is turned off, so a
        // chat is never opened without an explicit number.
        if (TextUtils.isEmpty(mobile)) {
            mobile = DbEditor.INSTANCE.getString("mobile", "");
            noSend = true;
        }
        user = IMUser.getUserById(userId);
        bindViews();
    }


    private void bindViews() {
        TextView nameLabel = findViewById(R.id.userinfo_name);
        TextView deptLabel = findViewById(R.id.user_bm);
        TextView phoneLabel = findViewById(R.id.user_phone);
        TextView roleLabel = findViewById(R.id.user_role);
        TextView userCodeLabel = findViewById(R.id.user_code);
        CommonImageView avatar = findViewById(R.id.user_icn);
        ImageView phoneCallIcon = findViewById(R.id.call);
        View sendMessageBtn = findViewById(R.id.send_messge);
        View phoneCallRow = findViewById(R.id.panel_contact);
        View phoneCallDivider = findViewById(R.id.contactDivider);
        View roleRow = findViewById(R.id.panel_role);
        View roleDivider = findViewById(R.id.roleDivider);
        defaultNameView = findViewById(R.id.default_name);


        sendMessageBtn.setOnClickListener(this);
        // Either noSend or the global message-disabled switch hides the button; the two checks
        // only ever hide it.
        if (noSend) {
            sendMessageBtn.setVisibility(View.GONE);
        }

        if (IMConfigUtil.isMessageDisabled()) {
            sendMessageBtn.setVisibility(View.GONE);
        }

        phoneLabel.setText(mobile);
        // When calling is hidden by config, the icon, row and divider all go; the click listener
        // stays attached but cannot be reached.
        if (ConfigUtil.isCallHidden()) {
            phoneCallIcon.setVisibility(View.GONE);
            phoneCallRow.setVisibility(View.GONE);
            phoneCallDivider.setVisibility(View.GONE);
        }
        phoneCallIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Calls only after the user confirms the number in a dialog.
                AbstractBasicActivity.showConfirmWithAction(v.getContext(), "提示", "要给" + mobile + "打电话么？", new Runnable() {
                    @Override
                    public void run() {
                        PhoneUtil.call(UserInfoActivity.this, mobile);
                    }
                });
            }
        });
        avatar.setCircularImage(true);
        // Without a user or icon, a placeholder shows the last two characters of the name, e.g.
        // "王小明" gives "小明"; names of one or two characters are shown whole and a missing name
        // shows "#".
        if (user == null || user.getIcon() == null) {
            avatar.setBackground(getResources().getDrawable(R.drawable.default_usericon));
            defaultNameView.setVisibility(View.VISIBLE);
            if (user == null || TextUtils.isEmpty(user.getName())) {
                defaultNameView.setText("#");
            } else {
                int len = user.getName().length();
                if (len > 2) {
                    defaultNameView.setText(user.getName().substring(len - 2, len));
                } else {
                    defaultNameView.setText(user.getName());
                }
            }
        } else {
            avatar.loadUserIcon(user);
            defaultNameView.setVisibility(View.GONE);
        }
        if (user != null) {
            // The department display mode comes from the stored "emplist_cfginfo" JSON; only
            // "multi_3level" switches to the three-level department path, and a missing config or
            // key falls back to the plain department name.
            JSONObject obj = DbEditor.INSTANCE.getJson("emplist_cfginfo");
            String deptMode = null;
            if (obj != null) {
                deptMode = obj.getString("deptShowMode");
            }
            if ("multi_3level".equals(deptMode)) {
                deptLabel.setText(DepartmentInfo.getDeptPathBy3Level(user.getDeptGuid()));
            } else {
                deptLabel.setText(user.getDeptName());
            }
            nameLabel.setText(user.getName());
            String roleName = user.getRole_name();
            if (TextUtils.isEmpty(roleName)) {
                roleRow.setVisibility(View.GONE);
                roleDivider.setVisibility(View.GONE);
            } else {
                roleLabel.setText(roleName);
            }
            userCodeLabel.setText(user.getEmp_prop_guid());
        } else {
            // Without a user record only the fallback name is set; department and code keep their
            // layout defaults and the role row is hidden.
            nameLabel.setText(fallbackName);
            roleRow.setVisibility(View.GONE);
            roleDivider.setVisibility(View.GONE);
        }
    }

    public void onBack(View view) {
        finishSelf();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_messge) {
            IMConversation cvs = IMConversation.getConversation(mobile);
            // When no conversation exists for this mobile, a NORMAL one is created and saved
            // first, so ChatActivity can find it by the id passed below.
            if (cvs == null) {
                cvs = new IMConversation();
                cvs.setId(StringUtil.generateId());
                cvs.setAssociatedId(mobile);
                cvs.setType(IMConversation.Type.NORMAL);
                cvs.setAvailable(true);
                if (user == null) {
                    // The conversation name comes from the user record when one exists, otherwise
                    // from the name given at launch.
                    cvs.setName(fallbackName);
                } else {
                    cvs.setName(user.getName());
                }
                // The current time as the last-operation time places the new conversation by
                // recency in time-sorted lists.
                cvs.setLastOptime(System.currentTimeMillis());
                DatabaseUtil.save(cvs);
            }
            Intent intent = new Intent(UserInfoActivity.this, ChatActivity.class);
            intent.putExtra("conversationId", cvs.getId());
            intent.putExtra("associatedId", mobile);
            intent.putExtra("chatType", IMMessage.ChatType.Chat.name());
            startActivity(intent);
        }
    }
}
