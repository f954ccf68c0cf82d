/*
 * Builds a dynamic form in a FormModuleView and fills it with one record. The form definition
 * comes from setFormCreator or setAssetPath when either yields one; otherwise initData fetches it
 * by formCode. initFormView then renders it, and initDetail fetches the record by businessId. That
 * record, tagged with the id, becomes the base value. The sources that prepareBaseValues adds to a
 * list are merged, and only after they end, or fail, are the values filled and the loading ended.
 * The setters therefore need calling before initData runs.
 */
package com.lorsavio.workflow.fragment;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.form.bean.FormInfo;
import com.lorsavio.form.util.FormContainer;
import com.lorsavio.form.util.ICreateForm;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.workflow.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WFDFormFragment extends AbstractWFFragment{

    private static final String TAG = "WFDFormFragment";

    private FormContainer formContainer;
    private FormModuleView formView;
    private FormInfo formInfo;
    private NestedScrollView scrollView;
    private JSONObject detailValue;

    /**
     * Key under which initDetail stores businessId inside the fetched detail JSON before the JSON
     * is handed to the form.
     */
    public static final String VALUEKEY_BUSINESSID = "{VALUEKEY_BUSINESSID}";

    /**
     * Form identifier sent in both the config request and the detail request.
     */
    private String formCode;

    @Override
    public String getBizKey() {
        return null;
    }

    @Override
    protected int fetchContentViewResID() {
        return R.layout.fragment_common_formview2;
    }

    @Override
    public String getProcessKey() {
        return null;
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public JSONObject getValues() {
        return null;
    }

    @Override
    protected void initUI() {
        formView = (FormModuleView)getView().findViewById(R.id.formView);
        // formContainer must be set through setFormContainer before initUI runs, or the view
        // receives null.
        formView.setFormContainer(formContainer);
    }

    @Override
    protected void initData() {
        // A definition supplied by a creator or an asset skips the config request.
        if (formInfo != null){
            activity.showLoading("加载界面中...");
            initFormView();
        }else {
            initFormByNet();
        }
    }

    private void initFormByNet(){

        // This loading stays up through the whole chain. It ends in readyToForm, or in
        // initFormView when no definition was built.
        activity.showLoading("加载界面中...");

        NetResultParser parser = new NetResultParser(activity);
        parser.setKeepLoading(true);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // The response holds "items", a list of row objects, and a "rules" object. An
                // empty result leaves formInfo null, so initFormView shows the error toast.
                if (!TextUtils.isEmpty(result)){
                    JSONObject jsonObject = JSON.parseObject(result);
                    String items = jsonObject.getString("items");
                    JSONObject rules = jsonObject.getJSONObject("rules");

                    List<JSONObject> jsonObjects = JsonUtil.parseObjectList(items);
                    formInfo = new FormInfo();
                    formInfo.setRows(jsonObjects);
                    formInfo.setRules(rules);
                 }
                initFormView();
            }
        });

        // 查询表单配置
        String requestUri = "data-service/comm-form/get-config?form_guid=" + formCode;
        NetWorkMgr.INSTANCE.execCloudInterface(requestUri,false, parser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        formView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public List<File> getPhotoFiles() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String getWFType() {
        return null;
    }

    public void setFormContainer(FormContainer formContainer) {
        this.formContainer = formContainer;
    }

    private void initFormView(){
        // Rendering and the detail request both need a definition; without one the user gets a
        // toast and the loading is dismissed.
        if (formInfo != null){
            formView.initForm(formInfo,false,null,true);
            if (scrollView != null){
                // The scroll view is optional and is used only when setScrollView was called
                // beforehand.
                formView.setScrollView(scrollView);
            }

            initDetail();
        }else {
            activity.showToast("界面加载异常");
            activity.dismissLoading();
        }
    }

    private void initDetail(){
        NetResultParser parser = new NetResultParser(activity);
        parser.setKeepLoading(true);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                detailValue = JSON.parseObject(result);
                /**
                 * 在详情JSON先放一个businessId
                 */
                if (detailValue != null){
                    // The id is added only when the detail parsed to an object; a null detail
                    // still goes to setBaseValue, and the chain continues.
                    detailValue.put(VALUEKEY_BUSINESSID, businessId);
                }

                formView.setBaseValue(detailValue);
                initFormViewBaseValue();
            }
        });

        // Department id from local storage, or empty when none was saved.
        String deptGuid = DbEditor.INSTANCE.getString("deptGuid", "");

        // 查询详情
        String requestUri = "data-service/comm-form/fetch?tenant_id=" + BaseApplication.getTenantId() + "&form_guid=" + formCode + "&user_guid=" + BaseApplication.getCurrentUserId()
                + "&dept_guid=" + deptGuid + "&guid=" + businessId;
        // The request carries the tenant, form, user, department and record ids.
        NetWorkMgr.INSTANCE.execCloudInterface(requestUri,true, parser);
    }


    private void initFormViewBaseValue(){
        // prepareBaseValues adds the sources that must finish before the values are filled.
        ArrayList<ObservableSource<Object>> list = new ArrayList<ObservableSource<Object>>();
        formView.prepareBaseValues(list);
        readyToForm(list);
    }

    private void readyToForm(final List<ObservableSource<Object>> list){
        //处理多个任务依赖问题
        if(list.isEmpty()){
            // With no sources, the values are filled at once on the current thread.
            formView.fillValues(detailValue);
            activity.finishLoading();
        }else{
            // mergeDelayError subscribes to every source and holds back errors until all have
            // ended, so one failing source does not cut off the others.
            Observable.mergeDelayError(list).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object value) {
                    if(value != null){
                        LogUtil.info(TAG, value.toString() + " onNext, thread id = " + Thread.currentThread().getId());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    LogUtil.error(TAG,"更新数据时发生异常:" + e.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Even after an error the form is filled with detailValue and the
                            // loading is ended. This runs on the UI thread because the sources may
                            // signal from other threads.
                            formView.fillValues(detailValue);
                            activity.finishLoading();
                        }
                    });
                }

                @Override
                public void onComplete() {

                    LogUtil.info(TAG,"更新基础数据完毕");

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Filling waits for onComplete, so every base value has been prepared.
                            // runOnUiThread moves the view work to the main thread.
                            formView.fillValues(detailValue);
                            activity.finishLoading();
                        }
                    });

                }
            });
        }
    }


    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public void setFormCreator(ICreateForm formCreator){

        if (formCreator != null){
            // A null creator leaves any earlier formInfo unchanged.
            formInfo = formCreator.createForm();
        }

    }

    public void setAssetPath(String assetPath){
        // Reads the asset with the inherited activity as context and parses it as a FormInfo; a
        // null read leaves formInfo unchanged.
        String content = FileUtil.readAssetFile(activity, assetPath);
        if (content != null){
            formInfo = JSON.parseObject(content, FormInfo.class);
        }
    }
}
