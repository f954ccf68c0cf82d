/*
 * Shows a feedback form for one institution entry: department, code, name and the current user are
 * read-only, and the title and content are required. onCreate moves the intent extras into the
 * view model once, then initViews fills the form from it. When the submitted flag is true, the
 * form is read-only, the submit button is hidden, and the title and content come from the
 * InstitutionInfo. Otherwise a submit tap checks both fields, shows a loading indicator and passes
 * the texts to the view model's submitFeedback.
 */
package com.lorsavio.yum.institution.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.FormLabelMultiTextView;
import com.lorsavio.lib.component.view.FormLabelTextView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.mvvm.view.BaseStatusActivity;
import com.lorsavio.yum.R;
import com.lorsavio.yum.institution.model.InstitutionInfo;
import com.lorsavio.yum.institution.viewmodel.InstitutionFeedbackSubmitViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InstitutionFeedbackSubmitActivity extends BaseStatusActivity<InstitutionFeedbackSubmitViewModel> {
    private FormLabelTextView titleView;
    private FormLabelMultiTextView contentView;

    /**
     * isSubmitted travels under "param": true shows existing feedback read-only, and false opens
     * an empty editable form.
     */
    public static void start(Context context, InstitutionInfo institution, boolean isSubmitted) {
        Intent intent = new Intent(context, InstitutionFeedbackSubmitActivity.class);
        intent.putExtra("EXTRA_DATA", institution);
        intent.putExtra("param", isSubmitted);
        context.startActivity(intent);
    }

    private void initViews() {
        final TopBar topBar = findViewById(com.lorsavio.workflow.R.id.topBar);
        final View submitBtn = findViewById(com.lorsavio.lib.im.R.id.submitBtn);
        FormLabelTextView deptView = findViewById(R.id.deptView);
        FormLabelTextView codeView = findViewById(com.lorsavio.lib.core.R.id.codeView);
        FormLabelTextView nameView = findViewById(R.id.nameView);
        FormLabelTextView empView = findViewById(com.vivojsft.vmail.R.id.empView);
        titleView = findViewById(R.id.titleView);
        contentView = findViewById(com.vivojsft.vmail.R.id.contentView);

        deptView.setLabel("主导部门");
        deptView.setReadOnly(true);
        codeView.setLabel("制度编码");
        codeView.setReadOnly(true);
        nameView.setLabel("制度名称");
        nameView.setReadOnly(true);
        empView.setLabel("反馈人");
        empView.setReadOnly(true);
        titleView.setLabel("意见或建议标题");
        titleView.setRequired(true);
        contentView.setLabel("具体内容");
        contentView.setRequired(true);
        contentView.setHint("请输入具体内容");

        // With no entry, the department, code and name fields stay blank.
        InstitutionInfo institution = getViewModel().getInstitution();
        if (institution != null) {
            deptView.setContent(institution.getDept());
            codeView.setContent(institution.getCode());
            nameView.setContent(institution.getName());
        }
        // The feedback author always comes from the logged-in user in BaseApplication, not from
        // the entry.
        empView.setContent(BaseApplication.getUserName());

        // an already submitted feedback is shown read-only
        if (getViewModel().isSubmitted()) {
            submitBtn.setVisibility(View.GONE);
            // Hints are cleared so that empty read-only fields show no input prompts.
            titleView.setHint("");
            titleView.setReadOnly(true);
            contentView.setHint("");
            contentView.setReadOnly(true);
            if (institution != null) {
                titleView.setContent(institution.getTitle());
                contentView.setContent(institution.getContent());
            }
        }

        // Only the left button acts; the right button does nothing here.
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
                // The title is checked before the content, so with both empty only the title toast
                // appears. The loading indicator is shown only after both checks pass.
                if (titleView.isContentEmpty()) {
                    showToast("请输入意见或建议标题");
                    return;
                }
                if (contentView.isContentEmpty()) {
                    showToast("请输入具体内容");
                    return;
                }
                showLoading("提交数据中...");
                getViewModel().submitFeedback(titleView.getContent(), contentView.getContent());
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_institution_feedback_submit);

        // Both extras are read only on first creation; after recreation the view model keeps its
        // stored values.
        if (getViewModel().getInstitution() == null) {
            InstitutionInfo institution = (InstitutionInfo) getIntent().getSerializableExtra("EXTRA_DATA");
            // A missing flag defaults to false, which gives the editable form.
            boolean isSubmitted = getIntent().getBooleanExtra("param", false);
            getViewModel().setInstitution(institution);
            getViewModel().setSubmitted(isSubmitted);
        }

        initViews();
    }

    @NotNull
    @Override
    public InstitutionFeedbackSubmitViewModel createViewModel() {
        // Activity-scoped, so the entry and the flag survive recreation.
        return new ViewModelProvider(this).get(InstitutionFeedbackSubmitViewModel.class);
    }
}
