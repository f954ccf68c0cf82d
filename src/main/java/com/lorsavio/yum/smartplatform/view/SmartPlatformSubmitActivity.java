/*
 * Shows a feedback form that either collects a new report or displays an existing one read-only.
 * launch puts the mode flag into the intent, plus the entry as a JSON string when one is given.
 * onCreate reads these back and, in read-only mode, stores the parsed entry in
 * SmartPlatformSubmitViewModel before initViews runs, because initViews chooses between filling
 * and editing from the view model's state. In editable mode, the submit button checks the five
 * fields in order and passes their contents to submitReport.
 */
package com.lorsavio.yum.smartplatform.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.FormLabelMultiTextView;
import com.lorsavio.lib.component.view.FormLabelTextView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.mvvm.view.BaseStatusActivity;
import com.lorsavio.yum.smartplatform.viewmodel.SmartPlatformSubmitViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SmartPlatformSubmitActivity extends BaseStatusActivity<SmartPlatformSubmitViewModel> {
    private FormLabelTextView deptField;
    private FormLabelTextView nameField;
    private FormLabelTextView reporterField;
    private FormLabelTextView titleField;
    private FormLabelMultiTextView contentField;

    /**
     * Read from the param extra in onCreate; when the extra is absent it is false, which gives the
     * editable form.
     */
    private boolean readOnly;

    /**
     * A null requestCode starts the screen without expecting a result; any other value starts it
     * for result with that code. A null data adds no EXTRA_DATA extra.
     */
    public static void launch(BaseActivity hostActivity,final JSONObject data,final boolean readOnly,Integer requestCode) {
        Intent intent = new Intent(hostActivity, SmartPlatformSubmitActivity.class);
        // "param" marks the read-only detail mode
        intent.putExtra("param",readOnly);
        if(data!=null) intent.putExtra("EXTRA_DATA", data.toJSONString());
        if (requestCode == null) {
            hostActivity.startActivity(intent);
        } else {
            hostActivity.startActivityForResult(intent, requestCode);
        }
    }

    private void initViews() {
        TopBar topBar = findViewById(com.lorsavio.workflow.R.id.topBar);
        View submitBtn = findViewById(com.lorsavio.lib.im.R.id.submitBtn);
        deptField = findViewById(com.lorsavio.yum.R.id.deptView);
        nameField = findViewById(com.lorsavio.yum.R.id.nameView);
        reporterField = findViewById(com.vivojsft.vmail.R.id.empView);
        titleField = findViewById(com.lorsavio.yum.R.id.titleView);
        contentField = findViewById(com.vivojsft.vmail.R.id.contentView);

        // The title is set only in read-only mode; otherwise it is left unchanged.
        if(readOnly)topBar.setTitle("反馈详情");
        // Department defaults to the stored deptName, or empty text if none; an empty value then
        // fails the first submit check.
        String deptName = DbEditor.INSTANCE.getString("deptName","");

        deptField.setLabel("部门");
        deptField.setRequired(true);
        deptField.setReadOnly(true);
        deptField.setContent(deptName);

        nameField.setLabel("制度名称");
        nameField.setRequired(true);

        reporterField.setLabel("反馈人");
        reporterField.setRequired(true);
        reporterField.setReadOnly(true);
        // The reporter is fixed to the current user's name and cannot be edited.
        reporterField.setContent(BaseApplication.getUserName());

        titleField.setLabel("意见或建议标题");
        titleField.setRequired(true);

        contentField.setLabel("具体内容");
        contentField.setRequired(true);
        contentField.setHint("请输入具体内容");

        final JSONObject data = getViewModel().getReportData();

        // Both the reported flag and stored data are needed here. If the flag is set but no data
        // was stored, this block is skipped, so the submit button stays visible and the fields
        // keep their defaults.
        if(getViewModel().isReported()&&data!=null) {
            submitBtn.setVisibility(View.GONE);
            // Department and reporter are already read-only, so only their contents are replaced
            // here.
            deptField.setContent(data.getString("dept"));
            nameField.setReadOnly(true);
            nameField.setContent(data.getString("name"));

            reporterField.setContent(data.getString("emp_name"));

            titleField.setReadOnly(true);
            titleField.setContent(data.getString("title"));

            contentField.setReadOnly(true);
            contentField.setContent(data.getString("content"));
        }

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        submitBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Checks run in field order and stop at the first empty field, showing only its
                // prompt. For example, a blank name and a blank title report only the name.
                if (deptField.isContentEmpty()) {
                    showToast("请输入部门");
                    return;
                }
                if (nameField.isContentEmpty()) {
                    showToast("请输入制度名称");
                    return;
                }
                if (reporterField.isContentEmpty()) {
                    showToast("请输入反馈人");
                    return;
                }
                if (titleField.isContentEmpty()) {
                    showToast("请输入意见或建议标题");
                    return;
                }
                if (contentField.isContentEmpty()) {
                    showToast("请输入具体内容");
                    return;
                }
                // Progress is shown before submitReport; this listener does nothing further with
                // the result.
                showProgress("提交数据中...");
                getViewModel().submitReport(deptField.getContent(),
                        nameField.getContent(),
                        reporterField.getContent(),
                        titleField.getContent(),
                        contentField.getContent()
                );
            }
        });
    }

    @NotNull
    @Override
    public SmartPlatformSubmitViewModel createViewModel() {
        return new ViewModelProvider(this).get(SmartPlatformSubmitViewModel.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorsavio.yum.R.layout.yum_activity_smart_platform_submit);
        String data = getIntent().getStringExtra("EXTRA_DATA");
        readOnly = getIntent().getBooleanExtra("param",false);
        if(readOnly) {
            getViewModel().setReported(true);
            // The null check covers a read-only launch without EXTRA_DATA, which leaves the view
            // model's report data unset.
            JSONObject reportData = JSON.parseObject(data);
            if(reportData!=null) getViewModel().setReportData(reportData);
        }
        // Must run after the view model setup above, since initViews reads isReported and
        // getReportData.
        initViews();
    }
}
