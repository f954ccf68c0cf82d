/*
 * Runs a data-driven form screen. onCreate has parseIntent build a Form, from a serialized
 * creator, a creator class path or a JSON section array, then binds it to a FormView under a top
 * bar and an optional HTML header. Existing values come from a network query keyed by dataId, from
 * a draft, or from the intent's "DATA" map, and are filled into the FormView before the custom UI
 * hook runs. The top-right button submits through FormView.upload and returns the guid as the
 * result. In draft mode that button is hidden and save-draft and submit buttons are used instead.
 */
package com.lorsavio.lib.form.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.html.view.CommonWebView;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormLauncher;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.parser.SectionParser;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.net.record.ReportRecordUtil;
import com.lorsavio.lib.net.querymodule.bean.Parameter;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.DraftsInfo;
import com.lorsavio.lib.tool.controller.ActivityController;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.ResultListener;
import com.lorsavio.net.handle.SuccessCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses can override getLayoutId, onFormLoaded and uploadData. Lifecycle, back key and
 * activity results are forwarded to formView, and instance state carries the creator, id, title
 * and draft so the form can be rebuilt.
 */
public class FormActivity extends BaseActivity implements ActivityController {

    protected TopBar topBar;
    protected CommonWebView webView;
    protected View divider;
    protected FormView formView;

    /**
     * Set by parseIntent. If it stays null, initViews throws on form.getTitle() and onCreate's
     * catch finishes the activity.
     */
    protected Form form;


    /**
     * Row values shown in the form and handed to both listeners. It comes from the intent "DATA"
     * extra only when no draft is loaded, and query results may merge into it or replace it.
     */
    protected Map<String, String> extraData;
    /**
     * Read from the "param" extra after initViews has run, so it is still null during view setup;
     * it is only used inside the listener callbacks.
     */
    protected HashMap<String,String> params;
    protected String formTitle; // this is for auto save instance state
    protected String dataId; // this is for auto save instance state
    /**
     * Non-null when an existing draft is being edited, which changes how the save-draft button
     * names and stores the draft.
     */
    protected DraftsInfo draftsInfo = null;

    protected ICreateForm formCreator;


    /**
     * Both listeners are copied from the form at the end of parseIntent; when null, the default
     * behaviour applies.
     */
    protected TopRightClickListener topRightClickListener;
    protected ICustomUI customUIListener;

    /**
     * Replaces the default validation and submission of the top-right button whenever the form
     * supplies it.
     */
    public interface TopRightClickListener extends Serializable {
        void onClick(FormActivity activity, FormView formView, HashMap<String,String> params, Map<String, String> data);
    }

    /**
     * Called after data has been filled, either directly in onCreate or once a query has
     * succeeded.
     */
    public interface ICustomUI extends Serializable {
        void customUI(FormActivity activity, FormView formView, HashMap<String,String> params, Map<String, String> data);
    }


    /**
     * Both starters delegate to FormLauncher.startFormWithData; start passes null params and a
     * null request code.
     */
    public static void start(Activity activity, ICreateForm formCreator) {
        FormLauncher.startFormWithData(activity,formCreator,null,null);
    }
    public static void startWithParams(Activity activity, ICreateForm formCreator, HashMap<String,String> params, Integer requestCode) {
        FormLauncher.startFormWithData(activity,formCreator,params,requestCode);
    }

    /**
     * An overriding layout must still provide form_topbar, form_webview, form_divider and
     * form_view, plus the drafts ids if drafts are enabled.
     */
    protected int getLayoutId() {
        return R.layout.activity_form;
    }


