/*
 * Screen for starting a multi-level approval: a form fragment, made by an IWFOldFragmentCreator
 * from the intent or recovered from the fragment manager, supplies the title, form type and field
 * values, while two UserOperateView controls collect approvers and copy recipients. onCreate reads
 * the creator's department and a config flag from DbEditor, then calls initViews before
 * initFragment, because setupTitleAndUsers writes into views that initViews looks up. Submitting
 * validates the form, then has the fragment run postApproval, which builds one JSON request and
 * posts it with the form's photo files. On success the screen closes. OK activity results go to
 * the control whose view id matches the request code, otherwise to the fragment.
 */
package com.lorsavio.workflow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.fragment.WFActionFragment;
import com.lorsavio.workflow.support.IWFOldFragmentCreator;
import com.lorsavio.workflow.view.UserOperateView;

import java.io.File;
import java.util.List;

public class ApproveStartOldActivity extends WorkflowBaseActivity {
    /**
     * Set to this activity in onCreate and used as the context for the network result parser.
     */
    private Context activityContext;

    /**
     * Creator department id and name from DbEditor, defaulting to an empty string when absent,
     * sent as the request's creator department.
     */
    private String deptGuid;
    private String deptName;
    /**
     * Copied from the fragment's form type: 1 hides both user pickers, and 0 makes at least one
     * approver mandatory in submit.
     */
    private int approvalType;
    private TopBar topBar;
    private UserOperateView approverView;
    private UserOperateView copierView;
    /**
     * Stays null when there is no creator extra and no restored fragment, so every use checks for
     * null.
     */
    private WFActionFragment approvalFragment;
    /**
     * 是否显示加载上一次按钮
     */
    private boolean showLoadLastBtn;
    private View dividerView;


