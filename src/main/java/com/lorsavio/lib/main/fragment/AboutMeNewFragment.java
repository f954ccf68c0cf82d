/*
 * Shows the signed-in user's profile page. In onActivityCreated it reads cached profile fields
 * from DbEditor, fills the text views, shows or hides the management entry by role name, and wires
 * entries that open other screens. For the avatar, the photo button calls avatarView.pickImage.
 * The pick result is forwarded through onActivityResult to avatarView, which calls back
 * onBitmapReady. That method uploads the file through the IM client and, on success, caches the
 * image, stores the new icon URL and posts IMUserIconChangeEvent. This fragment also subscribes to
 * that event and reloads the avatar from the URL. Without an icon it shows a default drawable with
 * the last two characters of the user name. EventBus registration in onActivityCreated is paired
 * with unregistration in onDestroy.
 */
package com.lorsavio.lib.main.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.event.IMUserIconChangeEvent;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SigImgSelectView;
import com.lorsavio.lib.component.view.callback.BitmapCallback;
import com.lorsavio.lib.im.ImClientCommandImpl;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.entity.IMUserGroup;
import com.lorsavio.lib.im.handler.IMMessageListener;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.activity.AppShareActivity;
import com.lorsavio.lib.main.activity.InvoiceInformationListActivity;
import com.lorsavio.lib.main.activity.VisitingCardShowActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.util.EventBusUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DensityUtil;

