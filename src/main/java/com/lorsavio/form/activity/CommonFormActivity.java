/*
 * Shows a form described by the server. openForm packs the title, form guid, old data as JSON text
 * and flags into an Intent, and onCreate unpacks them, builds the top bar and submit button, then
 * calls loadForm to fetch the configuration. initForm builds the rows from the returned items and
 * rules, runs the dictionary and custom loaders, and fills the old data back in once they finish.
 * submit validates, collects values and files, and posts them to insert or update depending on
 * whether the old data carries PARAM_GUID. Activity results are passed on to the form view.
 */
package com.lorsavio.form.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.form.R;
import com.lorsavio.form.bean.FormInfo;
import com.lorsavio.form.util.BaseFormCustomLogic;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.form.view.contract.DualButtonListener;
import com.lorsavio.form.view.contract.FormTopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用服务器表单：按表单guid从data-service/comm-form/get-config取表单描述生成表单，
 * 回填原数据，提交到comm-form/insert（原数据带PARAM_GUID时为comm-form/update）
 */
public class CommonFormActivity extends BaseActivity {
    /** 原数据（JSON字符串），回填到表单 */
    public static final String EXTRA_OLD_DATA = "EXTRA_OLD_DATA";
    /** 表单名称，显示在标题行 */
    public static final String EXTRA_FORM_NAME = "EXTRA_FORM_NAME";
    /** 是否在表单上方显示标题行 */
    public static final String EXTRA_SHOW_TITLE_BAR = "EXTRA_SHOW_TITLE_BAR";
    /** 是否可提交：提交成功后向调用方返回RESULT_OK；为false时表单只看 */
    public static final String EXTRA_SHOW_RET_CODE = "EXTRA_SHOW_RET_CODE";
    /** 原数据中要修改的记录guid，有此值时提交为修改 */
    public static final String PARAM_GUID = "PARAM_GUID";
    /**
     * Private extras are set only by openForm and read back in onCreate and initForm.
     */
    private static final String EXTRA_CUSTOM_LOGIC = "EXTRA_CUSTOM_LOGIC";
    private static final String EXTRA_READ_ONLY = "EXTRA_READ_ONLY";

    protected String title;
    protected String formGuid;
    protected FormModuleView formView;
    private JSONObject oldData;
    /**
     * Read from EXTRA_SHOW_RET_CODE with a default of true. When false, the submit button is
     * hidden and the form is built read-only.
     */
    private boolean canSubmit;
    private BaseFormCustomLogic customLogic;

    /**
     * No request code, so the form opens with a plain startActivity. The title bar is hidden,
     * submit is allowed and the form is editable.
     */
    public static void start(Context context, String title, String formGuid, JSONObject data) {
        openForm(context, title, formGuid, data, null, null, false, true, null, false);
    }

    /**
     * Same as start without old data, so nothing is filled in and submitting always inserts.
     */
    public static void startForm(Context context, String title, String formGuid) {
        start(context, title, formGuid, null);
    }

    public static void openCommonForm(Context context, String title, String formGuid) {
        start(context, title, formGuid, null);
    }

    public static void startCommonForm(Context context, String name, String formGuid) {
        start(context, name, formGuid, null);
    }

    /**
     * 修改：data中PARAM_GUID为要修改的记录
     */
    public static void startForEdit(Context context, String title, String formGuid, JSONObject data, boolean showTitleBar, int requestCode) {
        // The int request code is boxed, but a result is awaited only when context is an Activity.
        openForm(context, title, formGuid, data, requestCode, null, showTitleBar, true, null, false);
    }

    public static void startForResult(Context context, String title, String formGuid, JSONObject data, Integer requestCode, String formName,
                                      boolean showTitleBar, boolean showRetCode, BaseFormCustomLogic customLogic, boolean readOnly) {
        openForm(context, title, formGuid, data, requestCode, formName, showTitleBar, showRetCode, customLogic, readOnly);
    }

