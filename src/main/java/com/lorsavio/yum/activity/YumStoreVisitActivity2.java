/*
 * Drives one store-visit screen on Android. It shows the store header, loads the visit's side data
 * through several RxJava loaders that run in parallel, and then reveals the panel with buttons
 * that match the visit state. Starting a visit passes through a location permission check and a
 * location fix, then either a direct begin submission or a prepare page; ending passes through a
 * status page whose result closes the screen. An in-visit leave is checked for approval, timed by
 * its own handler and closed with a rest-time update. Network callbacks, timers, onActivityResult
 * and the step grid all share fields such as visitState, visitStartMillis, restStartMillis,
 * visitGuid and restGuid.
 */
package com.lorsavio.yum.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.common.visitstep.AbstractVisitStepActivity;
import com.lorsavio.lib.common.visitstep.VisitStepAction;
import com.lorsavio.lib.common.visitstep.VisitStepActionFactory;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.activity.ZoomableImgShowActivity;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.LinearLayoutListView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.component.view.WarpLinearLayout;
import com.lorsavio.lib.form.FormLauncher;
import com.lorsavio.lib.form.activity.FormActivity;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryCnd;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.locate.support.LocationReceiver;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.workflow.adapter.ApprovePictrueSelectAdapter2;
import com.lorsavio.lib.component.view.ExpandGridView;
import com.lorsavio.yum.activity.visit.StorePersonInfoDetailActivity;
import com.lorsavio.yum.activity.visit.VisitPrepareActivity;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.bean.visit.CentreRulePro;
import com.lorsavio.yum.bean.visit.EmpVisitRuleContentDetailDto;
import com.lorsavio.yum.bean.visit.RuleContentItem;
import com.lorsavio.yum.bean.visit.RuleDetail;
import com.lorsavio.yum.bean.visit.VisitNeedsBean;
import com.lorsavio.yum.data.YumInitData;
import com.lorsavio.yum.formcreator.YumEditStoreAddrFormCreator;
import com.lorsavio.yum.formcreator.YumRestSubmitFormCreator;
import com.lorsavio.yum.locateaction.YumCheckVisitLocateAction;
import com.lorsavio.yum.utils.YumVisitUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Visit screen for a single store. The intent must carry the store as a serializable YumStoreInfo
 * under EXTRA_DATA, or the screen closes right away. It extends the visit-step base activity, so
 * the step actions it launches can ask canExecuteStep whether they may run and getVisitState what
 * phase the visit is in.
 */
public class YumStoreVisitActivity2 extends AbstractVisitStepActivity {


    private LinearLayout taotaijiGroup;
    private LinearLayout mendianKucunGroup;

    /**
     * Department guid read from local storage in initData and passed along when a visit begins
     * without the prepare page.
     */
    private String deptGuid;

    private CommonImageView storeImageView;

    private TextView storeImageBtn;
    private ImageView addrBtn;
    private TextView storeNameView;
    private TextView levelView;
    private TextView addrView;
    private TextView masterView;
    private TextView storeCodeView;
    private TextView leaveTimeView;
    private View leaveEndBtnLayout;

    private View visitInfoLayout2;
    private TextView visitTipsView;
    private WarpLinearLayout personListLayout;

    private ExpandGridView xingxiangGrid;
    private ExpandGridView chenlieGrid;
    private ExpandGridView peixunGrid;
    private  ExpandGridView priceManagerGrid;
    private  LinearLayout finalPriceGroup;

    private ApprovePictrueSelectAdapter2 xingxiangAdapter;
    private ApprovePictrueSelectAdapter2 chenlieAdapter;
    private ApprovePictrueSelectAdapter2 peixunAdapter;
    private ApprovePictrueSelectAdapter2 priceManagerAdapter;

    private View finalPriceLayout;

    private View priceManagerLayout;

    private ExpandGridView visitGrid;
    private View xingxiangLayout;
    private View chenlieLayout;
    private View kucunLayout;
    private View taotaijiLayout;
    private View peixunLayout;
    private View jingpinXinxiLayout;

    private View contentLayout;

    private LinearLayout mendianZhuxiaoGroup;
    private View mendianZhuxiaoLayout;
    private LinearLayout mendianXiaoliangGroup;
    private LinearLayout jingpinxinxiGroup;
    private View mendianXiaoliangLayout;
    private View storeInfoLayout;
    private TextView problemTextView;
    private View problemLayout;

    /**
     * Store guid from the EXTRA_STOREID extra. It keys the step execution records, every query and
     * the per-store image directory.
     */
    private String storeGuid;

    /**
     * Guid of today's leave record. It is filled by the leave query in loadVisitData or by
     * checkLeaveApproval, and it must be non-empty before the leave-end button will submit.
     */
    private String restGuid;
    /**
     * Guid of the running visit record. When it is empty the visit has not started yet, the
     * leave-start button refuses, and step actions receive an empty guid.
     */
    private String visitGuid;
    private String planGuid;

    private String userName;

    /**
     * Visit type from EXTRA_VISITTYPE, forwarded unchanged to the prepare, begin and status pages.
     */
    private int visitType;
    /**
     * Tab that opened this screen; defaults to 1. When it is 1, the start button first checks
     * whether the plan has expired. finishSelf always hands it back so the caller knows which tab
     * to refresh.
     */
    private int tabType;
    /**
     * Configured start and end modes, read in initData with defaults 2 and 3. Stored values of
     * zero or below are replaced by those defaults. A startAction of 5 skips the prepare page;
     * endAction picks which of location, image and remark the end page shows.
     */
    private int startAction;
    private int endAction;

    private YumStoreInfo storeInfo;

    /**
     * Set once any visit or step result arrives. It makes finishSelf report RESULT_OK instead of
     * RESULT_CANCELED.
     */
    private boolean visitDone;

    @Override
	public int getVisitState() {
        return visitState;
    }

    @Override
    public boolean canExecuteStep(int pos, VisiSteps step) {
        // For position 0 the first step is always the allowed one. For a later position, the loop
        // stops at the first required step that is still unexecuted, or runs up to pos itself.
        // Example: steps A (required, done), B (optional), C (required, not done), D. Tapping D
        // stops the loop at C, so the user is told to run C first. The adapter wraps the same
        // visitSteps list, so getItem(idx) and visitSteps.get(idx) name the same step.
        VisiSteps vs = null;
        if(stepsAdapter != null) {
            if(pos == 0) {
                vs = stepsAdapter.getItem(pos);
            }
            else {
                int idx = 0;
                for (idx = 0; idx < pos; idx++) {
                    //非必须，为true，已经完成
                    VisiSteps ps = visitSteps.get(idx);
                    if(ps.getRequired() == 0) {
                        continue;
                    }
                    if (ps.isVisitStepExecuted(storeGuid) == false) {
                        break;
                    }
                }
                vs = stepsAdapter.getItem(idx);
            }
        }
        // vs stays null when no adapter was built, which happens when the step configuration
        // failed to load.
        if (vs == null) {
            CommonTools.showAlertDialog(this, "提示", "拜访步骤配置错误！", false, null);
            return false;
        }
        // Only the step the scan settled on may run, and only if it has not already run for this
        // store.
        if (vs.getStep_item_guid().equals(step.getStep_item_guid())) {
            if (vs.isVisitStepExecuted(storeGuid)) {
                CommonTools.showAlertDialog(this, "提示", "该动作已完成！", false, null);
                return false;
            }
            return true;
        }
        CommonTools.showAlertDialog(this, "提示", "请先执行" + vs.getTitle(), false, null);
        return false;
    }

    /**
     * Visit phase: 0 means not started, 1 means in progress, and any other value means ended. It
     * drives the buttons, the timers and whether steps can appear done.
     */
    private int visitState;
    /**
     * Wall-clock start of the current leave, or 0 when no leave is running. It is persisted
     * through YumVisitUtils, so a leave that was started survives reopening the screen.
     */
    private long restStartMillis;
    /**
     * Wall-clock start of the visit, taken from the visit record or the begin callback. While it
     * is 0 or below, the visit timer only reschedules itself.
     */
    private long visitStartMillis;
    /**
     * Length in milliseconds of a leave already ended during this visit, as stored by
     * submitRestEnd under the same key.
     */
    private long savedLeaveTime;
    /**
     * Elapsed visit time, recomputed each second by the visit timer and sent to the end-visit
     * page.
     */
    private long durationMillis;

    /**
     * Last fix delivered by the location client when a visit was started from this screen; the
     * end-visit page receives it. It stays null if no fix arrived in this session.
     */
    private LocationInfo locationInfo;

    private TextView visitTimeView;
    private TextView contentRemarkView;

    private View panelScrollView;

    private View visitStartBtn;
    private View visitEndBtnLayout;
    private TextView leaveEndBtn;
    private View leaveStartBtn;

    private TextView lastVisitNameView;
    private TextView lastVisitDurationView;
    private TextView lastVisitDateView;

    private LinearLayoutListView stepsList;
    private List<VisiSteps> visitSteps = new ArrayList<>();
    private VisitStepsAdapter stepsAdapter;

    private File imageFile;
    private File imageDir;

    private String empGuid;

    /**
     * Texts shown in the remark panel. Each starts as "无" and is replaced only when its loader
     * finds a non-empty value. remarkTab picks which one is displayed, and its default of 4
     * selects the stock alert.
     */
    private String chanceRemark = "无";
    private String lastRemark = "无";
    private String alertText = "无";
    private int remarkTab = 4;


    /**
     * Image URLs behind the four picture grids. The click handlers open the viewer on these same
     * lists, so they must stay in step with the adapters built in loadVisitRules.
     */
    private List<String> xingxiangImages = new ArrayList<>(); // 形象陈列
    private List<String> chenlieImages = new ArrayList<>();  //产品陈列
    private List<String> peixunImages = new ArrayList<>(); //员工培训
    private List<String> priceManagerImages = new ArrayList<>(); //价格管理

