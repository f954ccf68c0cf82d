/*
 * Loads an employee list for the current user from the server, shows it for single selection and
 * hands the chosen employee back to the caller. start packs the title, a position name to hide and
 * an optional listener into the Intent, and onCreate reads the last two back. When a listener was
 * passed, it receives the choice and the screen stays open. Otherwise the choice is returned as an
 * activity result and the screen closes.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.common.activity.AbstractUserSelectActivity;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息选择
 */
public class YumEmpSelectActivity extends AbstractUserSelectActivity {

    private String ignoreRoleName;
    private OnListItemClickListener listItemClickListener;

    /**
     * Extends Serializable so that an implementation can be stored as an Intent extra in start and
     * read back with getSerializableExtra in onCreate.
     */
    public interface OnListItemClickListener extends Serializable {

        void onItemClick(BaseActivity activity, Map<String, String> itemData);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ignoreRoleName = getIntent().getStringExtra("EXTRA_IGNOREROLENAME");
        this.listItemClickListener = (OnListItemClickListener) getIntent().getSerializableExtra("param");
    }

    @Override
    protected boolean isSingleSelect() {
        return true;
    }

    @Override
    protected void loadSupervisors() {
        showProgressDialog("更新数据中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // Employees whose positionName equals ignoreRoleName are skipped; a null
                // ignoreRoleName keeps everyone. Each kept entry is reshaped into guid, name,
                // mobile and role_name keys, and onUserChosen later reads guid and name.
                List<JSONObject> employees = JsonUtil.parseObjectList(result);
                List<Map<String, String>> items = new ArrayList<>();
                if (employees.size() > 0) {
                    for (JSONObject employee : employees) {
                        String positionName = employee.getString("positionName");
                        if (ignoreRoleName != null) {
                            if (ignoreRoleName.equals(positionName)) {
                                continue;
                            }
                        }
                        HashMap<String, String> vmp = new HashMap<String, String>();
                        vmp.put("guid", employee.getString("empId"));
                        vmp.put("name", employee.getString("empName"));
                        vmp.put("mobile", employee.getString("mobile"));
                        vmp.put("role_name", positionName);
                        items.add(vmp);
                    }
                    // Called only when the response held at least one employee, so an empty
                    // response leaves the previous list untouched. If every employee was filtered
                    // out, the list is still updated, to an empty one.
                    updateUserList(items);
                }
            }
        });

        String url = NetConfig.getApiUrl();
        String serviceUrl = "pssing-biz/v2/supervisior-emp?emp_id=" + BaseApplication.getUserId_2();
        NetWorkMgr.INSTANCE.execCloudInterface(url, serviceUrl, false, parser);
    }

    @Override
    protected void onUserChosen(Map<String, String> employeeInfo) {
        // Without a listener, the chosen guid and name are returned under infoid and infoname.
        // They reach the caller only if it started this screen with a request code.
        if (this.listItemClickListener == null) {
            Intent data = new Intent();
            data.putExtra("infoid", employeeInfo.get("guid"));
            data.putExtra("infoname", employeeInfo.get("name"));
            setResult(Activity.RESULT_OK, data);
            finishSelf();
        } else {
            this.listItemClickListener.onItemClick(this, employeeInfo);
        }
    }

    /**
     * 启动Activity
     */
    public static void start(Activity activity, String title, String ignoreRoleName, Integer requestCode, OnListItemClickListener listener) {
        Intent intent = new Intent(activity, YumEmpSelectActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_IGNOREROLENAME", ignoreRoleName);
        intent.putExtra("param", listener);
        // A null requestCode starts the screen without expecting a result.
        if (requestCode == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
