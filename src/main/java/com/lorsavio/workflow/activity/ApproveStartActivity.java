/*
 * Starts a fixed-form approval. The static start method packs its arguments into Intent extras,
 * and onCreate reads them back, sets up the approver and copier pickers, and hosts a
 * WFFormFragment in R.id.container. submit validates the input, builds a request from the
 * fragment's values and posts it together with the fragment's photo files. With approvalType 1 the
 * pickers are hidden and no steps or cc list are sent. onActivityResult sends picker results to
 * the view whose id matches the request code and every other result to the fragment.
 */
package com.lorsavio.workflow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.form.util.ICreateForm;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.fragment.WFFormFragment;
import com.lorsavio.workflow.view.UserOperateView;

import java.io.File;
import java.util.List;

/**
 * 发起固定流程的申请：按表单编号(form_guid)加载表单，选审批人、抄送人，
 * 提交到 data-service/comm-form/insert-with-wf
 */
public class ApproveStartActivity extends WorkflowBaseActivity {
    /**
     * These keys are only read back in this class's onCreate; EXTRA_CREATOR's value is
     * "EXTRA_DATA", not its own name.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_CREATOR = "EXTRA_DATA";
    private static final String EXTRA_APPROVAL_TYPE = "EXTRA_APPROVAL_TYPE";
    private static final String EXTRA_SELECT_TYPE = "EXTRA_SELECT_TYPE";
    private static final String EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT";
    private static final String EXTRA_CAPTION = "EXTRA_CAPTION";
    private static final String EXTRA_FORMCODE = "EXTRA_FORMCODE";
    private static final String EXTRA_VALUES = "EXTRA_VALUES";

    private String title;
    private String formCode;
    private String bizCaption;
    // 0:需选审批人的多级审批；1:只提交表单
    private int approvalType;
    private UserOperateView approverView;
    private UserOperateView copierView;
    private WFFormFragment formFragment;

    /**
     * @param title        标题，也是流程名称
     * @param creator      表单生成器，为空时按formCode从服务器取表单
     * @param approvalType 0:需选审批人；1:不选审批人、抄送人
     * @param selectType   审批人、抄送人的选择范围
     * @param maxCount     审批人、抄送人的最多人数
     * @param bizCaption   流程标题，为空时用title
     * @param formCode     表单编号(form_guid)
     * @param baseValue    表单初始值
     */
    public static void start(Context context, String title, ICreateForm creator, int approvalType,
                             UserSelectActivity.SelectType selectType, int maxCount, String bizCaption,
                             String formCode, JSONObject baseValue) {
        // The creator travels as a Serializable extra and is read back with getSerializableExtra.
        Intent intent = new Intent(context, ApproveStartActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CREATOR, creator);
        intent.putExtra(EXTRA_APPROVAL_TYPE, approvalType);
        // A null selectType is sent as ALL; the enum travels by name() and reaches the pickers as
        // that string.
        intent.putExtra(EXTRA_SELECT_TYPE, selectType == null ? UserSelectActivity.SelectType.ALL.name() : selectType.name());
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_CAPTION, bizCaption);
        intent.putExtra(EXTRA_FORMCODE, formCode);
        // baseValue is sent as JSON text and parsed again in onCreate, so the form gets a new
        // object, not the caller's.
        if (baseValue != null) {
            intent.putExtra(EXTRA_VALUES, baseValue.toJSONString());
        }
        // From an Activity the screen opens for result with request code 1000, so the caller
        // receives RESULT_OK after a successful submit. From any other Context it needs
        // FLAG_ACTIVITY_NEW_TASK and returns no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1000);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startApproval(Context context, String title, ICreateForm creator, int approvalType,
                                     UserSelectActivity.SelectType selectType, int maxCount, String bizCaption,
                                     String formCode, JSONObject baseValue) {
        start(context, title, creator, approvalType, selectType, maxCount, bizCaption, formCode, baseValue);
    }

    public static void startApprove(Context context, String title, ICreateForm creator, int approvalType,
                                    UserSelectActivity.SelectType selectType, int maxCount, String bizCaption,
                                    String formCode, JSONObject baseValue) {
        start(context, title, creator, approvalType, selectType, maxCount, bizCaption, formCode, baseValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_start);
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        formCode = intent.getStringExtra(EXTRA_FORMCODE);
        bizCaption = intent.getStringExtra(EXTRA_CAPTION);
        // Missing extras default to type 0 and at most 5 people per picker.
        approvalType = intent.getIntExtra(EXTRA_APPROVAL_TYPE, 0);
        int maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 5);
        String selectType = intent.getStringExtra(EXTRA_SELECT_TYPE);

        TopBar topBar = findViewById(R.id.panel_top);
        topBar.setTitle(title);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });
        approverView = findViewById(R.id.approver_view);
        copierView = findViewById(R.id.copier_view);
        if (approvalType == 1) {
            approverView.setVisibility(View.GONE);
            copierView.setVisibility(View.GONE);
            findViewById(R.id.dividerView).setVisibility(View.GONE);
        } else {
            approverView.setLabelInfo("审批人");
            approverView.setData(1);
            approverView.setMaxImgCount(maxCount);
            approverView.setSelectType(selectType);
            approverView.setSelfUserId(BaseApplication.getUserId_2());
            copierView.setLabelInfo("抄送人");
            copierView.setData(2);
            copierView.setMaxImgCount(maxCount);
            copierView.setSelectType(selectType);
            copierView.setSelfUserId(BaseApplication.getUserId_2());
        }
        TextView tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                submit();
            }
        });

        // After a configuration change the restored form is set up again instead of adding another.
        boolean restored = savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.container) instanceof WFFormFragment;
        // The setters below run on both paths, so a restored fragment also gets the form code,
        // creator, base values and scroll view from the current intent.
        formFragment = restored ? (WFFormFragment) getSupportFragmentManager().findFragmentById(R.id.container) : new WFFormFragment();
        formFragment.setType(WFFormFragment.TYPE_START);
        formFragment.setFormCode(formCode);
        formFragment.setFormCreator((ICreateForm) intent.getSerializableExtra(EXTRA_CREATOR));
        String values = intent.getStringExtra(EXTRA_VALUES);
        if (values != null) {
            formFragment.setBaseValue(JSONObject.parseObject(values));
        }
        formFragment.setScrollView((NestedScrollView) findViewById(R.id.scrollView));
        // Adding the fragment only when it was not restored keeps a single form fragment in the
        // container.
        if (!restored) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, formFragment);
            transaction.commit();
        }
    }

    private void submit() {
        // The checks run in order, first an empty form and then, for type 0, a missing approver.
        // Each failure shows a toast and returns before the progress dialog appears.
        if (formFragment.isEmpty()) {
            showToast("请填写申请内容！");
            return;
        }
        if (approvalType == 0 && approverView.isUserListEmpty()) {
            showToast("请选择审批人！");
            return;
        }
        showProgressDialog("提交数据中...");
        JSONObject data = formFragment.getValues();
        List<File> files = formFragment.getPhotoFiles();

        // wf_json carries the workflow part: cc only when copiers were picked, steps only for type
        // 0, plus the fragment's bizKey and type and the submitter's guid and name.
        JSONObject wfJson = new JSONObject();
        if (approvalType == 0 && !copierView.isUserListEmpty()) {
            wfJson.put("cc", copierView.getAllUserId());
        }
        wfJson.put("bizKey", formFragment.getBizKey());
        wfJson.put("empGuid", BaseApplication.getUserGuid());
        wfJson.put("empName", BaseApplication.getUserName());
        wfJson.put("type", formFragment.getWFType());
        if (approvalType == 0) {
            wfJson.put("steps", approverView.getAllUserIdName());
        }
        // The caption comes from the bizCaption extra, then the fragment's caption, then the
        // title; an empty extra and an empty fragment caption give the title.
        String caption = !TextUtils.isEmpty(bizCaption) ? bizCaption : formFragment.getBizCaption();
        wfJson.put("processChineseName", TextUtils.isEmpty(caption) ? title : caption);

        JSONObject requestJson = new JSONObject();
        requestJson.put("tenant_id", BaseApplication.getTenantId());
        requestJson.put("form_guid", formCode);
        requestJson.put("user_guid", BaseApplication.getUserGuid());
        // The department guid is read from DbEditor, with "" when none is stored.
        requestJson.put("dept_guid", DbEditor.INSTANCE.getString("deptGuid", ""));
        requestJson.put("data_json", data);
        requestJson.put("wf_json", wfJson);

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // RESULT_OK is set before finishing so that a caller that used
                // startActivityForResult learns the submit succeeded.
                setResult(Activity.RESULT_OK);
                showToast("提交成功");
                finishSelf();
            }
        });
        // The form values and the fragment's photo files go in one form-body request; only a
        // success callback is set here.
        NetWorkMgr.INSTANCE.submitByFormBody(null, "data-service/comm-form/insert-with-wf", requestJson, files, parser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for all three targets.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The pickers' request codes are their own view ids; with type 1 the pickers are skipped
        // and every result goes to the form fragment.
        if (approvalType == 0 && requestCode == approverView.getViewId()) {
            approverView.onActivityResult(requestCode, resultCode, data);
        } else if (approvalType == 0 && requestCode == copierView.getViewId()) {
            copierView.onActivityResult(requestCode, resultCode, data);
        } else {
            formFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
