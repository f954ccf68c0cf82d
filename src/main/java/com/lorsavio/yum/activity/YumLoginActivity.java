/*
 * Logs a user in and sets up the local session the rest of the app reads from DbEditor. Before the
 * request, local data is wiped when the account differs from the last one typed. The credentials
 * are then posted with the password encrypted. On success, the callback derives the menu role,
 * employee level and centers from the response, stores them with the tokens, starts the MQTT
 * connection and enters the main screen. When the server reports that the password must change, a
 * popup leading to the password screen is shown instead. The login control is disabled while the
 * request runs and re-enabled by the parser's completion runnable.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.core.activity.ModifyPwdActivity;
import com.lorsavio.lib.core.activity.UnbindActivity;
import com.lorsavio.lib.im.push.jpush.TagAliasOperatorHelper;
import com.lorsavio.lib.main.activity.SfaLoginActivity;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.MqttMgr;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.net.utils.RegUtils;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.utils.YumVisitUtils;

import lib.security.crypto.util.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 登录页面
 */
public class YumLoginActivity extends SfaLoginActivity {

    @Override
    protected void doLogin(final String tenantCode, final String loginAccount, final String pwd) {
        showProgressDialog("", true, false);

        //清空本地数据，用于应对账号切换。
        String lastLoginInputCodeContent = DbEditor.INSTANCE.getString("last_logininput_codecontent", "");
        // Data is cleared only when a previous account exists and differs from the one typed now.
        // The saved httpurl_action is read before clearLocalData and written back afterwards, so
        // the configured endpoint survives the wipe.
        if (!TextUtils.isEmpty(lastLoginInputCodeContent)) {
            if (!lastLoginInputCodeContent.equals(loginAccount)) {
                logDebug("登录账号有变动，注销之前账号数据");
                String httpUrlAction = DbEditor.INSTANCE.getString("httpurl_action", "");
                RegUtils.clearLocalData(YumLoginActivity.this);
                if (!TextUtils.isEmpty(httpUrlAction)) {
                    DbEditor.INSTANCE.put("httpurl_action", httpUrlAction);
                }
            }
        }
        // The typed tenant code is stored now but is overwritten with tenantId from the response
        // when the login succeeds.
        DbEditor.INSTANCE.put("last_logininput_codecontent", loginAccount);
        DbEditor.INSTANCE.put("tenantCode", tenantCode);
        DbEditor.INSTANCE.commit();


        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                String empId = jsonObject.getString("empId");
                String empCode = jsonObject.getString("empCode");
                String empName = jsonObject.getString("empName");
                String mobile = jsonObject.getString("mobile");
                String deptId = jsonObject.getString("deptId");
                String deptName = jsonObject.getString("deptName");
                String deptType = jsonObject.getString("deptType");
                String roles = jsonObject.getString("roles");
                String companyName = jsonObject.getString("companyName");
                String tenantId = jsonObject.getString("tenantId");
                int channelType = jsonObject.getIntValue("channelType");
                String regionId = jsonObject.getString("regionId");
                String regionName = jsonObject.getString("regionName");
                String mainPostId = jsonObject.getString("mainPostId");
                String mainPostName =  jsonObject.getString("mainPostName");
                // Normalised to "" so the equals comparison in the role loop cannot be called on
                // null.
                if (TextUtils.isEmpty(mainPostName)) {
                    mainPostName = "";
                }
                final String sfaToken = jsonObject.getString("sfaToken");
                String positions = jsonObject.getString("positions");
                final String passingToken = jsonObject.getString("passingToken");
                final String lastLoginTime = jsonObject.getString("lastLoginTime");

                int passwordChange = jsonObject.getIntValue("passwordChange");
                // Zero lets the login proceed; any other value routes to the change-password popup
                // without storing the session.
                if (passwordChange == 0) {
                    StringBuilder roleIdsSb = new StringBuilder();
                    JSONArray roleArray = JSON.parseArray(roles);
                    String roleId = null;
                    String roleName = null;
                    ArrayList<String> roleList = new ArrayList<>();
                    int roleLevel = 0;
                    String maxLevelRoleId = null;
                    String maxLevelRoleName = null;
                    // Each role is scored by toRoleLevel, and the highest score wins with a strict
                    // comparison, so ties keep the earliest role. A role scored 0 or less is never
                    // picked, because roleLevel starts at 0. Example: roles A (level 2) and B
                    // (level 3), with a main-post name matching neither, give B as the fallback
                    // menu role.
                    for (int i = 0; i < roleArray.size(); i++) {
                        JSONObject obj = roleArray.getJSONObject(i);
                        String itemId = obj.getString("guid");
                        String itemName = obj.getString("name");
                        int itemLevel = YumVisitUtils.toRoleLevel(itemName);
                        if (roleLevel < itemLevel) {
                            maxLevelRoleId = itemId;
                            maxLevelRoleName = itemName;
                            roleLevel = itemLevel;
                        }

                        // A role whose name equals the main post wins outright; if several match,
                        // the last one in the array is kept.
                        if (mainPostName.equals(itemName)) {
                            roleId = itemId;
                            roleName = itemName;
                        }

                        roleIdsSb.append(itemId).append(",");
                        roleList.add(itemId);
                    }

                    // Drops the trailing comma, so "a,b," becomes "a,b"; with no roles the string
                    // stays empty.
                    if (roleIdsSb.length() > 0) {
                        roleIdsSb.deleteCharAt(roleIdsSb.length() - 1);
                    }

                    // 主岗位不在角色列表中时，取级别最高的角色
                    if (roleName == null) {
                        // If the main post matched no role and no role scored above 0, both values
                        // stay null.
                        roleId = maxLevelRoleId;
                        roleName = maxLevelRoleName;
                    }



                    //登录
                    long modifyTime = jsonObject.getLongValue("modifyTime");
                    // A missing or non-positive server time falls back to the device clock.
                    if (modifyTime <= 0) {
                        modifyTime = System.currentTimeMillis();
                    }

                    String accountingCenter = "";
                    String accountingCenterId = "";
                    String performanceCenter = "";
                    String performanceCenterId = "";

                    // Defaults to level 2. Only the first position flagged mainPost is examined:
                    // hszx false marks a province company at level 1, while hszx true with yjzx
                    // true gives level 3. Without a main post, the level stays 2 and the four
                    // centers stay "".
                    int emp_level = 2;

                    boolean is_province_company = false;
                    List<JSONObject> positionList = JsonUtil.parseObjectList(positions);
                    for (JSONObject item : positionList) {
                        boolean mainPost = item.getBooleanValue("mainPost");
                        if (mainPost) {
                            boolean hszx = item.getBooleanValue("hszx");
                            if (!hszx) {
                                is_province_company = true;
                                emp_level = 1;
                            } else {
                                boolean is_yunying = item.getBooleanValue("yjzx");
                                if (is_yunying) {
                                    emp_level = 3;
                                }
                            }

                            accountingCenter = item.getString("acctgCenter");
                            accountingCenterId = item.getString("acctgCenterId");
                            performanceCenter = item.getString("perfCenter");
                            performanceCenterId = item.getString("perfCenterId");
                            break;
                        }
                    }

                    DbEditor.INSTANCE.put("is_province_company", is_province_company);
                    DbEditor.INSTANCE.put("yum_emplevel", emp_level);

                    DbEditor.INSTANCE.put("login_time_last", lastLoginTime);
                    String modifyTimeStr = DateUtil.formatDateTime(modifyTime);
                    DbEditor.INSTANCE.put("login_time", modifyTimeStr);
                    // The server time is stored together with the elapsed-since-boot clock and the
                    // boot count taken now. elapsedRealtime restarts on reboot, so the boot count
                    // tells whether that snapshot still belongs to the current boot.
                    DbEditor.INSTANCE.put("nettime_mills_login", modifyTime);
                    DbEditor.INSTANCE.put("nettime_mills_elapsed_login", SystemClock.elapsedRealtime());
                    DbEditor.INSTANCE.put("nettime_boot_count_login", Settings.Global.getInt(getContentResolver(), Settings.Global.BOOT_COUNT, 0));
                    DbEditor.INSTANCE.put("tenantCode", tenantId);
                    DbEditor.INSTANCE.put("userCode", empCode);
                    DbEditor.INSTANCE.put("roles", roles);
                    // roleId and rolesName hold the main post, while menuRoleId and menuRoleName
                    // hold the role chosen by the loop above; these can differ.
                    DbEditor.INSTANCE.put("roleId", mainPostId);
                    DbEditor.INSTANCE.put("rolesName", mainPostName);
                    DbEditor.INSTANCE.put("menuRoleId", roleId);
                    DbEditor.INSTANCE.put("menuRoleName", roleName);
                    DbEditor.INSTANCE.put("roleIds", roleIdsSb.toString());
                    DbEditor.INSTANCE.put("tenantName", companyName);
                    DbEditor.INSTANCE.put("yum_accounting_center", accountingCenter);
                    DbEditor.INSTANCE.put("yum_accounting_centerid", accountingCenterId);
                    DbEditor.INSTANCE.put("yum_performance_centerid", performanceCenterId);
                    DbEditor.INSTANCE.put("yum_performance_center", performanceCenter);

                    DbEditor.INSTANCE.put("tenantId", tenantId);
                    DbEditor.INSTANCE.put("imTenantId", tenantId);
                    DbEditor.INSTANCE.put("userGuid", empId);
                    // Refreshes the in-memory user info alongside the stored values; the popup
                    // path makes the same call when the user chooses to change the password.
                    BaseApplication.refreshUserInfo(empId, tenantId, empName, companyName);
                    DbEditor.INSTANCE.put("userName", empName);
                    DbEditor.INSTANCE.put("mobile", mobile);
                    DbEditor.INSTANCE.put("deptName", deptName);
                    DbEditor.INSTANCE.put("deptGuid", deptId);
                    DbEditor.INSTANCE.put("deptType", deptType);
                    DbEditor.INSTANCE.put("pwd", pwd);
                    DbEditor.INSTANCE.put("yum_channel_type", channelType);
                    DbEditor.INSTANCE.put("yum_region_id", regionId);
                    DbEditor.INSTANCE.put("yum_region_name", regionName);
                    DbEditor.INSTANCE.put("yum_mainpost_id", mainPostId);
                    DbEditor.INSTANCE.put("yum_mainpost_name", mainPostName);
                    DbEditor.INSTANCE.put("token", sfaToken);
                    DbEditor.INSTANCE.put("passingToken", passingToken);
                    // The whole session is committed before MQTT starts and the main screen opens,
                    // so those readers see the new values.
                    DbEditor.INSTANCE.commit();

                    //启动im连接
                    MqttMgr.startMqtt(YumLoginActivity.this, tenantId, mobile, accountingCenterId,roleList, empId);
                    enterMain();
                } else {
                    showChangePasswordDialog(sfaToken, passingToken, empId, tenantId, empName, companyName);
                    // Only this branch hides the progress dialog here; the success branch leaves
                    // it for enterMain.
                    hideProgressDialog();
                }
            }

        });

        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String msg) {
                // A message containing the already-bound text offers an unbind screen, started for
                // result with code 0x01, and leaves the progress dialog as it is. Any other
                // failure dismisses the dialog and toasts the server message, or a generic message
                // when that is empty.
                if (msg != null && msg.contains("账号已绑定")) {
                    CommonTools.showConfirmDialogWithButtons(YumLoginActivity.this, null, msg, "解绑", "取消", false, new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(YumLoginActivity.this, UnbindActivity.class);
                            startActivityForResult(intent, 0x01);
                        }
                    }, null);
                } else {
                    AbstractBasicActivity.dismissProgressDialog(YumLoginActivity.this);
                    String toastMsg = "系统异常，请稍后再试！";
                    if (!TextUtils.isEmpty(msg)) {
                        toastMsg = msg;
                    }
                    Toast.makeText(YumLoginActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                // Runs after either outcome, undoing the setLoginEnabled(false) done just before
                // submitting.
                setLoginEnabled(true);
            }
        });

        String deviceId = BaseApplication.getDeviceId_2();

        String url = NetConfig.getApiUrl();
        JSONObject encryptJson = new JSONObject();
        // The account goes out in plain form and the password is encrypted with EncryptUtil's key.
        // The same device id fills both the imsi and the imei fields.
        encryptJson.put("mobile", loginAccount);

        try {
            encryptJson.put("password", EncryptUtil.encrypt(pwd, EncryptUtil.getKey()));
            encryptJson.put("imsi", deviceId);
            encryptJson.put("app_version", BaseApplication.getVersionName());
            encryptJson.put("os_type", "Android");
            encryptJson.put("os_version", BaseApplication.getSystemType());
            encryptJson.put("phone_type", BaseApplication.getPhoneType());
            encryptJson.put("imei", deviceId);
            encryptJson.put("push_tag", TagAliasOperatorHelper.getInstance().getPushTag());
            // Login is disabled only once the payload is built and the request is about to be
            // sent. keepLoading is set on the parser before submitting.
            setLoginEnabled(false);
            parser.setKeepLoading(true);
            String f_url = "pssing-biz/v3/login/mobile";
            NetWorkMgr.INSTANCE.submitByFormBody(url, f_url, encryptJson, null, parser);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showChangePasswordDialog(final String sfaToken,
                                          final String passingToken,
                                          final String empId,
                                          final String tenantId,
                                          final String empName,
                                          final String companyName) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Reuses a shared dialog layout, hiding its version line and relabelling the title and the
        // commit button for the password prompt.
        View popupView = layoutInflater.inflate(R.layout.sale_submit_edit_dialog_layout, null);
        final PopupWindow pop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView version_tv = popupView.findViewById(R.id.version_tv);
        TextView version_content = popupView.findViewById(R.id.version_content);
        TextView update_commit = popupView.findViewById(R.id.update_commit);
        TextView update_cancel = popupView.findViewById(R.id.update_cancel);
        TextView title = popupView.findViewById(R.id.title);
        version_tv.setVisibility(View.GONE);
        title.setText("为确保您的账户安全，请修改系统提供的默认密码");
        title.setTypeface(Typeface.DEFAULT);
        update_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        update_commit.setText("修改密码");
        update_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tokens from the blocked login are stored only when the user chooses to
                // change the password, so ModifyPwdActivity can run with that session. Cancelling
                // just closes the popup.
                pop.dismiss();
                DbEditor.INSTANCE.put("token", sfaToken);
                DbEditor.INSTANCE.put("passingToken", passingToken);
                BaseApplication.refreshUserInfo(empId, tenantId, empName, companyName);
                Intent intent = new Intent(YumLoginActivity.this, ModifyPwdActivity.class);
                startActivity(intent);

            }
        });
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable(null);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // The popup fills the window (MATCH_PARENT on both axes) and is anchored centered on the
        // activity's decor view.
        pop.showAtLocation(YumLoginActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

}