import java.io.File;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutMeNewFragment extends Fragment implements BitmapCallback, IMMessageListener {
    /**
     * Set by casting getActivity() in onActivityCreated, so the host must be a BaseActivity or
     * that cast throws.
     */
    private BaseActivity activity;
    private SigImgSelectView avatarView;
    private ImageButton photoButton;
    private ImageButton shareButton;
    private TextView userNameText;
    private TextView userIndexText;
    private TextView userInfoText;
    private TextView userPhoneText;
    private ImageView phoneCopyIcon;
    private TextView loginTimeText;
    private RelativeLayout phoneLayout;
    /**
     * Text overlay on the default avatar. It shows initials when no icon is loaded and is hidden
     * once an icon is uploaded or loaded.
     */
    private TextView defaultNameText;
    /**
     * Read from DbEditor during setup. It is later used as the key for updateUserIcon when an
     * upload succeeds.
     */
    private String mobile;

    /**
     * Returns false only on an exact match with one of the five listed role names. An empty role,
     * which is the default when none is stored, counts as not sales, so the management entry is
     * shown.
     */
    private boolean isNotSalesRole(String roleName) {
        boolean notSales = true;
        if ("业务代表".equals(roleName) || "业务".equals(roleName)
                || "导购".equals(roleName) || "督导".equals(roleName) || "共建导购".equals(roleName)) {
            notSales = false;
        }
        return notSales;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here.
        return inflater.inflate(R.layout.fragment_me_new, null);
    }

    /**
     * Looks up the user by BaseApplication's login id. The initial load in onActivityCreated
     * instead looks up the user by the stored "userGuid".
     */
    private void loadAvatar() {
        IMUser user = UserUtils.getUser(BaseApplication.getLoginUserId());
        avatarView.loadUserIcon(user);
    }

    /**
     * Uploads the file held by avatarView, not the bitmap argument. The bitmap is only cached
     * under the returned URL. A null or missing file stops the upload with a toast.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        File file = avatarView.getFile();
        if (file == null) {
            CommonTools.showToast(activity, "头像文件为空");
        } else if (!file.exists()) {
            CommonTools.showToast(activity, "头像文件不存在: " + file.getPath());
        } else {
            activity.showLoading("请稍候..");
            NetResultParser parser = new NetResultParser(activity);
            parser.setSuccessCallback(new SuccessCallback() {
                @Override
                public void doWhenSucc(String result) {
                    // The upload result is treated as the new icon URL. It hides the initials,
                    // caches the bitmap under that URL, stores the URL for this user's mobile
                    // number and broadcasts the change.
                    AboutMeNewFragment.this.defaultNameText.setVisibility(View.GONE);
                    AboutMeNewFragment.this.avatarView.cacheBitmap(result, bitmap);
                    UserUtils.updateUserIcon(AboutMeNewFragment.this.mobile, result);
                    // This fragment receives the same event in onEventMainThread, which reloads
                    // from the URL cached just above.
                    EventBusUtil.post(new IMUserIconChangeEvent(result));
                }
            });
            ImClientCommandImpl.getInstance().sendFileBytes(file, parser);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result on without checking its codes. avatarView decides whether the
        // request is its own, and a handled pick leads to onBitmapReady.
        this.avatarView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) this.getActivity();
        View root = this.getView();
        // With no view to fill, the host activity is finished instead of building the page.
        if (root == null) {
            activity.finishSelf();
        } else {
            WatermarkUtil.applyPlainWatermark(activity, root.findViewById(R.id.back_layout), 0);
            LinearLayout invoiceLayout = root.findViewById(R.id.layout1);
            LinearLayout settingLayout = root.findViewById(R.id.layout2);
            LinearLayout shareLayout = root.findViewById(R.id.layout3);
            LinearLayout layoutManage = root.findViewById(R.id.layout_manager);
            // Read here only for visibility. It is read again below for the info line.
            String roleName = DbEditor.INSTANCE.getString("rolesName", "");
            /**非业务代表、业务、导购、督导、共建导购可看管理入口*/
            if (isNotSalesRole(roleName)) {
                layoutManage.setVisibility(View.VISIBLE);
            } else {
                layoutManage.setVisibility(View.GONE);
            }
            invoiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, InvoiceInformationListActivity.class);
                    startActivity(intent);
                }
            });
            settingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Implicit intent by action string. If no activity declares this action,
                    // startActivity throws ActivityNotFoundException.
                    Intent intent = new Intent("com.lorsavio.lib.core.activity.SystemSettingsActivity");
                    startActivity(intent);
                }
            });
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AppShareActivity.class);
                    startActivity(intent);
                }
            });
            layoutManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Also an implicit action. It is reachable only when the management entry is
                    // visible.
                    Intent intent = new Intent("yum_mainui_deptlevel_list");
                    startActivity(intent);
                }
            });
            this.avatarView = root.findViewById(R.id.user_avatar);
            this.photoButton = root.findViewById(R.id.photo_img);
            this.userNameText = root.findViewById(R.id.userName);
            this.userIndexText = root.findViewById(R.id.userIndex);
            this.userInfoText = root.findViewById(R.id.userInfo);
            this.userPhoneText = root.findViewById(R.id.userPhone);
            this.phoneCopyIcon = root.findViewById(R.id.phoneCopy);
            this.loginTimeText = root.findViewById(R.id.login_time);
            this.shareButton = root.findViewById(R.id.share_btn);
            this.defaultNameText = root.findViewById(R.id.default_name);
            this.phoneLayout = root.findViewById(R.id.phone_layout);
            // Starts image selection. The result comes back through onActivityResult and then
            // onBitmapReady.
            this.photoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AboutMeNewFragment.this.avatarView.pickImage();
                }
            });
            this.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, VisitingCardShowActivity.class);
                    AboutMeNewFragment.this.startActivity(intent);
                }
            });
            this.phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager)
                            AboutMeNewFragment.this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies whatever the phone view shows, which is the mobile value set below.
                    // The clip label is null.
                    ClipData clip = ClipData.newPlainText(null, userPhoneText.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(AboutMeNewFragment.this.activity, "复制成功", Toast.LENGTH_SHORT).show();
                }
            });
            this.mobile = DbEditor.INSTANCE.getString("mobile", "");
            // The user GUID is the lookup key for the stored IMUser below.
            String loginname = DbEditor.INSTANCE.getString("userGuid", "");
            final String username = DbEditor.INSTANCE.getString("userName", "");
            roleName = DbEditor.INSTANCE.getString("rolesName", "");
            String department = DbEditor.INSTANCE.getString("deptName", "");
            String userCodeString = DbEditor.INSTANCE.getString("userCode", "");
            String loginTimeString = DbEditor.INSTANCE.getString("login_time_last", "");
            this.userNameText.setText(username);
            this.userIndexText.setText(userCodeString);
            this.userPhoneText.setText(this.mobile);
            // An empty stored value leaves only the label prefix visible.
            this.loginTimeText.setText("上次登录时间：" + loginTimeString);
            // For example, department "Sales" and role "Lead" show as "Sales | Lead". Missing
            // values leave just " | ".
            this.userInfoText.setText(department + " | " + roleName);
            IMUser user = UserUtils.getUser(loginname);
            // Caches and the bitmap listener are set before any load or pick, so onBitmapReady can
            // be reached.
            this.avatarView.initCaches();
            this.avatarView.setListener(this);
            EventBusUtil.register(this);
            // 2 dp is converted to pixels for the current screen density.
            this.avatarView.setStrokeWidth(DensityUtil.dp2px(this.activity, 2.0F));
            this.avatarView.setCircularImage(true);
            // When avatarView calls readyToShowImg2, the same fallback is applied: the default
            // drawable plus the initials from the user name.
            this.avatarView.setListener2(new CommonImageView.ImgStatusListener2() {
                @Override
                public void readyToShowImg2() {
                    AboutMeNewFragment.this.avatarView.setBackground(getResources().getDrawable(R.drawable.default_usericon));
                    AboutMeNewFragment.this.defaultNameText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(username)) {
                        AboutMeNewFragment.this.defaultNameText.setText("#");
                    } else {
                        // For example, "ABCD" has length 4, so substring(2, 4) shows "CD". Names
                        // of one or two characters are shown whole, and an empty name shows "#".
                        int len = username.length();
                        if (len > 2) {
                            AboutMeNewFragment.this.defaultNameText.setText(username.substring(len - 2, len));
                        } else {
                            AboutMeNewFragment.this.defaultNameText.setText(username);
                        }
                    }
                }
            });
            // Any non-null icon, even an empty string, is treated as present and loaded. Otherwise
            // the default avatar and initials are shown.
            if (user != null && user.getIcon() != null) {
                this.avatarView.loadUserIcon(user);
                this.defaultNameText.setVisibility(View.GONE);
            } else {
                this.avatarView.setBackground(getResources().getDrawable(R.drawable.default_usericon));
                this.defaultNameText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(username)) {
                    this.defaultNameText.setText("#");
                } else {
                    int len = username.length();
                    if (len > 2) {
                        this.defaultNameText.setText(username.substring(len - 2, len));
                    } else {
                        this.defaultNameText.setText(username);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment is torn down, so no icon event reaches views that are
        // being destroyed.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread so the image view can be updated directly. It fires for every
     * IMUserIconChangeEvent, including the ones this fragment posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUserIconChangeEvent event) {
        String url = event.getIcon();
        this.avatarView.loadUrlWithCache(url);
    }

    /**
     * This and the other empty listener callbacks do nothing. Only onUserInfoChanged acts.
     */
    @Override
    public void onConnectionChanged(boolean isConnected) {
    }

    @Override
    public void onUserOnlineChanged(String userId, boolean isOnline) {
    }

    @Override
    public void onMessageRead(String userId, String msgId, HashSet<String> ids) {
    }

    @Override
    public void onMessageReceived(IMMessage msg) {
    }

    @Override
    public void onNotificationReceived(NotificationsInfo notice) {
    }

    @Override
    public void onGroupUpdated(IMUserGroup group) {
    }

    @Override
    public void onGroupMembersRemoved(IMUserGroup group) {
    }

    @Override
    public void onGroupDeleted(IMUserGroup group) {
    }

    @Override
    public void onGroupMembersAdded(IMUserGroup group) {
    }

    /**
     * Ignores userId and icon. A change for any user reloads the login user's avatar.
     */
    @Override
    public void onUserInfoChanged(String userId, String icon) {
        this.loadAvatar();
    }

    @Override
    public void onGroupJoined(IMUserGroup group) {
    }

    @Override
    public void onConversationChanged(IMConversation conversation) {
    }

    @Override
    public void onGroupCreated(IMUserGroup group) {
    }
}
