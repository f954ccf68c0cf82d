/*
 * Workflow fragment that renders a dynamic form in a FormModuleView. The form definition comes
 * from setFormInfo or setFormCreator, or, when neither gave one, is fetched from the server by
 * formCode. Once the form is built, the view's data loaders run in parallel, and the base values
 * are filled after all of them finish or fail. Because initUI and initData read the fields, every
 * setter must be called before the host activity is created. The fragment listens to EventBus for
 * FormAssociatedEvent from initUI until onDestroy, and getValues gathers both values and photos
 * from the view.
 */
package com.lorsavio.workflow.fragment;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.form.bean.FormAssociatedEvent;
import com.lorsavio.form.bean.FormInfo;
import com.lorsavio.form.util.FormContainer;
import com.lorsavio.form.util.ICreateForm;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WFFormFragment extends AbstractWFFragment {
    private static final String TAG = "WFFormFragment";
    private NestedScrollView scrollView;
    private List<File> photos;
    /**
     * The key in the base values whose string is returned as the business caption.
     */
    public final static String VALUEKEY_BIZCAPTION = "{VALUEKEY_BIZCAPTION}";

    private JSONObject baseValue;
    private FormModuleView formView;
    private String formCode;
    private FormContainer formContainer;
    private FormInfo formInfo;

    @Override
    protected int fetchContentViewResID() {
        return R.layout.fragment_common_formview2;
    }

    @Override
    protected void initUI() {
        EventBus.getDefault().register(this);
        formView=getView().findViewById(R.id.formView);
        // The container is passed only here, so setting it after initUI has no effect on the view.
        formView.setFormContainer(formContainer);
    }

    @Override
    protected void initData() {
        // An explicit or creator-built form wins, and formCode is used only when formInfo is still
        // null.
        if(formInfo!=null){   //已给予界面的情况
            initFormView();
        }else{             //界面交给远程服务器
            initFormByNet();
        }
    }

    /**************************begin数据区 *************************************/
    @Override
    public List<File> getPhotoFiles()
    {
        // Returns the list filled by the last getValues call, and null before the first call.
        return photos;
    }

    @Override
    public JSONObject getValues()
    {
        JSONObject values=new JSONObject();

        // A new list on each call keeps photos from an earlier collection out of the result.
        photos=new ArrayList<>();
        formView.collectValues(values,photos);

        return values;
    }

    @Override
    public boolean isEmpty()
    {
        return !formView.hasValue();
    }

    /**************************end数据区 *************************************/


    /**************************begin界面区 *************************************/

    private void initFormView(){
        if(formInfo!=null){
            formView.setBaseValue(baseValue);
            formView.initForm(formInfo,false,null);

            // The scroll view is optional and is wired only when the host supplied one.
            if(scrollView!=null){
                formView.setScrollView(scrollView);
            }

            ArrayList<ObservableSource<Object>> list = new ArrayList<>();
            // The view appends its asynchronous loaders to the list, and readyToForm waits for
            // them before filling the base values.
            formView.addDataLoaders(list);
            readyToForm(list);
        }else{
            activity.showToast("界面加载异常");
            activity.finishSelf();
        }
    }

    private void readyToForm(List<ObservableSource<Object>> list){
        // With no loaders the values are filled at once, with no progress dialog.
        if(list.isEmpty()){
            if(baseValue!=null){
                formView.fillValues(baseValue);
            }
        }else{
            activity.showProgressDialog("加载界面中...");
            // mergeDelayError runs all loaders and defers any error until every source has ended.
            // Because of this, exactly one of onError or onComplete runs, and both fill the base
            // values and hide the dialog.
            Observable.mergeDelayError(list).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(@NonNull Object o) {
                    // Emitted items are only logged, and the loaders themselves update the form.
                    if (o != null)
                        LogUtil.info(TAG, o.toString() + " onNext, thread id = " + Thread.currentThread().getId());
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    e.printStackTrace();
                    LogUtil.error(TAG, "更新数据时发生异常:" + e.getMessage());
                    // Loaders may finish on a background thread, so the view work is posted to the
                    // UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(baseValue!=null){
                                formView.fillValues(baseValue);
                            }

                            activity.hideProgressDialog();
                        }
                    });
                }

                @Override
                public void onComplete() {
                    LogUtil.info(TAG, "更新基础数据完毕");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(baseValue!=null){
                                formView.fillValues(baseValue);
                            }

                            activity.hideProgressDialog();
                        }
                    });
                }
            });
        }
    }

    private void initFormByNet(){
        activity.showProgressDialog("加载界面中...");

        NetResultParser netResultParser=new NetResultParser(activity);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                // An empty response leaves formInfo null, so initFormView shows the load-error
                // toast and closes the activity.
                if(!TextUtils.isEmpty(data)){
                    JSONObject root=JSON.parseObject(data);

                    // Expects a JSON object with an "items" array of row objects and a "rules"
                    // object.
                    List<JSONObject> items= JsonUtil.parseJsonObjectList(root.getString("items"));
                    formInfo=new FormInfo();
                    formInfo.setRows(items);
                    formInfo.setRules(root.getJSONObject("rules"));
                }

                initFormView();
            }
        });

        // The form code is sent as the form_guid query parameter.
        String formInterface="data-service/comm-form/get-config?form_guid="+formCode;
        NetWorkMgr.INSTANCE.execCloudInterface(formInterface,false,netResultParser);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FormAssociatedEvent event){
        // Events that arrive before initUI has bound the view are dropped.
        if(formView!=null){
            formView.onEvent(event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result is passed to the form view, and super is not called.
        formView.handleActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**************************end界面区 *************************************/

    /**************************begin流程相关*************************************/
    @Override
    public String getBizKey() {
        // Returns one of two fixed keys, chosen by whether the build is configured for the test
        // environment.
        boolean isTest= ConfigUtil.isTestEnv();

        if(isTest){
            return "03C1947B93444F6D9895C2A01D89A906";
        }

        return "9CEEAE0DB00B6A1CE050840A06392105";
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
    public String getWFType() {
        // Same value as WF_TYPE_SELECT.
        return "select";
    }

    @Override
    public String getBizCaption() {
        // Returns null when there are no base values or when they lack the VALUEKEY_BIZCAPTION
        // entry.
        if (baseValue == null) {
            return null;
        } else {
            return baseValue.getString(VALUEKEY_BIZCAPTION);
        }
    }

    /**************************end流程相关*************************************/

    /**************************begin设置数据*************************************/
    public void setBaseValue(JSONObject values){
        baseValue=values;
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setFormContainer(FormContainer formContainer) {
        this.formContainer = formContainer;
    }

    public void setFormCreator(ICreateForm builder){
        if(builder!=null){
            // A null builder leaves formInfo unchanged, and otherwise the last call between this
            // and setFormInfo wins.
            formInfo=builder.createForm();
        }
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public void setFormInfo(FormInfo formInfo) {
        this.formInfo = formInfo;
    }
    /**************************end设置数据*************************************/
}