    /**
     * Requires form to be set already. The web view and divider are made visible only when
     * showWebView is set and the script is non-null; otherwise they keep whatever visibility the
     * layout gives them.
     */
    protected void initViews() {
        this.topBar = findViewById(R.id.form_topbar);
        this.webView = findViewById(R.id.form_webview);
        this.divider = findViewById(R.id.form_divider);

        this.formView = findViewById(R.id.form_view);

        this.topBar.setTitle(form.getTitle());
        // Read-only forms get no right-button text.
        if (!form.isReadOnly()) {
            this.topBar.setRightText(form.getRightBtnText());
        }
        if (form.isShowWebView()) {
            String webViewScript = form.getWebViewScript();
            if (webViewScript != null) {
                this.webView.setVisibility(View.VISIBLE);
                this.divider.setVisibility(View.VISIBLE);
                // With a null base URL the script is rendered directly as an HTML string.
                this.webView.loadDataWithBaseURL(null, webViewScript, "text/html", "UTF-8", null);
            }
        }

        // dataId may still be null here; loadDrafts can set the guid later from the draft JSON.
        this.formView.setGuid(this.dataId);
        this.formView.setForm(form);

        this.topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            // Three-way choice: a custom listener always wins. Otherwise, when getVerson returns
            // 6, the form must validate and the user must confirm in a dialog before submitForm
            // runs. Any other creator, or a null one, submits straight away.
            public void rightBtnClick() {
                if (topRightClickListener != null) {
                    topRightClickListener.onClick(FormActivity.this, formView, params, extraData);
                } else if(formCreator != null && formCreator.getVerson()==6){
                    if(!formView.validate()){
                        return;
                    }
                    // The second runnable is empty, so cancelling just closes the dialog without
                    // submitting.
                    CommonTools.showTwoButtonDialog(FormActivity.this,"请确认门店位置是否正确，系统将记录本次修改，请谨慎操作", false, new Runnable() {
                        @Override
                        public void run() {
                            submitForm();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, false, true, null);
                }else {
                    submitForm();
                }
            }
        });
    }