    private void initFragment() {
        // getSerializableExtra returns null when the extra is absent, which leaves
        // approvalFragment null unless a fragment was restored.
        IWFOldFragmentCreator fragmentCreator = (IWFOldFragmentCreator) getIntent().getSerializableExtra("EXTRA_DATA");
        // After a configuration change the restored form is set up again instead of adding another.
        boolean restored = getSupportFragmentManager().findFragmentById(R.id.container) instanceof WFActionFragment;
        if (restored) {
            approvalFragment = (WFActionFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        } else if (fragmentCreator != null) {
            approvalFragment = fragmentCreator.createFragment(this);
        }
        // Binding and setType(0) run for restored fragments too, so a recovered fragment is
        // attached to the new activity instance.
        if (approvalFragment != null) {
            approvalFragment.bindActivity(this);
            approvalFragment.setType(0);
            setupTitleAndUsers(approvalFragment);
            // Only a newly created fragment is added, otherwise the container would hold two forms
            // after recreation.
            if (!restored) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.container, approvalFragment);
                transaction.commit();
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        topBar = findViewById(R.id.panel_top);
        TextView tvSubmit = findViewById(R.id.tv_submit);
        approverView = findViewById(R.id.approver_view);
        copierView = findViewById(R.id.copier_view);
        dividerView = findViewById(R.id.dividerView);
        // The load-last button follows the showLoadLastBtn config flag read in onCreate, so that
        // flag must be set before this runs.
        approverView.setBtnVisible(showLoadLastBtn);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                if (approvalFragment != null) {
                    approvalFragment.onRightBtnClick();
                }
            }
        });
        tvSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                submit();
            }
        });

    }

    /**
     * 初始化标题和用户控件的显示
     */

    private void setupTitleAndUsers(@NonNull WFActionFragment fragment) {
        topBar.setTitle(fragment.getTitle());
        approvalType = fragment.getFormType();
        int viewType = fragment.getViewType();
        // Form type 1 hides both pickers; every other value configures approver and copier the
        // same way, each with its own label and data value.
        if (approvalType == 1) {
            approverView.setVisibility(View.GONE);
            copierView.setVisibility(View.GONE);
        } else {
            approverView.setLabelInfo("审批人");
            approverView.setData(1);
            // The fragment's view type is passed as the maximum image count of both controls.
            approverView.setMaxImgCount(viewType);
            approverView.setSelectType(UserSelectActivity.SelectType.ALL.name());
            approverView.setSelfUserId(BaseApplication.getUserId_2());
            copierView.setLabelInfo("抄送人");
            copierView.setData(2);
            copierView.setMaxImgCount(viewType);
            copierView.setSelectType(UserSelectActivity.SelectType.ALL.name());
            copierView.setSelfUserId(BaseApplication.getUserId_2());
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Nothing is sent without a form, or when the fragment reports it is empty.
        if (approvalFragment == null || approvalFragment.isEmpty()) {
            return;
        }
        // Only form type 0 requires an approver; any other type that shows the pickers, such as 2,
        // may submit with none, which gives an empty steps array.
        if (approvalType == 0) {
            //判断多级审批活动提交表单，审批人不能为空
            if (approverView.isUserListEmpty()) {
                showToast("请选择审批人！");
                return;
            }
        }
        if (approvalFragment == null) {
            return;
        }
        showProgress("提交数据中...");
        //保存上次选择的成员信息
        if (showLoadLastBtn) {
            approverView.saveUsersCache();
        }
        // postApproval is not called directly but handed to the fragment's postRunnable, after the
        // progress indicator is shown.
        approvalFragment.postRunnable(new Runnable() {
            @Override
            public void run() {
                postApproval();
            }
        });
    }


    /**
     * 提交审批
     */
    private void postApproval() {
        WFActionFragment fragment = approvalFragment;
        String flowCode = fragment.getFlowCode();
        String bizCaption = fragment.getBizCaption();
        JSONObject map = new JSONObject();
        map.put("creatorId", BaseApplication.getUserId_2());
        String creatorName = BaseApplication.getUserName();
        map.put("creatorName", creatorName);
        map.put("creatorDeptId", deptGuid);
        map.put("creatorDeptName", deptName);
        String processChineseName;
        // Without a business caption the process name is built from the creator: a creator named A
        // gives "A的申请".
        if (TextUtils.isEmpty(bizCaption)) {
            processChineseName = creatorName + "的申请";
        } else {
            processChineseName = bizCaption;
        }

        map.put("processChineseName", processChineseName);
        // Both the English name and the category are sent as fixed literal strings.
        map.put("processEnglishName", "processEnglishName");
        map.put("processCategory", "processCategory");
        // The cc key is present only when at least one copy recipient is chosen, and holds
        // getAllUserMobile's value.
        if (!copierView.isUserListEmpty()) {
            map.put("cc", copierView.getAllUserMobile());
        }
        JSONObject biz = new JSONObject();
        JSONObject values = fragment.getValues();
        biz.put("code", flowCode);
        // biz.steps carries the fragment's isSubmittable() result, while the top-level steps key
        // below holds the approver array.
        biz.put("steps", fragment.isSubmittable());
        biz.put("data", values);
        map.put("biz", biz);
        // The array is put into the map while still empty; fastjson keeps the reference, so the
        // approvers added in the loop end up in the request.
        JSONArray userArray = new JSONArray();
        map.put("steps", userArray);
        //多级审批活动参数
        int level = 1;
        List<IMUser> userInfoList = approverView.getAllUserInfoList();
        for (IMUser user : userInfoList) {
            JSONObject userObj = new JSONObject();
            userArray.add(userObj);
            userObj.put("form", flowCode);
            userObj.put("name", level + "级审批人");
            userObj.put("actorId", user.getGuid());
            userObj.put("actorName", user.getName());
            userObj.put("actorDeptId", user.getDeptGuid());
            userObj.put("actorDeptName", user.getDeptName());
            level++;
        }
        // On success a toast is shown and finishSelf closes the screen, which clears the
        // fragment's data.
        NetResultParser resultParser = new NetResultParser(activityContext);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                showErrorToast("上报成功");
                finishSelf();
            }
        });

        // The photo files from the form are sent with the JSON body in the same request.
        List<File> files = approvalFragment.getPhotoFiles();
        NetWorkMgr.INSTANCE.postJson(
                null,
                "create_multilevel_approval_process",
                map.toJSONString(),
                files,
                resultParser,
                null,
                true
        );
    }

    @Override
    public void finishSelf() {
        // Fragment数据清理
        if (approvalFragment != null) {
            approvalFragment.clear();
        }
        super.finishSelf();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored entirely, including those meant for the
        // fragment.
        if (resultCode == Activity.RESULT_OK) {
            // Request codes are matched against each picker's view id, and codes that match
            // neither go to the fragment.
            if (requestCode == approverView.getViewId()) {
                approverView.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == copierView.getViewId()) {
                copierView.onActivityResult(requestCode, resultCode, data);
            } else if (approvalFragment != null) {
                approvalFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_start_old);
        activityContext = this;
        deptGuid = DbEditor.INSTANCE.getString("deptGuid", "");
        deptName = DbEditor.INSTANCE.getString("deptName", "");
        JSONObject cfg = DbEditor.INSTANCE.getJson("workflow_cfginfo");
        if (cfg != null) {
            // getBooleanValue gives false for a missing key; without any config the flag keeps its
            // default of false.
            showLoadLastBtn = cfg.getBooleanValue("showLoadLastBtn");
        }
        // initViews must come first because initFragment configures topBar and the user controls
        // that initViews looks up.
        initViews();
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fragment数据清理
        if (approvalFragment != null) {
            approvalFragment.clear();
        }
    }



}
