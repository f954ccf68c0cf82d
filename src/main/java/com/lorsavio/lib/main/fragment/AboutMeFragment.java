/*
 * Builds the profile screen. It reads the signed-in user's name, department, code, mobile and last
 * login time from DbEditor and fills the header and a list of menu rows. Taps open settings,
 * about, collections, a billing web page, or the account release and logout flows. It registers
 * with EventBus and ImMessageHandler in onActivityCreated and unregisters from both in onDestroy.
 * A new avatar flows from SigImgSelectView through onActivityResult to readyToShowImg, which
 * uploads it and then saves, broadcasts and syncs the returned key.
 */
package com.lorsavio.lib.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.event.IMUserIconChangeEvent;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.activity.SimpleNaviWebViewActivity;
import com.lorsavio.lib.component.view.FormSelectView;
import com.lorsavio.lib.component.view.HeadZoomScrollView;
import com.lorsavio.lib.component.view.SigImgSelectView;
import com.lorsavio.lib.component.view.listener.ImageReadyListener;
import com.lorsavio.lib.im.ImClientCommandImpl;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.entity.IMUserGroup;
import com.lorsavio.lib.im.handler.ImEventListener;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.im.ui.activity.CollectionRecordActivity;
import com.lorsavio.lib.im.utils.ImConfigUtil;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.net.utils.RegUtils;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.util.AppModeUtil;
import com.lorsavio.lib.tool.util.EventBusUtil;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessHandler;
import com.lorsavio.utils.DensityUtil;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutMeFragment extends Fragment implements ImageReadyListener, ImEventListener {
    /**
     * Name's top margin at rest, 10dp in pixels; the zoom listener adds the pull offset to it.
     */
    private int baseTopMargin;
    /**
     * Kept after setup so a successful avatar upload can update the stored user record matched by
     * this number.
     */
    private String mobile;
    private SigImgSelectView avatarView;
    /**
     * A host that is not a BaseActivity makes the cast in onActivityCreated throw
     * ClassCastException.
     */
    private BaseActivity activity;

    private ImMessageHandler messageHandler;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout_ attributes from XML are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_me, null);
    }

    private void loadUserAvatar() {
        IMUser user = UserUtils.getUser(BaseApplication.getCurrentUserId());
        avatarView.showUserIcon(user);
    }

    @Override
    public void onUserInfoChanged(String userId, String deptId) {
        loadUserAvatar();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These registrations happen before the early return below, so they stay in place until
        // onDestroy even when no view exists.
        EventBusUtil.register(this);
        messageHandler = ImMessageHandler.getInstance();
        messageHandler.addListener(this);
        activity = (BaseActivity) getActivity();
        baseTopMargin = DensityUtil.dpToPx(activity, 10.0F);
        // Empties the im_head folder in app-specific external storage each time the screen is set
        // up.
        FileUtil.clearDirectory(activity.getExternalFilesDir("im_head"));
        View view = getView();
        // Without a view there is nothing to fill, so the host page is closed instead.
        if (view == null) {
            activity.closePage();
            return;
        }

        // Every value defaults to an empty string, so missing entries show as blank text.
        mobile = DbEditor.INSTANCE.getString("mobile", "");
        String userId = DbEditor.INSTANCE.getString("userGuid", "");
        String userName = DbEditor.INSTANCE.getString("userName", "");
        String deptName = DbEditor.INSTANCE.getString("deptName", "");
        String adcode = DbEditor.INSTANCE.getString("userCode", "");
        String time = DbEditor.INSTANCE.getString("login_time_last", "");

        IMUser user = UserUtils.getUser(userId);
        TextView name = view.findViewById(R.id.user_name);
        TextView usercode = view.findViewById(R.id.user_code);
        TextView dept = view.findViewById(R.id.user_dept);
        TextView no = view.findViewById(R.id.user_no);
        TextView no_label = view.findViewById(R.id.user_no_label);
        TextView last_login = view.findViewById(R.id.time_lastlogin);
        FormSelectView item_systemsetting = view.findViewById(R.id.item_systemsetting);
        FormSelectView item_systemabout = view.findViewById(R.id.item_systemabout);
        FormSelectView item_collection = view.findViewById(R.id.item_collection);
        FormSelectView item_billinginfo = view.findViewById(R.id.item_billinginfo);
        FormSelectView item_realse_account = view.findViewById(R.id.item_realse_account);
        TextView btn_exit = view.findViewById(R.id.btn_exit);

        // Same object as item_systemsetting under its LinearLayout type; the click listener and
        // hiding applied to layout_setting act on the settings row.
        LinearLayout layout_setting = item_systemsetting;

        avatarView = view.findViewById(R.id.user_avatar);

        item_systemsetting.setLabel("系统设置");
        // Each row gets a one-space content and the right-arrow icon and acts as a navigation
        // entry handled by the click listeners below.
        item_systemsetting.setContent(" ");
        item_systemsetting.setDividerMargin(0);
        item_systemsetting.disableSelect();
        item_systemsetting.setIconView(R.drawable.arrow_right_black);


        item_systemabout.setLabel("关于" + getString(R.string.app_name));
        item_systemabout.setContent(" ");
        item_systemabout.disableSelect();
        item_systemabout.setIconView(R.drawable.arrow_right_black);


        item_billinginfo.setLabel("发票信息");
        item_billinginfo.setContent(" ");
        item_billinginfo.disableSelect();
        item_billinginfo.setIconView(R.drawable.arrow_right_black);

        item_realse_account.setLabel("账号注销");
        item_realse_account.setContent(" ");
        item_realse_account.disableSelect();
        item_realse_account.setDividerViewVisible(false);
        item_realse_account.setIconView(R.drawable.arrow_right_black);

        // The collection row is set up and shown only when collections are enabled; otherwise it
        // keeps the visibility given in the layout.
        if (!ImConfigUtil.isCollectionDisabled()) {
            item_collection.setLabel("收藏");
            item_collection.setContent(" ");
            item_collection.disableSelect();
            item_collection.setIconView(R.drawable.arrow_right_black);
            item_collection.setVisibility(View.VISIBLE);
        }

        HeadZoomScrollView rootView = view.findViewById(R.id.main_layout);
        // Enlarges the avatar and pushes the name down while the header is pulled
        rootView.setOnZoomListener(new HeadZoomScrollView.onZoomListener() {
            @Override
            public void onZoom(float offset) {
                // A pull offset of 400 gives scale 1 + 400/800 = 1.5 and moves the name down by
                // 400/5 = 80 beyond baseTopMargin; offset 0 restores both.
                avatarView.setScaleX(1 + offset / 800);
                avatarView.setScaleY(1 + offset / 800);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) name.getLayoutParams();
                layoutParams.topMargin = (int) (baseTopMargin + offset / 5);
                name.setLayoutParams(layoutParams);
            }
        });
        // Registering this fragment as listener routes the picked image to readyToShowImg; the
        // avatar is drawn as a circle with a 2dp stroke and a default icon.
        avatarView.initView();
        avatarView.setListener(this);
        avatarView.setStrokeWidth(DensityUtil.dpToPx(activity, 2.0F));
        avatarView.setCircularImage(true);
        avatarView.setDefaultImageResId(R.drawable.default_usericon);

        dept.setText(deptName);
        last_login.setText(time);
        // Phone account mode shows the mobile number as the id and adds the user code line.
        // Otherwise the user code is the id, and name and avatar are set only when a user name is
        // stored.
        if (AppModeUtil.isPhoneAccountMode()) {
            name.setText(userName);
            no.setText(mobile);
            no_label.setText("手机号码");
            usercode.setVisibility(View.VISIBLE);
            usercode.setText(adcode);
            avatarView.showUserIcon(user);
        } else {
            no.setText(adcode);
            if (!TextUtils.isEmpty(userName)) {
                name.setText(userName);
                avatarView.showUserIcon(user);
            }
        }

        layout_setting.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Settings and about are started by implicit action strings, so an activity must
                // declare each action or startActivity throws ActivityNotFoundException.
                Intent intent = new Intent("com.lorsavio.lib.core.activity.SystemSettingsActivity");
                startActivity(intent);
            }
        });
        item_systemabout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent("com.lorsavio.lib.core.activity.SystemAboutActivity");
                startActivity(intent);
            }
        });
        item_collection.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, CollectionRecordActivity.class);
                intent.putExtra("EXTRA_TITLE", "收藏");
                startActivity(intent);
            }
        });
        item_billinginfo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Billing details are a web page joined onto the app's base URL.
                String url = StringUtil.joinUrl(BaseApplication.getBaseUrl(), "/sfa/invoice-info/detail.html");
                SimpleNaviWebViewActivity.startWebPage(activity, url, "发票信息");
            }
        });
        item_realse_account.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Logout is not called on tap; it runs only from the Runnable handed to RegUtils.
                RegUtils.releaseAccount(activity, new Runnable() {
                    @Override
                    public void run() {
                        LoginUtil.logout(activity, true, null);
                    }
                });
            }
        });
        btn_exit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                RegUtils.exitLogin(activity, new Runnable() {
                    @Override
                    public void run() {
                        LoginUtil.logout(activity, true, null);
                    }
                });
            }
        });
        // Applied after the listeners are attached, so the hidden rows keep their handlers but
        // cannot be tapped.
        if (AppModeUtil.isSettingsHidden()) {
            layout_setting.setVisibility(View.GONE);
            item_systemabout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the avatar view can process the results of the requests it started.
        avatarView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // messageHandler is null here only if onActivityCreated never ran.
        EventBusUtil.unregister(this);
        if (messageHandler != null) {
            messageHandler.removeListener(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUserIconChangeEvent event) {
        String url = event.getIcon();
        avatarView.loadIcon(url);
    }

    @Override
    public void readyToShowImg(final Bitmap bitmap) {
        // The file picked through the avatar view; the bitmap parameter is only shown once the
        // upload succeeds.
        final File uploadFile = avatarView.getFile();
        if (uploadFile == null) {
            CommonTools.showMessage(activity, "头像文件为空");
            return;
        }
        if (!uploadFile.exists()) {
            CommonTools.showMessage(activity, "头像文件不存在: " + uploadFile.getPath());
            return;
        }
        activity.showProgressDialog("请稍候..");
        NetResultParser netResultParser = new NetResultParser(activity);
        netResultParser.setSuccessHandler(new SuccessHandler() {
            @Override
            public void doWhenSucc(String keyPath) {
                avatarView.setUploadedIcon(keyPath, bitmap);
                UserUtils.updateUserIcon(mobile, keyPath);
                EventBusUtil.post(new IMUserIconChangeEvent(keyPath));
                ImClientCommandImpl.getInstance().syncUserIcon(activity, keyPath);
            }
        });
        ImClientCommandImpl.getInstance().uploadFile(uploadFile, netResultParser);
    }

    /**
     * This and the remaining IM callbacks have empty bodies, so only onUserInfoChanged changes
     * this screen.
     */
    @Override
    public void onMessageReceived(IMMessage message) {

    }

    @Override
    public void onGroupCreated(IMUserGroup group) {

    }

    @Override
    public void onGroupUpdated(IMUserGroup group) {

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onGroupMembersChanged(String type, String groupId, HashSet<String> changedMembers) {

    }

    @Override
    public void onMemberStatusChanged(String type, boolean isOnline) {

    }

    @Override
    public void onGroupDeleted(IMUserGroup group) {

    }

    @Override
    public void onGroupQuit(IMUserGroup group) {

    }

    @Override
    public void onGroupNameChanged(IMUserGroup group) {

    }

    @Override
    public void onConversationChanged(IMConversation conversation) {

    }

    @Override
    public void onGroupMuteChanged(IMUserGroup group) {

    }

    @Override
    public void onNotificationReceived(NotificationsInfo info) {

    }
}
