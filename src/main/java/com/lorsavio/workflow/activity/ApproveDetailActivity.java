/*
 * Shows one workflow task in detail: a content fragment in the container, a vertical timeline of
 * the process's steps fetched from the server, and, when the launch type is 1, agree and disagree
 * buttons with a remark box. onCreate reads the launch extras into fields, then calls initViews to
 * build the views and the step adapter, initContent to pick and attach the content fragment, and
 * loadSteps to fetch the timeline, in that order. When the content fragment implements
 * IApproveDetailCustomLogic it becomes customLogic, which can restyle the screen, adjust each step
 * row, gate submission and handle failure dialogs. A submission posts the task id, user id and
 * trimmed remark to complete_task or withdraw_task, and on success closes with result code 1000.
 */
package com.lorsavio.workflow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.form.util.FormContainer;
import com.lorsavio.form.util.ICreateForm;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.domain.TaskStepInfo;
import com.lorsavio.workflow.fragment.AbstractWFFragment;
import com.lorsavio.workflow.fragment.WFDFormFragment;
import com.lorsavio.workflow.fragment.WFFragmentRegistry;
import com.lorsavio.workflow.support.IApproveDetailCustomLogic;
import com.lorsavio.lib.component.view.RemarkView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ApproveDetailActivity extends BaseActivity implements FormContainer {

    /**
     * Base address taken from NetConfig.getImageUrl in onCreate and used for both the step query
     * and the submission calls.
     */
    private String serverUrl;

    private String businessId;
    private String rootProcessInstanceId;
    private String taskId;
    /**
     * Read from the "msgId" extra; when non-null, the matching notification is switched to "已审批"
     * after a successful submission.
     */
    private String msgId;

    /**
     * Color ints resolved once in onCreate and applied to step names in bindStepView.
     */
    private int textBlackColor;
    private int greenColor;
    private int redColor;

    /**
     * Read from the "statusType" extra with default 0 and handed to the content fragment; only
     * startByKey puts this extra.
     */
    private int statusType;

    // 1,可以进行处理;其他,只能看;
    private int type;

    private NestedScrollView scrollView;

    private TextView agreeButton;
    private TextView disagreeButton;
    private RemarkView remarkView;

    /**
     * Backing list shared with stepAdapter; loadSteps replaces its contents, and bindStepView
     * treats index 0 as the applicant row and the last index as the end of the timeline.
     */
    private List<TaskStepInfo> steps = new ArrayList<>();


    private CommonAdapter<TaskStepInfo> stepAdapter;

    private AbstractWFFragment contentFragment;
    /**
     * Non-null only when the content fragment implements IApproveDetailCustomLogic; every hook
     * call below checks for null first.
     */
    private IApproveDetailCustomLogic customLogic;

    private Context context;

    /**
     * While non-null, finishSelf removes this fragment instead of closing, and activity results go
     * to it rather than to contentFragment.
     */
    private Fragment subFragment;

    private void initViews() {
        final TopBar topBar = findViewById(R.id.panel_top);

        final LinearLayout buttonPanel = findViewById(R.id.layout_agress);
        scrollView = findViewById(R.id.scrollView);
        remarkView = findViewById(R.id.panel_remark);
        final RecyclerView recyclerView = findViewById(R.id.panel_recyclerView);
        disagreeButton = findViewById(R.id.tv_disagree);
        agreeButton = findViewById(R.id.tv_agress);

        remarkView.setHint("填写备注");

        // Only type 1 makes the button panel and remark box visible; other types leave them as the
        // layout declares, so the screen is read-only. Both branches set the same title.
        if (type == 1) {
            buttonPanel.setVisibility(View.VISIBLE);
            remarkView.setVisibility(View.VISIBLE);
            topBar.setTitle("详情");
        } else {
            topBar.setTitle("详情");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });


        // Rows are bound through bindStepView, which reads the full steps list to tell whether a
        // row is the last step.
        stepAdapter = new CommonAdapter<TaskStepInfo>(ApproveDetailActivity.this, R.layout.list_item_approve_detail, steps) {
            @Override
            protected void convert(ViewHolder holder, final TaskStepInfo data, final int position) {
                bindStepView(holder, data, position);
            }
        };
        recyclerView.setAdapter(stepAdapter);

        // Both buttons take the same path: with customLogic, beforeDetailSubmit receives a
        // Runnable and submitApproval runs only if the hook calls it; without it the request goes
        // out at once. NoDoubleClickListener keeps a quick double tap from sending twice.
        disagreeButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (customLogic != null) {
                    customLogic.beforeDetailSubmit(ApproveDetailActivity.this, false, new Runnable() {
                        @Override
                        public void run() {
                            submitApproval(false);
                        }
                    });
                } else {
                    submitApproval(false);
                }
            }
        });

        agreeButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (customLogic != null) {
                    customLogic.beforeDetailSubmit(ApproveDetailActivity.this, true, new Runnable() {
                        @Override
                        public void run() {
                            submitApproval(true);
                        }
                    });
                } else {
                    submitApproval(true);
                }
            }
        });
    }

    private void bindStepView(ViewHolder holder, TaskStepInfo data, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvRemark = holder.getView(R.id.tv_remark);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvState = holder.getView(R.id.tv_state);
        ImageView image1 = holder.getView(R.id.image1);
        ImageView image2 = holder.getView(R.id.image2);

        ImageView imgCircle = holder.getView(R.id.img_status);

        final String state = data.getState();

        // Circle icon: green for started or approved states, red for rejected, withdrawn or
        // cancelled ones, and blue for any other text, such as a pending step or a null state.
        if ("发起".equals(state) || "审批通过".equals(state) || "审批完成".equals(state) || "完成(通过)".equals(state)) {
            imgCircle.setImageResource(R.drawable.ic_flow_green_circle);
        } else if ("审批不通过".equals(state) || "已撤销".equals(state)
                || "完成(撤销)".equals(state) || "完成(取消)".equals(state)
                || "完成(不通过)".equals(state) || "已取消".equals(state)) {
            imgCircle.setImageResource(R.drawable.ic_flow_red_circle);
        } else {
            imgCircle.setImageResource(R.drawable.ic_flow_blue_circle);
        }

        // Row 0 is the applicant: it shows the create date, hides remark and state, and makes the
        // upper connector image invisible so the line starts at the first circle.
        if (position == 0) {
            tvName.setTextColor(textBlackColor);

            tvRemark.setVisibility(View.GONE);
            tvState.setVisibility(View.GONE);
            image1.setVisibility(View.INVISIBLE);
            tvName.setText("申请人：" + data.getAssigneeName());

            String createDate = data.getCreateDate();
            // A null createDate prints an empty time instead of calling the parser; endDate below
            // is handled the same way.
            tvTime.setText("申请时间："
                    + (createDate == null ? "" : DateUtil.format(DateParser.parse(createDate), "yyyy-MM-dd HH:mm:ss")));

        } else {

            image1.setVisibility(View.VISIBLE);
            String endDate = data.getEndDate();
            String formatEndDate = endDate == null ? "" : DateUtil.format(DateParser.parse(endDate), "yyyy-MM-dd HH:mm:ss");
            // Terminal "完成(...)" rows show the state text as the name, green only for "完成(通过)" and
            // red for the other three, with no approver or remark.
            if ("完成(通过)".equals(state) || "完成(撤销)".equals(state)
                    || "完成(不通过)".equals(state) || "完成(取消)".equals(state)) {
                tvState.setVisibility(View.GONE);
                tvRemark.setVisibility(View.GONE);
                int textColor;
                if ("完成(通过)".equals(state)) {
                    textColor = greenColor;
                } else if ("完成(撤销)".equals(state)) {
                    textColor = redColor;
                } else {
                    textColor = redColor;
                }
                tvName.setText(state);
                tvName.setTextColor(textColor);
                tvTime.setText("完成时间：" + formatEndDate);
            } else {
                // Any other row is an approver step showing name, end time, opinion (empty when
                // blank) and the raw state text.
                tvName.setTextColor(textBlackColor);
                tvRemark.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.VISIBLE);
                tvName.setText("审批人：" + data.getAssigneeName());
                String name = "审批时间：" + formatEndDate;
                tvTime.setText(name);
                tvRemark.setText("备注：" + (TextUtils.isEmpty(data.getOpinion()) ? "" : data.getOpinion()));
                tvState.setText(state);
            }
        }


        // The last row hides the lower connector so the timeline ends at its circle; with a single
        // step, row 0 hides both connectors.
        if (position == steps.size() - 1) {
            image2.setVisibility(View.INVISIBLE);
        } else {
            image2.setVisibility(View.VISIBLE);
        }

        // Runs after the default binding, so customLogic can override any view state set above.
        if (customLogic != null) {
            customLogic.convertApproveFlowView(ApproveDetailActivity.this, holder, data, position, steps);
        }
    }


    /**
     * Shows a progress dialog, builds the request body and sends it; the parser's callbacks handle
     * the reply.
     */
    private void submitApproval(final boolean isAgree) {
        showProgressDialog("更新数据中...");

        // User id comes from the stored "userGuid" value, empty when none is stored.
        String userId = DbEditor.INSTANCE.getString("userGuid", "");

        JSONObject params = new JSONObject();
        try {
            params.put("taskId", taskId);
            params.put("userId", userId);
            params.put("type", "");

            // The remark is trimmed, so whitespace alone is sent as an empty note.
            String text = remarkView.getContent().trim();
            params.put("note", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String body) {
                // Marks the linked notification when msgId is set, shows the response body as a
                // long toast, then calls finishSelf, which closes with result 1000 unless a
                // sub-fragment is open.
                if (msgId != null) {
                    NotificationsInfo.turnState(msgId, "已审批");
                }

                CommonTools.showLongToast(context, body);
                finishSelf();
            }
        });


        // The failure dialog callback is installed only with customLogic; otherwise
        // NetResultParser keeps its own failure handling.
        if (customLogic != null) {
            parser.setFailDialogCallback(new FailCallback() {
                @Override
                public void doWhenFail(String code, String message) {
                    customLogic.doWhenFailConfirm(code, message);
                }
            });
        }

        // Agree posts to complete_task and disagree to withdraw_task, with identical parameters.
        if (isAgree) {
            NetWorkMgr.INSTANCE.execCloudInterface(serverUrl, "workflow-service2/wf/complete_task", params, parser);
        } else {
            NetWorkMgr.INSTANCE.execCloudInterface(serverUrl, "workflow-service2/wf/withdraw_task", params, parser);
        }
    }

    @Override
    public void finishSelf() {
        // A set sub-fragment takes precedence: it is removed and the activity stays open; only a
        // call with none set returns result 1000 to the caller.
        if (subFragment != null) {
            removeFragment(subFragment);
        } else {
            setResult(1000);
            super.finishSelf();
        }
    }

    /**
     * Passes "param" 3, which initContent matches neither as 1 nor 2, so the form fragment gets
     * only its form code, with no creator or asset path.
     */
    public static void startWithFormCode(Activity ctx, String formCode, String businessId, String taskId,
                                         String rootProcessInstanceId,
                                         int type, int requestCode) {
        Intent intent = new Intent(ctx, ApproveDetailActivity.class);
        intent.putExtra("businessId", businessId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("rootProcessInstanceId", rootProcessInstanceId);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("param", 3);
        intent.putExtra("EXTRA_FORMCODE", formCode);
        ctx.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes "param" 1 and the creator as EXTRA_DATA; initContent reads it back with
     * getSerializableExtra and casts it to ICreateForm.
     */
    public static void startWithFormCreator(Activity ctx, String formCode, String businessId, String taskId,
                                            String rootProcessInstanceId, int type, int requestCode, ICreateForm creator) {
        Intent intent = new Intent(ctx, ApproveDetailActivity.class);
        intent.putExtra("businessId", businessId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("rootProcessInstanceId", rootProcessInstanceId);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("param", 1);
        intent.putExtra("EXTRA_FORMCODE", formCode);
        intent.putExtra("EXTRA_DATA", creator);
        ctx.startActivityForResult(intent, requestCode);
    }



    /**
     * Passes "param" 2 and an asset path as EXTRA_DATA, which initContent hands to setAssetPath.
     */
    public static void startWithDataPath(Activity ctx, String formCode, String businessId, String taskId,
                                         String rootProcessInstanceId, int type, int requestCode, String dataPath) {
        Intent intent = new Intent(ctx, ApproveDetailActivity.class);
        intent.putExtra("businessId", businessId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("rootProcessInstanceId", rootProcessInstanceId);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("param", 2);
        intent.putExtra("EXTRA_FORMCODE", formCode);
        intent.putExtra("EXTRA_DATA", dataPath);
        ctx.startActivityForResult(intent, requestCode);
    }


    /**
     * Sets EXTRA_KEY, so initContent builds the fragment from WFFragmentRegistry instead of a
     * form; this is the only launcher that passes statusType, and it omits "param" and
     * EXTRA_FORMCODE.
     */
    public static void startByKey(Activity ctx, String fragmentId, String businessId, String taskId,
                                  String rootProcessInstanceId, int type, int requestCode, int statusType) {
        Intent intent = new Intent(ctx, ApproveDetailActivity.class);
        intent.putExtra("EXTRA_KEY", fragmentId);
        intent.putExtra("businessId", businessId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("rootProcessInstanceId", rootProcessInstanceId);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("statusType", statusType);

        ctx.startActivityForResult(intent, requestCode);
    }


    private void initContent() {
        final String key = getIntent().getStringExtra("EXTRA_KEY");
        // After a configuration change the restored content fragment is set up again instead of
        // adding another.
        final Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);

        // With no key a form fragment is used, and a missing "param" defaults to 1, the creator
        // path.
        if (TextUtils.isEmpty(key)) {
            WFDFormFragment fragment = restored instanceof WFDFormFragment ? (WFDFormFragment) restored : new WFDFormFragment();
            // 1: 表单生成器, 2: 数据资源路径
            int param = getIntent().getIntExtra("param", 1);
            String formCode = getIntent().getStringExtra("EXTRA_FORMCODE");
            contentFragment = fragment;
            fragment.setScrollView(scrollView);
            fragment.setFormCode(formCode);
            fragment.setFormContainer(this);

            if (param == 1) {
                ICreateForm formCreator = (ICreateForm) getIntent().getSerializableExtra("EXTRA_DATA");
                fragment.setFormCreator(formCreator);
            } else if (param == 2) {
                String dataPath = getIntent().getStringExtra("EXTRA_DATA");
                fragment.setAssetPath(dataPath);
            }
        }else{
            // With a key, a null result from the registry skips the setup below, so no fragment is
            // added.
            contentFragment = restored instanceof AbstractWFFragment ? (AbstractWFFragment) restored : WFFragmentRegistry.createFragment2(key);
        }
        
        if(contentFragment != null){
            // Every content fragment, restored or new, gets detail mode, the business id and
            // statusType again, since these are set in code rather than stored in its arguments.
            contentFragment.setType(AbstractWFFragment.TYPE_DETAIL);
            contentFragment.setBusinessId(businessId);
            contentFragment.setStatusType(statusType);
            // customDetailUI runs here, after initViews, so the hook can already reach remarkView
            // and the buttons.
            if(contentFragment instanceof IApproveDetailCustomLogic){
                customLogic = (IApproveDetailCustomLogic)contentFragment;
                customLogic.customDetailUI(this);
            }

            // A restored fragment is already in the container, so only a new one is added;
            // commitAllowingStateLoss lets the add go through even if state has been saved.
            if (contentFragment != restored) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.container, contentFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }



    public RemarkView getRemarkView(){
        return remarkView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_detail);

        context = this;
        textBlackColor = getResources().getColor(R.color.text_black);
        greenColor = getResources().getColor(R.color.text_green_2);
        redColor = getResources().getColor(R.color.text_red);

        serverUrl = NetConfig.getImageUrl();

        type = getIntent().getIntExtra("EXTRA_TYPE", 0);
        statusType = getIntent().getIntExtra("statusType", 0);
        taskId = getIntent().getStringExtra("taskId");

        businessId = getIntent().getStringExtra("businessId");
        rootProcessInstanceId = getIntent().getStringExtra("rootProcessInstanceId");
        msgId = getIntent().getStringExtra("msgId");

        // initViews must run first because it assigns scrollView and remarkView, which initContent
        // uses, and initContent must set customLogic before loadSteps fills the list and rows call
        // convertApproveFlowView.
        initViews();
        initContent();
        loadSteps();
    }

    public void loadSteps() {
        NetResultParser parser = new NetResultParser(this);
        parser.setKeepLoading(true);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String body) {
                // An empty body returns early and keeps the current steps; otherwise the list is
                // cleared and refilled from the parsed JSON array.
                if (TextUtils.isEmpty(body)) return;
                steps.clear();

                List<TaskStepInfo> list = JSON.parseArray(body, TaskStepInfo.class);
                if (list != null) {
                    steps.addAll(list);
                    stepAdapter.notifyDataSetChanged();
                }
            }
        });

        // isTodo is true only for type 1; the root process instance id, current user id and this
        // flag are placed in the uri string itself.
        boolean isTodo = (type == 1);
        String uri = "workflow-service2/wf/process_detail?rootProcessInstanceId=" + rootProcessInstanceId + "&userGuid="
                + BaseApplication.getUserId_2() + "&isTodo=" + isTodo;
        NetPostMgr.INSTANCE.execCloudInterface(serverUrl, uri, false, false, parser);

    }



    @Override
    public void setAgreeText(String text) {
        agreeButton.setText(text);
    }

    @Override
    public void removeFragment(Fragment subFragment) {
        // Cleared before removal, so the next finishSelf closes the activity instead of removing
        // again.
        this.subFragment = null;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(subFragment);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded when the result is OK or any data intent came back, to the
        // sub-fragment if one is set, otherwise to contentFragment.
        if (resultCode == RESULT_OK || data != null) {
            if(subFragment != null){
                subFragment.onActivityResult(requestCode, resultCode, data);
            }else{
                contentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