    /**
     * True when the visit rules returned today's content. Together with the last visit date, it
     * decides whether the content section or the info section is shown.
     */
    private boolean hasTodayContent = false;

    private boolean hasStoreImage;
    /**
     * True while a store-photo change awaits approval. It changes the photo button text and blocks
     * new photos.
     */
    private boolean imageAudited;

    /**
     * Whether captured photos get a watermark. It reads the water_mark_open setting, which
     * defaults to true.
     */
    private boolean watermarkEnabled;

    public static void openStoreAddrEdit(Activity act, BaseStoreInfo sib) {
        // Users outside the field role always get the address update page (request 104).
        // Field-role users get the address form (request 103) when the store has a valid location,
        // and the update page otherwise. onActivityResult ignores results for 103 and refreshes
        // the header only for 104.
        String storeGuid = sib.getGuid();
        if(YumVisitUtils.isNotFieldRole()) {
            Intent intent = new Intent(act, YumStoreAddrUpdateActivity.class);
            intent.putExtra("EXTRA_DATA", storeGuid);
            intent.putExtra("EXTRA_CONTENT", sib.getCode());
            intent.putExtra("param", sib.getName());
            act.startActivityForResult(intent, 104);
        }
        else {
            if (sib.isLocateValid()) {
                YumEditStoreAddrFormCreator creator = new YumEditStoreAddrFormCreator();
                creator.setStoreGuid(storeGuid);
                creator.setStore_code(sib.getCode());
                creator.setUser_name(BaseApplication.getUserName());
                creator.setStore_name(sib.getName());
                creator.setPerf_center_id(DbEditor.INSTANCE.getString("yum_performance_centerid", ""));
                creator.setPerformance(DbEditor.INSTANCE.getString("yum_performance_center", ""));
                creator.setAcctg_center_id(DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
                creator.setAccounting(DbEditor.INSTANCE.getString("yum_accounting_center", ""));
                FormActivity.startWithParams(act, creator, null, 103); // 调用表单界面 修改门店地址
            } else {
                Intent intent = new Intent(act, YumStoreAddrUpdateActivity.class);
                intent.putExtra("EXTRA_DATA", storeGuid);
                intent.putExtra("EXTRA_CONTENT", sib.getCode());
                intent.putExtra("param", sib.getName());
                act.startActivityForResult(intent, 104);
            }
        }
    }

    private void startVisitIfLocated() {
        // Without a valid store location, a visit cannot start and only a tip is shown. Clearing
        // forceAddrEdit makes startLocate take the visit branch rather than the address-edit
        // branch.
        if(!storeInfo.isLocateValid()) { //没有地址
            showNoAddressTip();
        }
        else {
            forceAddrEdit = false;
            checkLocationPermission();
        }
    }

    private void checkLeaveApproval() {
        // Looks up today's leave record for this store and employee and acts on its audit status.
        // Status 4 starts the leave, but only if none is running already. Status 3 reports a
        // rejection, any other status reports that approval is pending, and no record at all asks
        // the user to apply for leave first.
        showProgressDialog("数据请求中...");
        NetQueryResultParser parser = new NetQueryResultParser(this);
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo result) {
                JSONObject jo = result.fetchJsonResult();
                if(jo != null) {
                    // Keeps the record's guid so submitRestEnd can update this leave later.
                    restGuid = jo.getString("guid");
                    int audit_status = jo.getIntValue("audit_status");
                    if(audit_status == 4 && restStartMillis <= 0) {
                        beginVisit();
                    }
                    else if (audit_status == 3) {
                        showToast("请假审批未通过！");
                    }
                    else {
                        showToast("请假暂未审批！");
                    }
                }
                else {
                    showToast("请先进行店内请假！");
                }
            }
        });
        //查询当日请假数据
        QueryInfo info = new QueryInfo.Builder("FF77EB1E262E448FAD72149EDB1A5FAC").addCondition(new QueryCnd("store_guid", "=", storeGuid)).addCondition(new QueryCnd("emp_guid", "=", empGuid)).build();
        // The query is anchored at the visit start time once the visit has begun, and at midnight
        // today before that.
        info.addParameter("data_time", visitStartMillis > 0? DateUtil.formatDateTime(visitStartMillis) : DateUtil.getTodayDate() + " 00:00:00");
        NetQueryMgr.queryOne(info, parser);
    }

    /**
     * Chooses what startLocate does after the permission check. The address button sets it true;
     * starting a visit sets it false.
     */
    boolean forceAddrEdit = false;

    private void submitStoreImageApply() {
        // Sends the captured photo into an approval workflow instead of changing the store
        // directly. onActivityResult takes this path only for field-role users whose store already
        // has a photo. The process key depends on whether the stored role name equals "督导".
        if(imageFile != null && imageFile.exists()) {
            String procKey = "督导".equals(DbEditor.INSTANCE.getString("rolesName", "")) ? "bs_workflow_1b" : "bs_workflow_4b";
            
            JSONObject data = new JSONObject();
            data.put("emp_guid", BaseApplication.getUserGuid());
            data.put("store_guid", storeGuid);
            data.put("image", FileUtil.getImageName(imageFile.getName()));
            data.put("user_name",BaseApplication.getUserName());
            data.put("store_name",storeInfo.getName());
            data.put("perf_center_id", DbEditor.INSTANCE.getString("yum_performance_centerid", ""));
            data.put("performance",DbEditor.INSTANCE.getString("yum_performance_center",""));
            data.put("acctg_center_id", DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
            data.put("accounting", DbEditor.INSTANCE.getString("yum_accounting_center",""));

            JSONObject workFlowObject = new JSONObject();
            workFlowObject.put("type", "custom");
            workFlowObject.put("processKey", procKey);
            workFlowObject.put("bizKey", "7ABF386E083281F2E050840A0639581B");
            workFlowObject.put("empName", BaseApplication.getUserName());
            workFlowObject.put("bizParam", "f3f4895575c7471aa4bb24dd38b105c3");


            NetResultParser parser = new NetResultParser(YumStoreVisitActivity2.this);
            parser.setSuccessCallback(new SuccessCallback() {
                @Override
                public void doWhenSucc(String result) {
                    // After submission the button shows the pending state, and imageAudited makes
                    // takeStorePhoto refuse further captures until the screen reloads that status.
                    showErrorToast("提交成功");
                    imageAudited = true;
                    storeImageBtn.setText("审核中");
                }
            });

            List<File> files = new ArrayList<>();
            files.add(imageFile);

            NetWorkMgr.INSTANCE.execCloudInsertForWorkflow("bs_store_image_apply", null, data,
                    workFlowObject,
                    files, parser);
        }
        else {
            showToast("图片不存在，请重新采集");
        }
    }

    /**
     * Opens the camera page with request 102, whose result is handled in onActivityResult. While a
     * change is pending, nothing opens; the toast appears only when forStore is true, and this
     * screen passes false. A null file means no external storage directory was available. Here the
     * per-store image directory is passed as the output.
     */
    public static void takeStorePhoto(BaseActivity act, boolean auditing, File imageFile, boolean forStore, boolean watermarkEnabled) {
        if (auditing) {
            if(forStore) {
                act.showToast("审核中！");
            }
        } else {
            if(imageFile == null){
                act.showToast("SD卡不可用，请检查SD卡！");
            }
            else {
                Intent intent = new Intent(act, CommonTakeImgActivity.class);
                intent.putExtra("output", imageFile.getPath());
                intent.putExtra("IS_NEED_WATER", watermarkEnabled);
                act.startActivityForResult(intent, 102);
            }
        }
    }

    final void submitVisitWithLocation(LocationInfo info) {
        // Mode 5 records the visit start at once without the prepare page. Its callback marks the
        // visit as running, takes recordId as the start time, and calls onVisitStepResult to start
        // the timer and swap the buttons. Every other mode opens the prepare page with request
        // 100.
        if(startAction == 5) {
            //只需要提交拜访开始数据
            YumVisitStatusSubmitActivity2.beginVisit(this, visitType, empGuid, userName, deptGuid, storeGuid, storeInfo.getName(), info, storeInfo,
                    false, false, false, null, null, planGuid, new YumVisitStatusSubmitActivity2.IVisitCallback() {
                        @Override
                        public void onComplete(int errcode, String msg, long recordId) {
                            visitState = 1;
                            visitStartMillis = recordId;
                            onVisitStepResult(false, 0, false);
                        }
                    });
        }
        else {
            launchVisitPage(info, true, 100);
        }
    }

    private void launchVisitPage(LocationInfo info, boolean start, int requestCode) {
        // A start request opens the prepare page. An end request opens the status page with the
        // location, the elapsed time and flags that control which fields it shows.
        if(start) {
            Intent intent = new Intent(this, VisitPrepareActivity.class);
            intent.putExtra("store_guid", storeGuid);
            intent.putExtra("store_name", storeInfo.getName());
            intent.putExtra("visit_type", visitType);
            intent.putExtra("EXTRA_DATA", storeInfo);
            intent.putExtra("visit_type", visitType);

            startActivityForResult(intent, requestCode);

        }
        else {
            Intent intent = new Intent(this, YumVisitStatusSubmitActivity2.class);
            intent.putExtra("EXTRA_ISSTARTVISIT", start);
            intent.putExtra("store_id", storeGuid);
            intent.putExtra("store_name", storeInfo.getName());
            intent.putExtra("visit_type", visitType);
            intent.putExtra("EXTRA_LOCATIONINFO", info);
            intent.putExtra("EXTRA_TIME", durationMillis);
            intent.putExtra("planguid", planGuid);
			intent.putExtra("EXTRA_DATA", storeInfo);
            if(start) {
                if(startAction == 1) {
                    intent.putExtra("EXTRA_SHOWLOCATE", false);
                    intent.putExtra("EXTRA_SHOWIMAGE", true);
                    intent.putExtra("EXTRA_SHOWREMARK", false);
                }
                else if(startAction == 2) {
                    intent.putExtra("EXTRA_SHOWLOCATE", true);
                    intent.putExtra("EXTRA_SHOWIMAGE", true);
                    intent.putExtra("EXTRA_SHOWREMARK", false);
                }
                else if(startAction == 3) {
                    intent.putExtra("EXTRA_SHOWLOCATE", true);
                    intent.putExtra("EXTRA_SHOWIMAGE", true);
                    intent.putExtra("EXTRA_SHOWREMARK", true);
                }
                else {
                    intent.putExtra("EXTRA_SHOWLOCATE", true);
                    intent.putExtra("EXTRA_SHOWIMAGE", false);
                    intent.putExtra("EXTRA_SHOWREMARK", false);
                }
            }
            else {
                // endAction table: 1 shows only the image, 2 shows location and image, 3 shows
                // location, image and remark, 5 shows nothing, and any other value shows only
                // location.
                if(endAction == 1) {
                    intent.putExtra("EXTRA_SHOWLOCATE", false);
                    intent.putExtra("EXTRA_SHOWIMAGE", true);
                    intent.putExtra("EXTRA_SHOWREMARK", false);
                }
                else if(endAction == 2) {
                    intent.putExtra("EXTRA_SHOWLOCATE", true);
                    intent.putExtra("EXTRA_SHOWIMAGE", true);
                    intent.putExtra("EXTRA_SHOWREMARK", false);
                }
                else if(endAction == 3) {
                    intent.putExtra("EXTRA_SHOWLOCATE", true);
                    intent.putExtra("EXTRA_SHOWIMAGE", true);
                    intent.putExtra("EXTRA_SHOWREMARK", true);
                }
                else if(endAction == 5) {
                    intent.putExtra("EXTRA_SHOWLOCATE", false);
                    intent.putExtra("EXTRA_SHOWIMAGE", false);
                    intent.putExtra("EXTRA_SHOWREMARK", false);
                }
                else {
                    intent.putExtra("EXTRA_SHOWLOCATE", true);
                    intent.putExtra("EXTRA_SHOWIMAGE", false);
                    intent.putExtra("EXTRA_SHOWREMARK", false);
                }
            }
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Builds six loaders that emit no items and only complete. mergeDelayError waits for all of
     * them before the panel is revealed. Loaders that touch views subscribe on the main thread.
     * The remarks, stock-alert and step loaders run on new threads and hand view work back through
     * runOnUiThread. Each network loader completes from its parser's completion callback, so the
     * merge waits for the response itself and not only for the request being sent.
     */
    private void loadVisitData() {
        final Observable remarksLoad = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter e) throws Exception {
                final JSONObject param = new JSONObject();
                param.put("store_guid", storeGuid);
                NetResultParser parser = new NetResultParser(YumStoreVisitActivity2.this);
                parser.setShowResultMessage(false);
                parser.setKeepLoading(true);
                parser.setSuccessCallback(new SuccessCallback() {
                    public void doWhenSucc(String result) {
                        try {
                            JSONObject jo = JSON.parseObject(result);
                            // Only the first row of each result array is used. Missing arrays keep
                            // the "无" default, and a parse exception is printed and leaves
                            // whatever was already set.
                            JSONArray ja = jo.getJSONArray("q_chance_point");
                            if(ja != null && !ja.isEmpty()) {
                                JSONObject data = ja.getJSONObject(0);
                                if(data != null) {
                                    chanceRemark = data.getString("chance_point");
                                    if(TextUtils.isEmpty(chanceRemark)) {
                                        chanceRemark = "无";
                                    }
                                }
                            }

                            ja = jo.getJSONArray("q_history_visit_remark");
                            if(ja != null && !ja.isEmpty()) {
                                JSONObject data = ja.getJSONObject(0);
                                if(data != null) {
                                    lastRemark = data.getString("end_remark");
                                    if(TextUtils.isEmpty(lastRemark)) {
                                        lastRemark = "无";
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                parser.setOnCompleteRunnable(new Runnable() {
                    public void run() {
                        e.onComplete();
                    }
                });

                NetWorkMgr.INSTANCE.execGet(null, "get_store_import_info", param, parser, null);
            }
        }).subscribeOn(Schedulers.newThread());

        final Observable lastVisitLoad = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter e) throws Exception {
                //查询上次拜访记录
                NetQueryResultParser parser = new NetQueryResultParser(YumStoreVisitActivity2.this);
                parser.setShowResultMessage(false);
                parser.setKeepLoading(true);
                parser.setQuerySuccListener(new QuerySuccListener() {
                    @Override
                    public void doWhenSucc(QueryResultInfo result) {
                        JSONObject jo = result.fetchJsonResult();
                        String data = "";
                        // Missing fields are shown as "无记录". With no record at all, all three
                        // labels show "无记录" and data stays empty, so the date comparison below
                        // fails.
                        if (jo != null) {
                            data = jo.getString("visit_date");
                            String duration = jo.getString("visit_duration");
                            String empName = jo.getString("emp_name");
                            if(TextUtils.isEmpty(data)) {
                                data = "无记录";
                            }
                            if(TextUtils.isEmpty(duration)) {
                                lastVisitDurationView.setText("上次拜访时长:" + "无记录");
                            }
                            else {
                                lastVisitDurationView.setText("上次拜访时长:" + duration + "分钟");
                            }
                            if(TextUtils.isEmpty(empName)) {
                                empName = "无记录";
                            }
                            lastVisitNameView.setText("上次拜访人:" + empName);
                            lastVisitDateView.setText("上次拜访日期:" + data);
                        } else {
                            lastVisitNameView.setText("上次拜访人:" + "无记录");
                            lastVisitDurationView.setText("上次拜访时长:" + "无记录");
                            lastVisitDateView.setText("上次拜访日期:" + "无记录");
                        }
                        // The content section replaces the info section only when the last visit
                        // happened today (compared as yyyy-MM-dd) and hasTodayContent is true.
                        // loadVisitRules sets that flag, and it is started separately, so this
                        // reads the value the flag holds when this response arrives.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        if (TextUtils.equals(data, sdf.format(new Date(System.currentTimeMillis()))) && hasTodayContent) {
                            visitInfoLayout2.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                        } else {
                            visitInfoLayout2.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }
                    }
                });
                parser.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        e.onComplete();
                    }
                });
                NetQueryMgr.queryOne(new QueryInfo.Builder("75E183ED5BD922BEE050840A06393BCF").addParameter("store_guid", storeGuid).build(), parser);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

        //查询休假数据
        final Observable leaveLoad = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter e) throws Exception {
                NetQueryResultParser parser = new NetQueryResultParser(YumStoreVisitActivity2.this);
                parser.setShowResultMessage(false);
                parser.setKeepLoading(true);
                parser.setQuerySuccListener(new QuerySuccListener() {
                    @Override
                    public void doWhenSucc(QueryResultInfo result) {
                        JSONObject jo = result.fetchJsonResult();
                        if(jo != null) {
                            restGuid = jo.getString("guid");
                        }
                    }
                });
                parser.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        e.onComplete();
                    }
                });
                //查询当日请假数据
                QueryInfo info = new QueryInfo.Builder("FF77EB1E262E448FAD72149EDB1A5FAC").addCondition(new QueryCnd("store_guid", "=", storeGuid)).addCondition(new QueryCnd("emp_guid", "=", empGuid)).build();
                info.addParameter("data_time", visitStartMillis > 0? DateUtil.formatDateTime(visitStartMillis) : DateUtil.getTodayDate() + " 00:00:00");
                NetQueryMgr.queryOne(info, parser);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

        //查询图片审核中数据
        final Observable imageAuditLoad = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter e) throws Exception {
                NetQueryResultParser parser = new NetQueryResultParser(YumStoreVisitActivity2.this);
                parser.setShowResultMessage(false);
                parser.setKeepLoading(true);
                parser.setQuerySuccListener(new QuerySuccListener() {
                    @Override
                    public void doWhenSucc(QueryResultInfo result) {
                        JSONObject jo = result.fetchJsonResult();
                        if(jo != null) {
                            // Any pending photo application (apply_count above 0) puts the photo
                            // button in its pending state. A missing row leaves imageAudited
                            // unchanged.
                            int count = jo.getIntValue("apply_count");
                            imageAudited = count > 0;
                        }
                    }
                });
                parser.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        e.onComplete();
                    }
                });
                QueryInfo info = new QueryInfo.Builder("D6E021F4E6384C28844161AF9DD5D203").addParameter("store_guid", storeGuid).build();
                NetQueryMgr.queryOne(info, parser);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

        final Observable stockAlertLoad = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter e) throws Exception {
                //库存预警信息
                List<JSONObject> alertArray = JsonUtil.parseObjectList(YumInitData.initAlertData());
                String stockAlert = "无";
                for(JSONObject object: alertArray){
                    String customerId=object.getString("customerId");
                    if(customerId==null){
                        continue;
                    }
                    if(customerId.equals(storeInfo.getAgency_guid())){
                        stockAlert="有库存低于下限，请补足库存";
                        break;
                    }
                }
                alertText = stockAlert;
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread());


        final Observable visitStepsLoad = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter e) throws Exception {
                // The step list is replaced by the configured one and sorted by its number,
                // ascending. When the configuration is null, a toast is shown and no adapter is
                // built. findPendingStep then returns null, so ending the visit is not blocked by
                // steps.
                visitSteps = YumInitData.initVisitSteps();
                if (visitSteps == null) {
                    CommonTools.showToastInThread(YumStoreVisitActivity2.this, "拜访步骤获取失败");
                }
                else {
                    Collections.sort(visitSteps, new Comparator<VisiSteps>() {
                        public int compare(VisiSteps lhs, VisiSteps rhs) {
                            return Integer.compare(lhs.getNo(), rhs.getNo());
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list hides the grid but keeps its space, because it is set
                            // to INVISIBLE rather than GONE.
                            if (visitSteps.size() > 0) {
                                stepsAdapter = new VisitStepsAdapter(YumStoreVisitActivity2.this, visitSteps);
                                stepsList.setAdapter(stepsAdapter);
                            } else {
                                stepsList.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread());

        // The order of the list does not affect when the merge completes. Completion waits for all
        // six loaders, and an error from any of them is delivered only after the others finish.
        List<Observable> list = new ArrayList<>();
        list.add(remarksLoad);
        list.add(imageAuditLoad);
        list.add(leaveLoad);
        list.add(lastVisitLoad);
        list.add(stockAlertLoad);
        list.add(visitStepsLoad);
        Observable.mergeDelayError((List) list).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            public void onNext(Object value) {

            }

            // Any loader error closes the screen, because the panel cannot be shown in a
            // consistent state.
            public void onError(Throwable e) {
                showToast("界面处理异常！");
                finishSelf();
            }

            // Runs once, after every loader has completed. It refreshes the buttons and the
            // photo-button text, reveals the panel that was hidden during loading, and redraws the
            // remark text now that all three remark sources are set.
            public void onComplete() {
                YumStoreVisitActivity2.this.logDebug("mergeDelayError onComplete");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateButtonState();
                        panelScrollView.setVisibility(View.VISIBLE);
                        YumStoreVisitActivity2.this.hideProgressDialog();
                        refreshRemarkText();
                    }
                });
            }
        });
    }

    private void initData() {
        // Loads the user and configuration values, then decides the visit phase. Without a visit
        // guid the visit is not started and data loads at once. With one, the visit record is
        // queried for its start time before loadVisitData runs, because the leave query and the
        // timers depend on that time.
        showProgressDialog("加载界面中...");
        empGuid = BaseApplication.getUserGuid();
        userName = BaseApplication.getUserName();
        deptGuid = DbEditor.INSTANCE.getString("deptGuid", "");
        // A leave start saved earlier is restored here, so updateTimers can show an ongoing leave
        // after the screen is reopened.
        restStartMillis = YumVisitUtils.getVisitStartLeaveTime();
        savedLeaveTime = DbEditor.INSTANCE.getLong("{currvisit_leave_time}", 0);

        startAction = DbEditor.INSTANCE.getInt("visit_step_startaction", 2);
        endAction = DbEditor.INSTANCE.getInt("visit_step_endaction", 3);

        // Example: a stored start action of 0 becomes 2, and a stored end action of -1 becomes 3.
        if(startAction <= 0) {
            startAction = 2;
        }
        if(endAction <= 0) {
            endAction = 3;
        }
        
        visitGuid = storeInfo.getVisitGuid();
        if (TextUtils.isEmpty(visitGuid)) {
            visitState = 0;
            visitStartMillis = 0;
            storeInfo.setStartTime(visitStartMillis);
            updateTimers();
            loadVisitData();
        } else {
            visitState = 1;
            NetQueryResultParser parser = new NetQueryResultParser(this);
            parser.setQuerySuccListener(new QuerySuccListener() {
                @Override
                public void doWhenSucc(QueryResultInfo info) {
                    List<JSONObject> jos = info.fetchJsonListResult();
                    // Only the first row is read. An empty result shows an alert, and
                    // loadVisitData is not called, so the panel stays hidden.
                    if(jos != null && !jos.isEmpty()) {
                        JSONObject jo = jos.get(0);
                        visitStartMillis = jo.getLongValue("start_time");
                        storeInfo.setStartTime(visitStartMillis);
                        updateTimers();
                        loadVisitData();
                    }
                    else {
                        AbstractBasicActivity.showAlert(YumStoreVisitActivity2.this, "提示", "查询拜访状态为空:"+visitGuid,false);
                    }
                }
            });
            NetQueryMgr.queryList(new QueryInfo.Builder("229362B7DDAD482AA750A4A65AD82171").addParameter("visit_guid", visitGuid).build(), parser);
        }
    }

    private void refreshRemarkText() {
        // Tab 2 shows the chance note, tab 3 shows the last visit remark, and any other tab value
        // shows the stock alert.
        if(remarkTab == 2) {
            contentRemarkView.setText(chanceRemark);
        }
        else if(remarkTab == 3) {
            contentRemarkView.setText(lastRemark);
        }
        else {
            contentRemarkView.setText(alertText);
        }
    }

    /**
     * Binds the views, fills the store header and wires every click handler. It must run before
     * initData, because initData's updateTimers and loadVisitData write to these views.
     */
    private void initViews() {
        TopBar topbar = findViewById(com.lorsavio.yum.R.id.visit_store_topbar);
        TextView visitEndBtn = findViewById(com.lorsavio.yum.R.id.visit_endbtn);
        leaveEndBtn = findViewById(com.lorsavio.yum.R.id.leave_endbtn);

        final TextView remark2 = findViewById(com.lorsavio.yum.R.id.remark2);
        final TextView remark3 = findViewById(com.lorsavio.yum.R.id.remark3);
        final TextView remark4 = findViewById(com.lorsavio.yum.R.id.remark4);

        TextView restBtn = findViewById(com.lorsavio.yum.R.id.visit_restbtn);

        panelScrollView = findViewById(com.lorsavio.yum.R.id.panel_scrollview);

        contentRemarkView = findViewById(com.lorsavio.yum.R.id.content_remark);

        visitStartBtn = findViewById(com.lorsavio.yum.R.id.visit_startbtn);
        visitEndBtnLayout = findViewById(com.lorsavio.yum.R.id.visit_endbtn_layout);
        visitTimeView = findViewById(com.lorsavio.yum.R.id.visit_time);

        lastVisitNameView = findViewById(com.lorsavio.yum.R.id.visititem_last_name);
        lastVisitDurationView = findViewById(com.lorsavio.yum.R.id.visititem_last_duration);
        lastVisitDateView = findViewById(com.lorsavio.yum.R.id.visititem_last_date);

        //请假开始-结束界面
        leaveStartBtn = findViewById(com.lorsavio.yum.R.id.leave_startbtn);
        leaveTimeView = findViewById(com.lorsavio.yum.R.id.leave_time);
		leaveEndBtnLayout = findViewById(com.lorsavio.yum.R.id.leave_endbtn_layout);

        storeImageView = findViewById(com.vivojsft.vmail.R.id.storeImageView);

        storeImageBtn = findViewById(com.lorsavio.yum.R.id.storeImageBtn);

        storeNameView = findViewById(com.vivojsft.vmail.R.id.storeNameView);
        addrBtn = findViewById(com.lorsavio.yum.R.id.addrBtn);
        levelView = findViewById(com.lorsavio.yum.R.id.levelView);
        addrView = findViewById(com.vivojsft.vmail.R.id.addrView);
        masterView = findViewById(com.lorsavio.yum.R.id.masterView);
        storeCodeView = findViewById(com.vivojsft.vmail.R.id.storeCodeView);


        visitInfoLayout2 = findViewById(com.lorsavio.yum.R.id.visitInfoLayout2);
        visitTipsView = findViewById(com.lorsavio.yum.R.id.visititem_info_tips);
        personListLayout = findViewById(com.lorsavio.yum.R.id.person_list_layout);

        xingxiangLayout = findViewById(com.lorsavio.yum.R.id.xingxiang_layout);
        xingxiangGrid = findViewById(com.lorsavio.yum.R.id.pictrue_list_view);
        // Each picture grid opens the zoomable viewer over its own backing list, at the tapped
        // index.
        xingxiangGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZoomableImgShowActivity.startImageViewerDefault(YumStoreVisitActivity2.this, xingxiangImages, position, false,1,1);
            }
        });

        chenlieGrid = findViewById(com.lorsavio.yum.R.id.pictrue_list_view_chenlie);
        chenlieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZoomableImgShowActivity.startImageViewerDefault(YumStoreVisitActivity2.this, chenlieImages, position, false,1,1);
            }
        });

        peixunGrid = findViewById(com.lorsavio.yum.R.id.pictrue_list_view_peixun);
        peixunGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZoomableImgShowActivity.startImageViewerDefault(YumStoreVisitActivity2.this, peixunImages, position, false,1,1);
            }
        });

        priceManagerGrid = findViewById(com.lorsavio.yum.R.id.pictrue_list_view_pricemanager);
        priceManagerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZoomableImgShowActivity.startImageViewerDefault(YumStoreVisitActivity2.this, priceManagerImages, position, false,1,1);
            }
        });

        visitGrid = findViewById(com.lorsavio.yum.R.id.pictrue_list_view_visit);

        xingxiangLayout = findViewById(com.lorsavio.yum.R.id.xingxiang_layout);
        chenlieLayout = findViewById(com.lorsavio.yum.R.id.chenlie_layout);
        kucunLayout = findViewById(com.lorsavio.yum.R.id.kucun_layout);
        taotaijiLayout = findViewById(com.lorsavio.yum.R.id.taotaiji_layout);
        peixunLayout = findViewById(com.lorsavio.yum.R.id.peixun_layout);
        mendianZhuxiaoLayout = findViewById(com.lorsavio.yum.R.id.mendian_zhuxiao_layout);
        mendianXiaoliangLayout = findViewById(com.lorsavio.yum.R.id.mendian_xiaoliang_layout);
        jingpinXinxiLayout = findViewById(com.lorsavio.yum.R.id.jingpin_xinxi_layout);


        storeInfoLayout = findViewById(com.lorsavio.yum.R.id.store_info_layout);
        priceManagerLayout = findViewById(com.lorsavio.yum.R.id.price_manager_layout);
        finalPriceLayout = findViewById(com.lorsavio.yum.R.id.final_price_layout);
        problemLayout = findViewById(com.lorsavio.yum.R.id.problem_layout);


        taotaijiGroup = findViewById(com.lorsavio.yum.R.id.taotaiji_group);
        mendianKucunGroup = findViewById(com.lorsavio.yum.R.id.mendiankucun_group);
        mendianZhuxiaoGroup = findViewById(com.lorsavio.yum.R.id.mendian_zhuxiao_group);
        mendianXiaoliangGroup = findViewById(com.lorsavio.yum.R.id.mendian_xiaoliang_group);
        jingpinxinxiGroup = findViewById(com.lorsavio.yum.R.id.jingpinxinxi_group);
        finalPriceGroup = findViewById(com.lorsavio.yum.R.id.final_price_group);

        problemTextView = findViewById(com.lorsavio.yum.R.id.problem_tv);

        contentLayout = findViewById(com.lorsavio.yum.R.id.content_layout);

        // Null header fields are shown as empty text after their labels. The customer level is
        // appended as it is.
        String addr = storeInfo.getAddress();
        if (addr == null) {
            addr = "";
        }
        String master = storeInfo.getMaster();
        if (master == null) {
            master = "";
        }
        String storeCode = storeInfo.getCode();
        if (storeCode == null) {
            storeCode = "";
        }
        storeNameView.setText(storeInfo.getName());
        addrView.setText("地址:" + addr);
        masterView.setText("店主:" + master);
        storeCodeView.setText("门店编码:" + storeCode);
        levelView.setText("客户级别:" + storeInfo.getCustom_level());
        storeImageView.setDefaultImageResId(com.lorsavio.yum.R.drawable.storeicon_default2);
        storeImageView.setCircularImage(true);
        storeImageView.setCircularMode(2);
        String imageUri = storeInfo.getImage();
        // hasStoreImage decides whether tapping the header image opens the viewer, and which text
        // the photo button shows.
        if(!TextUtils.isEmpty(imageUri)) {
            hasStoreImage = true;
            storeImageView.loadScaledUrl(imageUri);
        }
        storeImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //查看门店照片
                if(!hasStoreImage) {
                    return;
                }
                String imageUri = storeInfo.getImage();
                if(TextUtils.isEmpty(imageUri)) {
                    return;
                }
                // The stored value is turned into a full URL before the single-image viewer opens
                // on it.
                imageUri = ImageHelper.buildImageUrl(imageUri, false);
                List<String> images = new ArrayList<>();
                images.add(imageUri);
                ZoomableImgShowActivity.startImageViewerDefault(YumStoreVisitActivity2.this, images, 0, false, 1, 1);
            }
        });

        restBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //请假
                YumRestSubmitFormCreator creator = new YumRestSubmitFormCreator();
                creator.setStoreGuid(storeGuid);
                FormLauncher.startFormClass(YumStoreVisitActivity2.this, YumCommonFormSubmitActivity.class, creator, "门店请假", null);
            }
        });

        storeImageBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //拍照，编辑门店照
                takeStorePhoto(YumStoreVisitActivity2.this, imageAudited, imageDir, false, watermarkEnabled);
            }
        });

        addrBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //编辑门店地址
                forceAddrEdit = true;
                checkLocationPermission();
            }
        });

        topbar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        remark2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each remark tab highlights itself in blue, resets the other two to black, and
                // redraws the text for the chosen source.
                remarkTab = 2;
                remark2.setTextColor(getResources().getColor(com.lorsavio.yum.R.color.text_blue));
                remark3.setTextColor(getResources().getColor(com.lorsavio.yum.R.color.text_black));
                remark4.setTextColor(getResources().getColor(com.lorsavio.yum.R.color.text_black));
                refreshRemarkText();
            }
        });

        remark3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkTab = 3;
                remark2.setTextColor(getResources().getColor(com.lorsavio.yum.R.color.text_black));
                remark3.setTextColor(getResources().getColor(com.lorsavio.yum.R.color.text_blue));
                remark4.setTextColor(getResources().getColor(com.lorsavio.yum.R.color.text_black));
                refreshRemarkText();
            }
        });

        remark4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkTab = 4;
                remark2.setTextColor(getResources().getColor(com.lorsavio.yum.R.color.text_black));
                remark3.setTextColor(getResources().getColor(com.lorsavio.yum.R.color.text_black));
                remark4.setTextColor(getResources().getColor(com.lorsavio.yum.R.color.text_blue));
                refreshRemarkText();
            }
        });

        findViewById(com.lorsavio.yum.R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visits opened from tab 1 first confirm on the server that their plan has not
                // expired. Other tabs go straight to the location check.
                if(tabType == 1) {
                    checkPlanOverdue();
                }
                else {
                    startVisitIfLocated();
                }
            }
        });
        visitEndBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果是请假状态，则只能点击恢复拜访
                if (restStartMillis > 0) {
                    AbstractBasicActivity.showAlert(YumStoreVisitActivity2.this, "提示", "请先恢复拜访！", false);
                } else {
                    VisiSteps vs = findPendingStep();
                    if (vs != null) {
                        AbstractBasicActivity.showAlert(YumStoreVisitActivity2.this, "提示", "需要执行" + vs.getTitle() + "才能结束拜访！", false);
                    } else {
                        launchVisitPage(locationInfo, false, 101);
                    }
                }
            }
        });


        leaveStartBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A leave can only start inside a started visit.
                if (TextUtils.isEmpty(visitGuid)) {
                    AbstractBasicActivity.showAlert(YumStoreVisitActivity2.this, "提示", "请开始拜访检查！", false);
                    return;
                }
                checkLeaveApproval();
            }
        });
        leaveEndBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // An empty restGuid means no leave record was found while loading or while
                // checking approval.
                if(TextUtils.isEmpty(restGuid)) {
                    showToast("操作异常，请重新进入本界面");
                }
                else {
                    submitRestEnd();
                }
            }
        });

        stepsList = findViewById(com.lorsavio.yum.R.id.scroll_view);
        // Steps are laid out four per row with white 15-unit dividers.
        stepsList.setColunmCount(4);
        stepsList.setDividerColor(0xffffffff);
        stepsList.setDividerHeight(15F);


    }

    /**
     * Sets both timer labels for the restored state, without starting any handler. During a leave,
     * the visit time stays frozen at the leave start. Example: visit start 1,000,000 ms and leave
     * start 1,090,000 ms show a 90,000 ms visit. A negative difference shows as zero.
     */
    private void updateTimers() {
        //初始化计时
        if(restStartMillis > 0) {
            long diff = restStartMillis - visitStartMillis;
            if(diff  < 0) {
                diff = 0;
            }
            String info = DateUtil.formatDuration(diff);
            visitTimeView.setText(info + "s");
            leaveStartBtn.setVisibility(View.GONE);
            leaveEndBtnLayout.setVisibility(View.VISIBLE);
        }
        else {
            // When a leave already ended in this visit, the leave-start button stays hidden and
            // the recorded leave length is shown without an end button, so the visit allows no
            // second leave.
            if(savedLeaveTime > 0) {
                leaveStartBtn.setVisibility(View.GONE);
                leaveEndBtnLayout.setVisibility(View.VISIBLE);
                leaveEndBtn.setVisibility(View.GONE);
                String info = DateUtil.formatDuration(savedLeaveTime);
                leaveTimeView.setText(info + "s");
            }
        }
    }

    private void updateButtonState() {
        // Before a visit and after one ends, the stored step execution for this store is cleared,
        // so the next visit begins with every step pending.
        if (visitState == 0) {//还未拜访状态
            VisiSteps.clearVisitStepExecInfo(storeGuid);
            visitStartBtn.setVisibility(View.VISIBLE);
            visitEndBtnLayout.setVisibility(View.GONE);
        } else if (visitState == 1) {//拜访中
            visitStartBtn.setVisibility(View.GONE);
            visitEndBtnLayout.setVisibility(View.VISIBLE);
        }
        else {//拜访结束
            VisiSteps.clearVisitStepExecInfo(storeGuid);
            visitStartBtn.setVisibility(View.VISIBLE);
            visitEndBtnLayout.setVisibility(View.GONE);
        }

        View infoLayout = findViewById(com.lorsavio.yum.R.id.visitInfoLayout);
        // The string resource project_enable_startvisit set to "false" hides the visit info area.
        // Any other value shows it.
        if ("false".equals(getString(com.lorsavio.yum.R.string.project_enable_startvisit))) {//控制是否显示拜访信息区域
            infoLayout.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
        }

        // Text priority for the photo button: a pending approval comes first, then whether a photo
        // exists.
        if(imageAudited) {
            storeImageBtn.setText("审核中");
        }
        else if(hasStoreImage) {
            storeImageBtn.setText("修改门店照");
        }
        else {
            storeImageBtn.setText("采集门店照");
        }
    }

    /**
     * Returns the first required step, in sorted order, that has not run for this store. It
     * returns null when every required step has run or when no adapter was built.
     */
    private VisiSteps findPendingStep() {
        VisiSteps vs = null;
        if (stepsAdapter != null) {
            for(VisiSteps v: visitSteps) {
                //非必须，跳过
                if(v.getRequired() == 0) {
                    continue;
                }
                if (v.isVisitStepExecuted(storeGuid)) {
                    continue;
                } else {
                    vs = v;
                    break;
                }
            }
        }
        return vs;
    }


    /**
     * Handles every visit or step result and sets visitDone, so closing the screen reports
     * success. For step results, requestCode is used as an index into visitSteps; an index past
     * the end marks no step. Setting the same adapter again forces the grid to redraw its done and
     * pending icons.
     */
    private void onVisitStepResult(boolean isSteps, int requestCode, boolean finish) {
        visitDone = true;
        if (isSteps) {
            //将相应拜访节点置为完成，并刷新界面
            if(visitSteps != null && requestCode < visitSteps.size()) {
                VisiSteps vs = visitSteps.get(requestCode);
                if (vs != null) {
                    vs.completeVisitStep(storeGuid);
                }
            }
            if (finish) {
                finishSelf();
            }
            else {
                if (stepsAdapter != null) {
                    stepsList.setAdapter(stepsAdapter);
                }
            }
        } else {
            // A running visit starts its once-per-second timer after a one-second delay and swaps
            // the start button for the end controls. Any other state stops the timer and shows the
            // start button again.
            if (visitState == 1) {
                visitTimerHandler.sendEmptyMessageDelayed(0, 1000);
                visitStartBtn.setVisibility(View.GONE);
                visitEndBtnLayout.setVisibility(View.VISIBLE);
            } else {
                visitTimerHandler.removeMessages(0);
                visitStartBtn.setVisibility(View.VISIBLE);
                visitEndBtnLayout.setVisibility(View.GONE);
            }
            if (finish) {
                finishSelf();
            }
        }
    }

    private void checkLocationPermission() {
        // Only fine location is checked, but both coarse and fine are requested under code 111.
        // onRequestPermissionsResult reacts to that code alone.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 111);
        } else {
            startLocate();
        }
    }

    private void showNoAddressTip() {
		String title_local = "提示";
        String content_locate = "当前门店无地址信息，立刻维护";
        AbstractBasicActivity.showAlert(this, title_local, content_locate, false);
    }

    /**
     * Clears the target group first, so a second load does not duplicate rows. It then adds one
     * row per rule detail, shown as "title：value unit". A detail without a rule property still
     * adds a row, left with the layout's own text.
     */
    private void fillRuleSubItems(RuleContentItem rc, int type, LinearLayout parent) {
        parent.removeAllViews();

        List<RuleDetail> details = rc.getRuleDetails();
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                RuleDetail detail = details.get(i);
                CentreRulePro pro = detail.getRulePro();

                View view = LayoutInflater.from(this).inflate(com.lorsavio.yum.R.layout.visit_report_item_view_show, null);
                TextView info = view.findViewById(com.lorsavio.yum.R.id.info);
                if (pro != null) {
                    info.setText(pro.getTitle() + "：" + detail.getValue() + pro.getUnit());
                }
                parent.addView(view);
            }
        }
    }

    /**
     * Starts an approved in-store leave. The start time is persisted so a reopened screen restores
     * it. The visit timer stops and its label freezes at the time before the leave, and the leave
     * timer starts from zero.
     */
    private void beginVisit() {
        restStartMillis = System.currentTimeMillis();
        YumVisitUtils.setVisitStartLeaveTime(restStartMillis);
        YumCheckVisitLocateAction.checkVisitLocate(false);
        leaveStartBtn.setVisibility(View.GONE);
        leaveEndBtnLayout.setVisibility(View.VISIBLE);
        visitTimerHandler.removeMessages(0);
        long diff = restStartMillis - visitStartMillis;
        if(diff  < 0) {
            diff = 0;
        }
        String info = DateUtil.formatDuration(diff);
        visitTimeView.setText(info + "s");
        restTimerHandler.sendEmptyMessage(0);
    }

    /**
     * Ends the leave and reports its length in whole minutes. Any partial leave counts as at least
     * one minute. Examples: 150,000 ms reports 2, 30,000 ms reports 1, and a leave of 0 or below
     * reports 0.
     */
    private void submitRestEnd() {
        restTimerHandler.removeMessages(0);
        long new_millis = System.currentTimeMillis();
        long rest_millis = new_millis - restStartMillis;
        if(rest_millis < 0) {
            rest_millis = 0;
        }
        JSONObject data = new JSONObject();
        long rest_time = 0;
        if(rest_millis > 0) {
            rest_time = rest_millis / 60000;
            if(rest_time == 0) {
                rest_time = 1;
            }
        }
        data.put("actual_rest_time", rest_time);
        NetResultParser parser = new NetResultParser(this);
        long finalRest_millis = rest_millis;
        parser.setSuccessCallback(new SuccessCallback() {
            public void doWhenSucc(String result) {
                // On success, the persisted leave start is cleared and the leave length is stored
                // under the key initData reads as savedLeaveTime. The visit timer then resumes.
                YumVisitUtils.setVisitStartLeaveTime(0L);
                restStartMillis = 0;
                DbEditor.INSTANCE.putPromptly("{currvisit_leave_time}", finalRest_millis);
                leaveEndBtn.setVisibility(View.GONE);
                visitTimerHandler.removeMessages(0);
                visitTimerHandler.sendEmptyMessage(0);
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                // If restStartMillis has not been cleared by the success callback, the leave
                // continues and its timer restarts.
                if(restStartMillis > 0) {
                    restTimerHandler.sendEmptyMessage(0);
                }
            }
        });
        NetWorkMgr.INSTANCE.execCloudUpdate("bs_emp_rest", restGuid, data, null, null, parser);
    }

    /**
     * Fetches the visit requirements for this store from the host stored in preferences. The needs
     * list fills the tips text, and today's content, when present, fills the matching report
     * sections by rule type.
     */
    private void loadVisitRules() {
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
            }
        });
        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                if(TextUtils.isEmpty(result)) {
                    return;
                }
                VisitNeedsBean visitDto = JSON.parseObject(result, VisitNeedsBean.class);
                if (visitDto != null) {
                    List<String> visiti_gdes = visitDto.getNeeds(); // 拜访日志要求
                    if (visiti_gdes != null) {
                        // Needs are joined with commas and no trailing separator. Example:
                        // ["a","b","c"] becomes "内容：a,b,c".
                        int len = visiti_gdes.size();
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < len; i++) {
                            sb.append(visiti_gdes.get(i));
                            if (i != len - 1) {
                                sb.append(",");
                            }
                        }
                        visitTipsView.setText("内容：" + sb.toString());

                        EmpVisitRuleContentDetailDto visitContentDto = visitDto.getTodayContentDetail();
                        if(visitContentDto != null) {
                            hasTodayContent = true;
                            contentLayout.setVisibility(View.VISIBLE);
                            List<RuleContentItem> rule_types = visitContentDto.getRuleContentItems();
                            for (RuleContentItem rc : rule_types) {
                                int rule_type = rc.getType();
                                String typeDesc = rc.getCheckDesc();
                                // Rule types: 1 image display, 2 product display, 3 stock plus
                                // sub-group, 4 staff training, 5 paired sales figures, 6 sales,
                                // featured info and key persons, 7 price images and terminal data,
                                // 8 first customer problem. Other types are ignored.
                                if (rule_type == 1) { //形象陈列
                                    xingxiangLayout.setVisibility(View.VISIBLE);
                                    xingxiangImages.clear();
                                    List<String> rawImages = rc.getValues();
                                    for (String rawIamge : rawImages) {
                                        xingxiangImages.add(ImageHelper.getImageUrl(rawIamge));
                                    }
                                    xingxiangAdapter = new ApprovePictrueSelectAdapter2(YumStoreVisitActivity2.this, xingxiangImages);
                                    xingxiangGrid.setAdapter(xingxiangAdapter);
                                }
                                else if (rule_type == 2) { //产品陈列
                                    chenlieLayout.setVisibility(View.VISIBLE);
                                    chenlieImages.clear();
                                    List<String> rawImages = rc.getValues();
                                    for (String rawIamge : rawImages) {
                                        chenlieImages.add(ImageHelper.getImageUrl(rawIamge));
                                    }
                                    chenlieAdapter = new ApprovePictrueSelectAdapter2(YumStoreVisitActivity2.this, chenlieImages);
                                    chenlieGrid.setAdapter(chenlieAdapter);
                                }
                                else if (rule_type == 3) { //门店库存,套台继
                                    kucunLayout.setVisibility(View.VISIBLE);
                                    taotaijiLayout.setVisibility(View.VISIBLE);
                                    // Sub-rule 0 fills the stock group and sub-rule 1 fills the
                                    // second group. Missing sub-rules leave their group empty.
                                    List<RuleContentItem> ruleContentItems = rc.getSubRules();
                                    if (ruleContentItems!= null){
                                        if(ruleContentItems.size()>0){
                                            //处理门店库存
                                            fillRuleSubItems(ruleContentItems.get(0), rule_type, mendianKucunGroup);
                                        }
                                        if(ruleContentItems.size()>1){
                                            //处理套台继
                                            fillRuleSubItems(ruleContentItems.get(1), rule_type, taotaijiGroup);
                                        }
                                    }
                                }
                                else if (rule_type == 4) { //员工培训
                                    peixunLayout.setVisibility(View.VISIBLE);
                                    peixunImages.clear();
                                    List<String> rawImages = rc.getValues();
                                    for (String rawIamge : rawImages) {
                                        peixunImages.add(ImageHelper.getImageUrl(rawIamge));
                                    }
                                    peixunAdapter = new ApprovePictrueSelectAdapter2(YumStoreVisitActivity2.this, peixunImages);
                                    peixunGrid.setAdapter(peixunAdapter);
                                }
                                else if (rule_type == 5) {//处理门店著销数据，每行两项
                                    mendianZhuxiaoLayout.setVisibility(View.VISIBLE);
                                    List<RuleDetail> mendianList = rc.getRuleDetails();
                                    if (mendianList!=null && mendianList.size() > 0){
                                        // Details are shown two per row. Example: five details
                                        // give two rows, holding details 0–1 and 2–3, and the
                                        // fifth is not shown. The divider is hidden after the last
                                        // row.
                                        int count = mendianList.size()/2;
                                        for (int i=0;i<count;i++){
                                            View view = LayoutInflater.from(YumStoreVisitActivity2.this).inflate(com.lorsavio.yum.R.layout.visit_store_zhuxiao_item_show_view, null);
                                            TextView ruleText1 = view.findViewById(com.lorsavio.yum.R.id.title1);
                                            TextView ruleText2 = view.findViewById(com.lorsavio.yum.R.id.title2);
                                            TextView ruleTextContent1 = view.findViewById(com.lorsavio.yum.R.id.info1);
                                            TextView ruleTextContent2 = view.findViewById(com.lorsavio.yum.R.id.info2);

                                            TextView splineView = view.findViewById(com.lorsavio.yum.R.id.spline_view);

                                            RuleDetail ruleDetail1 =  mendianList.get(2*i);
                                            RuleDetail ruleDetail2 =  mendianList.get(2*i+1);
                                            String title1 = ruleDetail1.getRulePro().getTitle();
                                            String title2 = ruleDetail2.getRulePro().getTitle();
                                            ruleText1.setText(title1);
                                            ruleText2.setText(title2);
                                            ruleTextContent1.setText(ruleDetail1.getValue());
                                            ruleTextContent2.setText(ruleDetail2.getValue());
                                            if (i==count-1){
                                                splineView.setVisibility(View.GONE);
                                            }else {
                                                splineView.setVisibility(View.VISIBLE);
                                            }
                                            mendianZhuxiaoGroup.addView(view);
                                        }
                                    }
                                }
                                else if (rule_type == 6) { //门店动销、客户信息
                                    mendianXiaoliangLayout.setVisibility(View.VISIBLE);
                                    jingpinXinxiLayout.setVisibility(View.VISIBLE);
                                    storeInfoLayout.setVisibility(View.VISIBLE);
                                    // Sub-rule 0 fills sales, sub-rule 1 fills featured info, and
                                    // sub-rule 2 supplies the key-person list. Its count label and
                                    // detail button use that list, and each chip shows the first
                                    // detail value for one person.
                                    List<RuleContentItem> subRuleList = rc.getSubRules();
                                    if (subRuleList!= null){
                                        if(subRuleList.size()>0){
                                            //处理门店动销
                                            fillRuleSubItems(subRuleList.get(0), rule_type, mendianXiaoliangGroup);
                                        }
                                        if(subRuleList.size()>1){
                                            //精品信息
                                            fillRuleSubItems(subRuleList.get(1), rule_type, jingpinxinxiGroup);
                                        }
                                        //处理客户信息
                                        if (subRuleList.size()>2){
                                            RuleContentItem ruleContentItem = subRuleList.get(2);
                                            findViewById(com.lorsavio.yum.R.id.go_detail_btn).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(YumStoreVisitActivity2.this, StorePersonInfoDetailActivity.class);
                                                    intent.putExtra("personinfo", (Serializable) ruleContentItem.getKeyPersonInfos());
                                                    intent.putExtra("personcol", (Serializable) ruleContentItem.getKeyPersonInfoCols());
                                                    startActivity(intent);
                                                }
                                            });
                                            TextView tv = findViewById(com.lorsavio.yum.R.id.person_count);
                                            tv.setText((ruleContentItem.getKeyPersonInfos() != null ? ruleContentItem.getKeyPersonInfos().size() : 0)+"人");

                                            if(ruleContentItem.getKeyPersonInfos() != null) {
                                                for (List<RuleDetail> keyPersonInfos : ruleContentItem.getKeyPersonInfos()) {
                                                    View personView = LayoutInflater.from(YumStoreVisitActivity2.this).inflate(com.lorsavio.yum.R.layout.visit_info_person_item_gray_view, null);
                                                    TextView textView = personView.findViewById(com.lorsavio.yum.R.id.title);
                                                    textView.setText(keyPersonInfos.get(0).getValue());
                                                    personListLayout.addView(personView);
                                                }
                                            }
                                        }
                                    }
                                } else if (rule_type == 7) {//  价格管理、终端维护表数据
                                    priceManagerLayout.setVisibility(View.VISIBLE);
                                    finalPriceLayout.setVisibility(View.VISIBLE);
                                    List<RuleContentItem> priceList = rc.getSubRules();

                                    //处理价格
                                    priceManagerImages.clear();
                                    // Sub-rule 0 holds the price images; with no sub-rules the
                                    // grid gets an empty list. Sub-rule 1, when present, fills the
                                    // terminal data group. Otherwise continue moves on to the next
                                    // rule.
                                    List<String> rawImages = (priceList == null || priceList.isEmpty()) ? new ArrayList<String>() : priceList.get(0).getValues();
                                    for (String rawIamge : rawImages) {
                                        priceManagerImages.add(ImageHelper.getImageUrl(rawIamge));
                                    }
                                    priceManagerAdapter = new ApprovePictrueSelectAdapter2(YumStoreVisitActivity2.this, priceManagerImages);
                                    priceManagerGrid.setAdapter(priceManagerAdapter);

                                    //处理终端维护数据
                                    if(priceList == null || priceList.size()<=1){
                                        continue;
                                    }
                                    fillRuleSubItems(priceList.get(1), rule_type, finalPriceGroup);
                                } else if (rule_type == 8) {//客户问题， 只取第一条数据
                                    problemLayout.setVisibility(View.VISIBLE);
                                    List<RuleDetail> problemList = rc.getRuleDetails();
                                    // Only the first problem detail is shown, and only when it
                                    // carries a rule property.
                                    if(problemList != null && !problemList.isEmpty() && problemList.get(0).getRulePro() != null){
                                        problemTextView.setText("客户问题：" + problemList.get(0).getValue());
                                    }
                                }
                            }
                        }
                        else {
                            // Without today's content, the content section is hidden, and the
                            // last-visit check will show the info section.
                            hasTodayContent = false;
                            contentLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String status, String errMsg) {
                // The server message is preferred; when it is null, the status string is shown.
                String message = errMsg != null ? errMsg : status;
                Toast.makeText(YumStoreVisitActivity2.this, message,Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });

        String targetUrl = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        String path = "/jsbs-vmsg/sfa-visit/emp/needs?storeCode=" + storeGuid;

        NetWorkMgr.INSTANCE.execCloudInterfaceNew(targetUrl, path, null, parser, false);
    }

    /**
     * Asks the server whether this plan is still open. "1" continues to the location check and "0"
     * reports that the plan expired. Any other reply, an empty reply or a failed request shows a
     * failure toast, and the visit does not start.
     */
    private void checkPlanOverdue() {
        final String jsonServiceUrl = NetConfig.getApiUrl();
        String method = "pssing-biz/v2/q-sfa-plan-overdue-v2?plan_Guid="
                + planGuid;

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                if (!TextUtils.isEmpty(result)) {
                    if (result.equals("0")) {
                        Toast.makeText(
                                YumStoreVisitActivity2.this,
                                "您的计划已过期，若需对该门店继续拜访，可进行计划外拜访",
                                Toast.LENGTH_SHORT).show();
                    } else if (result.equals("1")) {
                        Log.d("getStoreOverdue", "getStoreOverdue ok");
                        startVisitIfLocated();
                    } else {
                        Toast.makeText(YumStoreVisitActivity2.this,
                                "获取拜访计划状态失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(YumStoreVisitActivity2.this,
                            "获取拜访计划状态失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });

        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String status, String result) {
                Toast.makeText(YumStoreVisitActivity2.this,
                        "获取拜访计划状态失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(jsonServiceUrl, method, false, parser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorsavio.yum.R.layout.yum_activity_store_visit2);

        // EXTRA_TABTYPE defaults to 1, so callers that omit it get the plan check on start.
        Intent intent = getIntent();
        intent.getIntExtra("in_store", 0);
        storeGuid = intent.getStringExtra("EXTRA_STOREID");
        visitType = intent.getIntExtra("EXTRA_VISITTYPE", 0);
        tabType = intent.getIntExtra("EXTRA_TABTYPE", 1);
        planGuid = intent.getStringExtra("planguid");

        storeInfo = (YumStoreInfo) intent.getSerializableExtra("EXTRA_DATA");
        if (storeInfo == null) {
            CommonTools.showToast(this, "界面处理异常！");
            finishSelf();
            return;
        }
        watermarkEnabled = DbEditor.INSTANCE.getBoolean("water_mark_open", true);

        // Captured store photos go to a per-store directory under the app's external files area.
        // When that area is unavailable, imageDir stays null and takeStorePhoto reports the
        // storage problem.
        File imgTmpDir = getExternalFilesDir("image_common_tempdir");
        if (imgTmpDir != null) {
            imageDir = new File(imgTmpDir.getPath() + File.separator + "yum_storeimage" + File.separator + storeGuid);
        }
        if(imageDir != null && !imageDir.exists()) {
            imageDir.mkdirs();
        }

        // Views must be bound before initData runs. loadVisitRules runs alongside the merged
        // loaders and is not part of the merge.
        initViews();
        initData();

        loadVisitRules();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and it belongs to the coarse permission, which
        // comes first in the request.
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocate();
        }
    }


    /**
     * Runs once location permission is available. With forceAddrEdit set, it opens address
     * editing. Otherwise it requests a fix, keeps it for ending the visit, and starts the visit
     * with it.
     */
    private void startLocate() {
        //开始定位
        if(forceAddrEdit) {
            openStoreAddrEdit(YumStoreVisitActivity2.this, storeInfo);
        }
        else {
            LocateManager.INSTANCE.startMainLocationClient(new LocationReceiver() {
                @Override
                public void onReceive(LocationInfo locationInfo) {
                    //已获取位置，开始拜访
                    YumStoreVisitActivity2.this.locationInfo = locationInfo;
                    submitVisitWithLocation(locationInfo);
                }
            });
        }
    }


    /* 提交门店照片修改 */
    private void submitStoreImageUpdate() {
        if(imageFile != null && imageFile.exists()) {
            String fileName = FileUtil.getImageName(imageFile.getName());

            List<File> files = new ArrayList<>();
            files.add(imageFile);

            JSONObject data = new JSONObject();
            data.put("image", fileName);
            data.put("name", storeInfo.getName());

            JSONObject procData = new JSONObject();
            procData.put("emp_guid", BaseApplication.getUserGuid());
            procData.put("user_name", BaseApplication.getUserName());
            procData.put("store_guid",storeGuid);
            procData.put("image", fileName);
            procData.put("store_name",storeInfo.getName());
            procData.put("perf_center_id", DbEditor.INSTANCE.getString("yum_performance_centerid", ""));
            procData.put("performance",DbEditor.INSTANCE.getString("yum_performance_center",""));
            procData.put("acctg_center_id", DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
            procData.put("accounting", DbEditor.INSTANCE.getString("yum_accounting_center",""));
            procData.put("audit_remark","直接修改无需审批");

            NetResultParser parser = new NetResultParser(this);

            parser.setSuccessCallback(new SuccessCallback() {
                @Override
                public void doWhenSucc(String result) {
                    showErrorToast("提交成功");
                    YumStoreVisitActivity2.this.hasStoreImage = true;
                    YumStoreVisitActivity2.this.storeInfo.setImage(fileName);
                    YumStoreVisitActivity2.this.storeImageView.loadFile(imageFile);
                    YumStoreVisitActivity2.this.storeImageBtn.setText("修改门店照");
                }
            });
            //编辑门店照后直接提交，无需走审批流程。
            NetWorkMgr.INSTANCE.form_submit(null, "passing_update_store_image", "sfa_store",null,
                    storeGuid, data, "bs_store_image_apply", procData,
                    null, null, files, false, false, parser);
        }
        else {
            showToast("图片不存在，请重新采集");
        }
    }

    /**
     * Always returns tabType. The result code is RESULT_OK only when a visit or step result
     * arrived during this session.
     */
    @Override
    public void finishSelf() {
        Intent data = new Intent();
        data.putExtra("EXTRA_TABTYPE", tabType);
        if(visitDone) {
            setResult(RESULT_OK, data);
        }
        else {
            setResult(RESULT_CANCELED, data);
        }
        super.finishSelf();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo result: the first returned path becomes imageFile. After confirmation, field-role
        // users who are replacing an existing photo go through approval; every other case updates
        // the store directly.
        if(requestCode == 102 && resultCode == RESULT_OK && data != null) {
            List<String> images = data.getStringArrayListExtra("RESULT_DATA");
            if(images != null && !images.isEmpty()) {
                String rawImagePath = images.get(0);
                imageFile = new File(rawImagePath);
                CommonTools.showConfirmDialog(this, "是否提交门头照？", null, "提交", "取消", false, new Runnable() {
                    @Override
                    public void run() {
                        boolean isNotFieldRole = YumVisitUtils.isNotFieldRole();
                        if (hasStoreImage && !isNotFieldRole) {
                            submitStoreImageApply();
                        } else {
                            submitStoreImageUpdate();
                        }
                    }
                }, null);
            }
        }
        else if(requestCode == 104 && resultCode == RESULT_OK && data != null) {
            //门店地址已经更新，更新页面
            String addr = data.getStringExtra("RESULT_DATA");
            String lat = data.getStringExtra("lat");
            String lon = data.getStringExtra("lng");
            addrView.setText("地址:" + addr);
            storeInfo.setFull_addr(addr);
            storeInfo.setLat(lat);
            storeInfo.setLon(lon);
        }
        else if(requestCode != 103 && resultCode == RESULT_OK) {
            boolean isSteps = false;
            int state = -1;
            String visitGuid = null;
            long startTimeStamp = -1;
            if(data != null) {
                isSteps = data.getBooleanExtra("isSteps", false);
                state = data.getIntExtra("visitState", -1);
                startTimeStamp = data.getLongExtra("startTime", -1);
                visitGuid = data.getStringExtra("visitGuid");
            }
            if(state >= 0) {
                visitState = state;
            }
            if(startTimeStamp >= 0) {
                visitStartMillis = startTimeStamp;
                storeInfo.setStartTime(startTimeStamp);
            }
            if(visitGuid != null) {
                this.visitGuid = visitGuid;
                storeInfo.setVisitGuid(visitGuid);
            }
            onVisitStepResult(isSteps, requestCode, requestCode == 101 ? true : false);
        }
    }

    /**
     * Grid adapter over visitSteps. Each cell shows the step title with a done or pending icon and
     * colour, and a tap runs the step's action.
     */
    private class VisitStepsAdapter extends com.zhy.adapter.abslistview.CommonAdapter<VisiSteps> {

        private VisitStepsAdapter(Context context, List<VisiSteps> datas) {
            super(context, com.lorsavio.yum.R.layout.item_visitsteps, datas);
        }

        @Override
        public void convert(com.zhy.adapter.abslistview.ViewHolder holder, final VisiSteps item, final int position) {
            View view = holder.getView(com.lorsavio.yum.R.id.visit_steps_layout);

            ImageView icon = (ImageView) holder.getView(com.lorsavio.yum.R.id.visit_steps_icon);
            TextView title = (TextView) holder.getView(com.lorsavio.yum.R.id.visit_steps_title);
            title.setText(item.getTitle());

            // Actions are created by the factory on first use and cached on the step, so later
            // binds and taps reuse the same instance.
            VisitStepAction stepAction = item.getAction();
            if(stepAction == null) {
                stepAction = VisitStepActionFactory.createAction(item);
                item.setAction(stepAction);
            }
            // Because the conditional operator binds more loosely than ||, store-event steps and
            // every step before the visit starts are always drawn as pending.
            boolean isDone = item.isStoreEvent() || visitState == 0 ? false : item.isVisitStepExecuted(storeGuid);

            // When a step is done and its action supplies no value, the grey default icon and
            // 0xffc6c6c6 text are used. A pending step falls back to the blue default and
            // 0xff157efb.
            int iconId = com.lorsavio.yum.R.drawable.visititem_default_gray;
            int fontColor = 0xffc6c6c6;
            if(isDone) {
                if(stepAction != null) {
                    int aIcon = stepAction.getIconResId(item, true);
                    iconId = aIcon != 0 ? aIcon : iconId;
                    int aFontColor = stepAction.getIconResId(item, true);
                    fontColor = aFontColor != 0 ? aFontColor : fontColor;
                }
            }
            else {
                if(stepAction != null) {
                    int aIcon = stepAction.getIconResId(item, false);
                    iconId = aIcon != 0 ? aIcon : com.lorsavio.yum.R.drawable.visititem_default_blue;
                    int aFontColor = stepAction.getIconResId(item, false);
                    fontColor = aFontColor != 0 ? aFontColor : 0xff157efb;
                }
                else {
                    iconId = com.lorsavio.yum.R.drawable.visititem_default_blue;
                    fontColor = 0xff157efb;
                }
            }
            icon.setImageResource(iconId);
            title.setTextColor(fontColor);

            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    VisitStepAction visitAction = item.getAction();
                    if (visitAction == null) {
                        visitAction = VisitStepActionFactory.createAction(item);
                        item.setAction(visitAction);
                    }
                    if(visitAction == null) {
                        AbstractBasicActivity.showAlert(YumStoreVisitActivity2.this, "提示", "拜访步骤配置错误！", false);
                    }
                    else {
                         // The action receives the current visitGuid and the step's grid position,
                         // so a step tapped before the visit starts gets an empty guid.
                         visitAction.visitAction(YumStoreVisitActivity2.this, visitGuid, storeInfo, item, position);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(visitState == 1) {
            if (restStartMillis <= 0) {
                visitTimerHandler.sendEmptyMessage(0);
            } else {
                restTimerHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        visitTimerHandler.removeMessages(0);
        restTimerHandler.removeMessages(0);
    }

    /**
     * Updates the visit duration label once per second through self-posted what=0 messages. While
     * the start time is still unknown, it posts again without drawing anything. Example: a start
     * of 1,000,000 ms and a clock of 1,065,000 ms give 65,000 ms.
     */
    private final Handler visitTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 非计时消息且已有开始时间时不处理
            if(msg.what != 0) {
                // Returning false passes non-timer messages on to the Handler's own handleMessage,
                // once the start time is known.
                if(visitStartMillis > 0) {
                    return false;
                }
            }
            // 开始时间未返回时跳过本次，下一秒再算
            if(visitStartMillis <= 0) {
                visitTimerHandler.sendEmptyMessageDelayed(0, 1000);
                return true;
            }
            long newMillis = ClockUtil.currentTimeMillis();
            // launchVisitPage sends durationMillis as EXTRA_TIME. Negative values from clock
            // changes are clamped to 0.
            durationMillis = newMillis - visitStartMillis;
            if(durationMillis < 0) {
                durationMillis = 0;
            }
            String info = DateUtil.formatDuration(durationMillis);
            visitTimeView.setText(info + "s");
            visitTimerHandler.sendEmptyMessageDelayed(0, 1000);
            return true;
        }
    });


    /**
     * Updates the leave duration label once per second from restStartMillis and ignores any
     * message other than 0. A negative span is shown as zero.
     */
    private final Handler restTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what != 0) {
                return false;
            }
            long newMillis = ClockUtil.currentTimeMillis();
            long rest_time = newMillis - restStartMillis;
            if(rest_time < 0) {
                rest_time = 0;
            }
            String info = DateUtil.formatDuration(rest_time);
            leaveTimeView.setText(info + "s");
            restTimerHandler.sendEmptyMessageDelayed(0, 1000);
            return true;
        }
    });


    /**
     * Both permission callbacks are handed to PermissionUtil. Denial is treated as permanent
     * denial.
     */
    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
        PermissionUtil.onPermissionsGranted(i, list);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        PermissionUtil.onPermissionsPermanentlyDenied(this, requestCode, list);
    }

}