    /**
     * @param requestCode 为空时不等结果
     * @param customLogic 表单生成后的自定义逻辑，可为空
     */
    public static void openForm(Context context, String title, String formGuid, JSONObject data, Integer requestCode, String formName,
                                boolean showTitleBar, boolean showRetCode, BaseFormCustomLogic customLogic, boolean readOnly) {
        Intent intent = new Intent(context, CommonFormActivity.class);
        // The keys "EXTRA_TITLE" and "param" must match the ones onCreate reads.
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("param", formGuid);
        if (data != null) {
            // Old data travels as JSON text. When data is null the extra is absent, and onCreate
            // leaves oldData null.
            intent.putExtra(EXTRA_OLD_DATA, data.toJSONString());
        }
        intent.putExtra(EXTRA_FORM_NAME, formName);
        intent.putExtra(EXTRA_SHOW_TITLE_BAR, showTitleBar);
        intent.putExtra(EXTRA_SHOW_RET_CODE, showRetCode);
        // customLogic goes through the Serializable overload, so a subclass and its fields must be
        // serializable for the Intent to carry it.
        intent.putExtra(EXTRA_CUSTOM_LOGIC, customLogic);
        intent.putExtra(EXTRA_READ_ONLY, readOnly);
        // A null requestCode or a context that is not an Activity falls back to startActivity, and
        // the caller then receives no RESULT_OK.
        if (requestCode != null && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity_common);
        Intent intent = getIntent();
        title = intent.getStringExtra("EXTRA_TITLE");
        formGuid = intent.getStringExtra("param");
        String data = intent.getStringExtra(EXTRA_OLD_DATA);
        oldData = data == null ? null : JSON.parseObject(data);
        // The default of true means an Intent without this extra allows submitting.
        canSubmit = intent.getBooleanExtra(EXTRA_SHOW_RET_CODE, true);
        customLogic = (BaseFormCustomLogic) intent.getSerializableExtra(EXTRA_CUSTOM_LOGIC);

        initTopBar((FormTopBar) findViewById(R.id.panel_top));
        if (intent.getBooleanExtra(EXTRA_SHOW_TITLE_BAR, false)) {
            String formName = intent.getStringExtra(EXTRA_FORM_NAME);
            TextView nameView = findViewById(R.id.text_form_name);
            // An empty form name falls back to the activity title.
            nameView.setText(TextUtils.isEmpty(formName) ? title : formName);
            nameView.setVisibility(View.VISIBLE);
        }
        formView = findViewById(R.id.formView);
        formView.setScrollView((NestedScrollView) findViewById(R.id.scrollView));
        View submitView = findViewById(R.id.tv_submit);
        submitView.setVisibility(canSubmit ? View.VISIBLE : View.GONE);
        submitView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();
            }
        });
        // Runs last, so the form view and scroll view are already wired when the configuration
        // arrives.
        loadForm();
    }

    /**
     * 标题栏：左键返回
     */
    protected void initTopBar(FormTopBar topBar) {
        topBar.setTitle(title);
        topBar.setFormTopBarClickListener(new DualButtonListener() {
            @Override
            public void leftBtnClick() {
                // The left button closes the page. rightBtnClick is empty, so the right button
                // does nothing.
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });
    }

    private void loadForm() {
        showProgressDialog("加载界面中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                // Empty data or a root without "items" shows a toast and closes. For example,
                // {"rules":{}} closes the page.
                JSONObject root = TextUtils.isEmpty(data) ? null : JSON.parseObject(data);
                if (root == null || root.get("items") == null) {
                    showToast("界面加载异常");
                    finishSelf();
                    return;
                }
                FormInfo formInfo = new FormInfo();
                // items is parsed as a list of row objects, and rules may be absent, which leaves
                // FormInfo.rules null.
                formInfo.setRows(JsonUtil.parseJsonObjectList(root.getString("items")));
                formInfo.setRules(root.getJSONObject("rules"));
                initForm(formInfo);
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterface("data-service/comm-form/get-config?form_guid=" + formGuid, false, parser);
    }

    private void initForm(FormInfo formInfo) {
        // The form is read-only when submitting is disabled or the read-only extra is set.
        boolean readOnly = !canSubmit || getIntent().getBooleanExtra(EXTRA_READ_ONLY, false);
        // Must come before initForm, which fills baseValue right after building the rows, so the
        // old data appears once before any loader finishes.
        formView.setBaseValue(oldData);
        formView.initForm(formInfo, false, null, readOnly);
        List<ObservableSource<Object>> loaders = new ArrayList<>();
        // Adds a loader only when the form or its sub forms have dictionary rows.
        formView.addDataLoaders(loaders);
        ObservableSource<Object> loader = customLogic == null ? null : customLogic.initBaseData(formView);
        if (loader != null) {
            loaders.add(loader);
        }
        // With no loaders there is no second fill, because initForm already filled the old data
        // through baseValue.
        if (loaders.isEmpty()) {
            return;
        }
        // 表单（字典）与自定义的加载都完成（或失败）后再回填原数据
        Action fill = new Action() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        formView.fillValues(oldData);
                    }
                });
            }
        };
        // mergeDelayError waits for every loader. Both the error and completion callbacks run
        // fill, so the old data is filled again even if a loader fails. fill posts to the UI
        // thread because a custom loader may finish on another thread.
        Observable.mergeDelayError(loaders).subscribe(o -> {
        }, error -> fill.run(), fill);
    }

    private void submit() {
        if (!formView.validate()) {
            return;
        }
        JSONObject values = new JSONObject();
        List<File> files = new ArrayList<>();
        formView.collectValues(values, files);
        // A non-empty guid taken from the old data turns this submission into an update.
        String guid = oldData == null ? null : oldData.getString(PARAM_GUID);

        JSONObject requestJson = new JSONObject();
        requestJson.put("tenant_id", BaseApplication.getTenantId());
        requestJson.put("form_guid", formGuid);
        requestJson.put("user_guid", BaseApplication.getUserGuid());
        // The department guid comes from the local key "deptGuid" and defaults to an empty string.
        requestJson.put("dept_guid", DbEditor.INSTANCE.getString("deptGuid", ""));
        requestJson.put("data_json", values);
        if (!TextUtils.isEmpty(guid)) {
            // guid is sent only for updates, so an insert request has no guid field.
            requestJson.put("guid", guid);
        }
        showProgressDialog("提交数据中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // The result is set before finishing, so a caller that used a request code
                // receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                showToast("提交成功");
                finishSelf();
            }
        });
        // For example, old data {"PARAM_GUID":"g1"} posts to data-service/comm-form/update, and no
        // old data posts to insert.
        String op = TextUtils.isEmpty(guid) ? "insert" : "update";
        NetWorkMgr.INSTANCE.submitByFormBody(null, "data-service/comm-form/" + op, requestJson, files, parser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picks made on select pages come back here and are handed to the form view, which also
        // passes them to its sub forms.
        formView.handleActivityResult(requestCode, resultCode, data);
    }
}