    /**
     * Saves the form view state and then defers to super for the persistable variant of state
     * saving.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

        if (this.formView != null)
            this.formView.saveState(outState);

        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; FormView then receives every result and decides by requestCode whether
        // it applies.
        super.onActivityResult(requestCode, resultCode, data);
        if (this.formView != null)
            this.formView.handleActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys written here match the ones parseIntent reads when savedInstanceState is
        // non-null. The draft is stored as a Serializable, whereas the first launch supplies it as
        // a JSON string.
        super.onSaveInstanceState(outState);
        if (this.formView != null)
            this.formView.saveState(outState);
        outState.putSerializable("EXTRA_DATA", formCreator);
        outState.putString("EXTRA_DATAID", dataId);
        outState.putString("EXTRA_TITLE", formTitle);
        outState.putSerializable("drafts_data", draftsInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: parseIntent must build form before initViews reads it, and views must
        // exist before state is restored or data is filled. Any exception along the way shows a
        // toast and finishes the activity.
        super.onCreate(savedInstanceState);
        setContentView(this.getLayoutId());

        try{
            //构造Form
            parseIntent(savedInstanceState);
            //初始化控件
            initViews();
            //恢复数据
            formView.restoreState(savedInstanceState);

            if (form.isDraftsAble())
                initDraftsButtons();

            // Draft values take priority over the intent's "DATA" map, and extraData then stays
            // null unless a query fills it.
            if (draftsInfo != null) {
                loadDrafts(draftsInfo);
            }else{
                this.extraData = (Map)getIntent().getSerializableExtra("DATA");
            }

            params = (HashMap)getIntent().getSerializableExtra("param");

            String queryKey = form.getQueryKey();

            // A query runs only when both queryKey and dataId are non-empty. For example, with
            // guidKey null and dataId "123", the query gets the parameter guid=123, plus any vars
            // the form defines.
            if(!TextUtils.isEmpty(queryKey) && !TextUtils.isEmpty(dataId)) {
                String guidKey = form.getGuidKey();
                if (guidKey==null){
                    guidKey="guid";// 默认为guid
                }
                QueryInfo queryInfo = new QueryInfo.Builder(queryKey).addParameter(guidKey,dataId).build();
                List<Parameter> vars = form.getQueryVars();
                if(vars!=null &&!vars.isEmpty()) {
                    queryInfo.setVars(vars);
                }
                // On this path onFormLoaded is not called; customUI runs from the success callback
                // instead.
                loadQueryData(queryInfo,true);
            } else{
                // extraData may be null here, for instance after a draft was loaded or when no
                // "DATA" extra was given.
                this.formView.fillData(extraData);
                if(this.customUIListener != null) {
                    this.customUIListener.customUI(this,formView,params,extraData);
                }
                onFormLoaded();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            showToast("界面加载异常");
            finishSelf();
        }
    }


    /**
     * Shows a progress dialog and then issues a single-row or a list query, depending on
     * form.isQueryUnique. The same flag decides how the success callback treats the result.
     */
    private void loadQueryData(QueryInfo queryInfo, final boolean bCustomUI) {

        showProgressDialog("加载界面中...");

        NetQueryResultParser queryResultParser = new NetQueryResultParser(this);

        queryResultParser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo resultInfo) {
                if(form.isQueryUnique()) {

                    // In unique mode the query values overwrite matching keys. For example,
                    // extraData {a:1} plus query {a:2,b:3} gives {a:2,b:3}.
                    if (FormActivity.this.extraData == null) {
                        FormActivity.this.extraData = resultInfo.fetchMapResult();
                    } else {
                        Map<String, String> queryData = resultInfo.fetchMapResult();
                        if (queryData != null) {
                            FormActivity.this.extraData.putAll(queryData);
                        }
                    }
                    FormActivity.this.formView.fillData(FormActivity.this.extraData);
                }
                else {
                    List<Map<String,String>> listData = resultInfo.fetchListMapResult();
                    // In list mode extraData becomes the first row, or null for an empty result,
                    // yet fillListData still receives the whole list, even when it is empty or
                    // null.
                    if(listData==null || listData.isEmpty()) {
                        FormActivity.this.extraData = null;
                    }
                    else {
                        FormActivity.this.extraData = listData.get(0);
                    }
                    FormActivity.this.formView.fillListData(listData);
                }

                if(bCustomUI && FormActivity.this.customUIListener != null) {
                    FormActivity.this.customUIListener.customUI(FormActivity.this,formView,params,extraData);
                }
            }
        });

        if(form.isQueryUnique()) {
            NetQueryMgr.queryOne(queryInfo,queryResultParser);
        }
        else {
            NetQueryMgr.queryList(queryInfo,queryResultParser);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // The form view sees the back key first; a true return consumes it so the activity does
        // not close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean ignoreBack = this.formView.onKeyDown(keyCode, event);
            if (ignoreBack) return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 暂存
     */
    private void initDraftsButtons() {
        // Draft mode needs the drafts_layout, drafts_saveBtn and drafts_submitBtn views, and it
        // hides the top-bar right button.
        LinearLayout draftsLayout = findViewById(R.id.drafts_layout);
        View saveBtn = findViewById(R.id.drafts_saveBtn);
        View submitBtn = findViewById(R.id.drafts_submitBtn);
        draftsLayout.setVisibility(View.VISIBLE);

        topBar.setRightVisible(false);
        //暂存
        saveBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                final NetResultParser netResultParser = new NetResultParser(v.getContext());
                netResultParser.setFailCallback(new FailCallback() {
                    @Override
                    public void doWhenFail(String returnCode, String message) {
                        CommonTools.showLongToast(FormActivity.this, "暂存失败");
                    }
                });
                netResultParser.setSuccessCallback(new SuccessCallback() {
                    @Override
                    public void doWhenSucc(String message) {
                        CommonTools.showLongToast(FormActivity.this,"暂存成功");
                        finishSelf();
                    }
                });
                // Scans every row except LocateView rows. If all of them are empty, saving is
                // refused. The "name" row's value, cast to String, becomes the draft's display
                // name.
                Map<String, FormRow> formDataMap = formView.getRowKeyMap();
                String displayName = "";
                boolean allEmpty = true;
                for(String key: formDataMap.keySet()) {
                    FormRow formRow = formDataMap.get(key);
                    if(formRow.getRowType()==RowType.LocateView) continue;
                    if (!formRow.isEmpty()) {
                        allEmpty = false;
                    }
                    if ("name".equals(key)) {
                        displayName = (String)formRow.getValue();
                    }
                }
                if (allEmpty) {
                    CommonTools.showToast(FormActivity.this,"保存草稿箱不能什么都不填哦！");
                    return;
                }

                // An existing draft gets its comments updated (name or, failing that, the form
                // title) and is saved with an empty display name. A new draft is saved under the
                // name or the title. The creator's class name is passed with both.
                if (draftsInfo != null) {
                    if (!TextUtils.isEmpty(displayName)) {
                        draftsInfo.setComments(displayName);
                    } else {
                        draftsInfo.setComments(form.getTitle());
                    }
                    formView.saveDrafts(netResultParser, draftsInfo, "",formCreator.getClass().getName());
                } else {
                    if (TextUtils.isEmpty(displayName)) {
                        displayName = form.getTitle();
                    }
                    formView.saveDrafts(netResultParser, draftsInfo, displayName,formCreator.getClass().getName());
                }
            }
        });

        //提交草稿箱启动上报
        submitBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Submitting from draft mode goes through uploadData, so a subclass override
                // applies here.
                FormActivity.this.uploadData();
            }
        });
    }

    /**
     * Parses the draft's JSON. Its "guid" is used only when no dataId was given. Without a "data"
     * object nothing is filled. Each data value is read as a string, and a fixed marker entry is
     * added before fillDraftsData receives the map.
     */
    public void loadDrafts(DraftsInfo draftsInfo) {
        Map<String, String> dataMap = new HashMap<>();
        JSONObject json = JSON.parseObject(draftsInfo.getJsondata());
        if (dataId == null && json.containsKey("guid")) {
            dataId = json.getString("guid");
            formView.setGuid(dataId);
        }

        if (json.containsKey("data")) {
            JSONObject dataJson = json.getJSONObject("data");
            for (String key : dataJson.keySet()) {
                dataMap.put(key, dataJson.getString(key));
            }
        } else {
            return;
        }

        dataMap.put("{IMAGETYPE_KEK}", "IMAGETYPE_DRAFT");
        formView.fillDraftsData(dataMap);
    }



    /**
     * Hook that runs only on the non-query path of onCreate, after fillData and customUI.
     */
    protected void onFormLoaded() {
    }

    protected void uploadData() {
        doUploadData();
    }

    /**
     * Auto-dismiss is off so the progress dialog stays up until the success handler hides it. The
     * result intent carries the form view's guid and, for step-by-step forms, isSteps=true.
     * Failures are left to the parser's own handling.
     */
    public void submitForm() {
        NetResultParser parser = new NetResultParser(this);
        parser.setAutoDismissDialog(false);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String message) {
                hideProgressDialog();
                CommonTools.showLongToast(FormActivity.this, "提交成功");
                Intent intent = new Intent();
                intent.putExtra("guid",formView.getGuid());
                if(form.isSubmitByStep()) {
                    intent.putExtra("isSteps",true);
                }
                FormActivity.this.setResult(RESULT_OK,intent);
                finishSelf();
            }
        });
        formView.upload(parser);
    }
    /**
     * Success and offline outcomes both finish the activity. Only when the intent has a non-empty
     * "data_id" is that report record deleted and RESULT_OK set. Fail, break, timeout and
     * onSuccNew do nothing, so the activity stays open.
     */
    public void doUploadData() {
        this.formView.upload(new ResultListener() {

            public void onSucc(String extraMessage) {
                CommonTools.showLongToast(FormActivity.this, "数据上报成功");
                String data_id = getIntent().getStringExtra("data_id");
                if (!TextUtils.isEmpty(data_id)) {
                    ReportRecordUtil.deleteRecord(data_id);
                    FormActivity.this.setResult(Activity.RESULT_OK);
                }
                finishSelf();
            }

            @Override
            public void onFail(String errorMessage, String appendInfo) {

            }

            @Override
            public void onSuccNew(String extraMessage) {

            }

            @Override
            public void onBreak(String errorCode, String errorMessage) {

            }

            @Override
            public void onOffline(boolean isOfflineOperation) {
                String data_id = getIntent().getStringExtra("data_id");
                if (!TextUtils.isEmpty(data_id)) {
                    ReportRecordUtil.deleteRecord(data_id);
                    FormActivity.this.setResult(Activity.RESULT_OK);
                }
                finishSelf();
            }

            @Override
            public void onTimeout() {

            }
        });
    }



    /**
     * The creator, id, title and draft come from the intent on first launch and from the bundle
     * after recreation. The "content" and "EXTRA_CREATORPATH" fallbacks are always read from the
     * intent.
     */
    private void parseIntent(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            formCreator = (ICreateForm)getIntent().getSerializableExtra("EXTRA_DATA");
            dataId = getIntent().getStringExtra("EXTRA_DATAID");
            formTitle = getIntent().getStringExtra("EXTRA_TITLE");
            draftsInfo = JSON.parseObject(getIntent().getStringExtra("drafts_data"), DraftsInfo.class);
        }
        else {
            formCreator = (ICreateForm)savedInstanceState.getSerializable("EXTRA_DATA");
            dataId = savedInstanceState.getString("EXTRA_DATAID");
            formTitle = savedInstanceState.getString("EXTRA_TITLE");
            draftsInfo = (DraftsInfo) savedInstanceState.getSerializable("drafts_data");
        }

        if(formCreator!=null) {
            // A serialized creator takes priority over both the JSON content and the class path.
            form = formCreator.createForm(null);
        }
        else { //如果formCreator为空，则从intent中获取json数据
            String content  = getIntent().getStringExtra("content");
            if(TextUtils.isEmpty(content)) {
                //如果intent中json数据也为空，则解析FormCreator的路径
                String creatorClassPath = getIntent().getStringExtra("EXTRA_CREATORPATH");
                if(TextUtils.isEmpty(creatorClassPath)) {
                    //错误
                    CommonTools.showToast(this,"解析模块文件异常！");
                    this.finishSelf();
                    return;
                }
                //根据路径解析FormCreator
                try
                {
                    // Loading by class path needs an accessible no-argument constructor; any
                    // reflection failure leaves formCreator null.
                    formCreator = (ICreateForm)Class.forName(creatorClassPath).newInstance();

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    formCreator = null;
                }
                // After returning here form stays null, so initViews throws in onCreate and its
                // catch handler finishes the activity as well.
                if(formCreator == null) {
                    //解析错误
                    CommonTools.showToast(this,"解析模块文件异常！");
                    this.finishSelf();
                    return;
                }
                form = formCreator.createForm(null);
            }
            else {
                //根据json解析Form
                form = new Form();
                form.setTitle(formTitle);
                form.setRightBtnText("提交");
                ArrayList<SectionInfo> sectionInfoList = new ArrayList<>();
                JSONArray jsonSectionArray = JSON.parseArray(content);
                if(jsonSectionArray!=null) {
                    for(int cnt=0; cnt<jsonSectionArray.size(); cnt++) {
                        JSONObject sJson = jsonSectionArray.getJSONObject(cnt);
                        SectionInfo sectionInfo = SectionParser.parseSection(sJson);
                        sectionInfoList.add(sectionInfo);
                        String viewtype = sectionInfo.getViewtype();
                        if (!TextUtils.isEmpty(viewtype) && viewtype.equals("CloneView")){
                            form.setViewType(viewtype);
                            JSONArray fieldArray = sJson.getJSONArray("items");
                            form.setCloneSection(fieldArray);
                        }
                    }
                }
                form.setSectionInfoList(sectionInfoList);
            }
        }
        // Reached with a null form only when a creator's createForm returned null.
        if(form == null) {
            //错误
            showToast("界面加载异常");
            finishSelf();
            return;
        }

        //从form中获取的
        this.topRightClickListener = form.getClickListener();
        this.customUIListener = form.getCustomUIListener();

    }

    @Override
    protected void onDestroy() {
        // formView is null if onCreate failed before initViews, hence the checks in these
        // lifecycle forwards.
        if(this.formView != null) {
            this.formView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The form view resumes before super.onResume, and in onPause it is paused before
        // super.onPause.
        if(this.formView!=null) {
            this.formView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(this.formView!=null) {
            this.formView.pause();
        }
        super.onPause();
    }
}
