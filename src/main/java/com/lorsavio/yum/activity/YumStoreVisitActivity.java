/*
 * Runs one store visit screen: it shows store details and lets the user start a visit, run ordered
 * visit steps, take an approved leave break and end the visit. onCreate binds the views, then
 * initData works out whether a visit is already open; a non-empty visit GUID first fetches the
 * server start time. loadVisitData then runs six loads in parallel and shows the panel only after
 * all of them complete. Start and end go through a submit screen opened for a result, and
 * onActivityResult copies the returned state, start time and GUID back into the fields. Two
 * main-thread Handlers tick the visit and break timers once a second; onPause stops them and
 * onResume restarts them from visitState and restStartTime.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.common.visitstep.VisitStepAction;
import com.lorsavio.lib.common.visitstep.VisitStepActionFactory;
import com.lorsavio.lib.common.visitstep.AbstractVisitStepActivity;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.activity.ZoomableImgShowActivity;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.LinearLayoutListView;
import com.lorsavio.lib.component.view.TopBar;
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
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.locate.support.LocationReceiver;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumStoreInfo;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The base class lets step actions read getVisitState and ask canExecuteStep. finishSelf always
 * returns the tab type, and its result code shows whether any visit or step action happened.
 */
public class YumStoreVisitActivity extends AbstractVisitStepActivity  {
    //界面请求参数
    private String storeGuid;//门店id
    /**
     * Read from EXTRA_TABTYPE with default 1. On tab 1 the start button checks plan expiry before
     * the location check. The value is sent back in finishSelf's result intent on both branches.
     */
    private int tabType;//标签页类型
    /**
     * Passed unchanged to the submit screen and to postBeginVisit.
     */
    private int visitType;//拜访类型
    /**
     * Plan id from the intent. It goes into the plan-expiry API query string and is passed to the
     * submit screen and to postBeginVisit.
     */
    private String planGuid;
    //缓存参数
    private YumStoreInfo storeInfo;//门店信息
    /**
     * initData sets this to 1 when the store already carries a visit GUID. The submit screen's
     * visitState extra can overwrite it. refreshStoreState treats 2 exactly like 0, including
     * clearing the step records.
     */
    private int visitState = 0;//当前页面拜访状态 0 未开始拜访 / 1 正在拜访 / 2 已结束拜访
    /**
     * Loaded from local settings with default 2, and reset to 2 when not positive. A value of 5
     * posts the visit start directly without the submit screen. Any other value picks which
     * sections the submit screen shows.
     */
    private int startAction;//开始拜访行为配置
    /**
     * Loaded with default 3 and reset to 3 when not positive. A value of 5 opens the end screen
     * with locate, photo and remark all hidden.
     */
    private int endAction;//结束拜访行为配置
    private boolean waterMarkOpen;//是否启用水印
    /**
     * Epoch millis of the visit start, with 0 meaning not known yet. While it is 0 the visit timer
     * keeps rescheduling without changing its text. leaveLoad and checkLeaveApproval fall back to
     * today's midnight for their date parameter.
     */
    private long visitStartTime = 0;//拜访开始时间
    private String visitGuid;//拜访记录表的GUID
    private String empGuid;//员工编码
    private String userName;
    private String deptGuid;//部门编码
    /**
     * Recomputed on each visit timer tick and sent as EXTRA_TIME to the submit screen. It stays 0
     * until the timer has ticked at least once with a known start time.
     */
    private long visitDuration;//当前拜访时长
    /**
     * Nonzero while a leave break runs. It is persisted through YumVisitUtils, so reopening the
     * screen restores break mode. It returns to 0 only after endLeave's server update succeeds.
     */
    private long restStartTime;//休息开始时间
    /**
     * Length in millis of the last finished break, written by endLeave under
     * {currvisit_leave_time}. When it is positive and no break is running, updateTimerViews shows
     * this fixed time and hides the end-break button.
     */
    private long savedRestTime;//保存的休息时间
    /**
     * Set by every pass through onVisitActionFinished. finishSelf uses it to choose RESULT_OK over
     * RESULT_CANCELED.
     */
    private boolean dataChanged = false;//是否有数据变化
    /**
     * Latest fix from startLocating or checkLocationAndStartVisit. It can still be null when the
     * end-visit button passes it to the submit screen.
     */
    private LocationInfo location;//当前位置信息
    /**
     * GUID of this store's leave record, filled by leaveLoad or checkLeaveApproval. endLeave
     * updates that record, so the end-break button does nothing but show a toast while this is
     * empty.
     */
    private String visitRecordGuid;//请假记录GUID
    /**
     * True once the store info has a non-empty image or a direct photo update succeeds. Together
     * with the role, it decides between a direct update and an approval workflow for a new photo.
     */
    private boolean hasStoreImage = false;//是否有门店照片
    /**
     * True when the audit query reports apply_count above zero, or after a workflow submit
     * succeeds. While true, takeStoreImage opens no camera.
     */
    private boolean imageAuditing = false;//门店照片是否在审批中

    /**
     * Null when the app's external files dir was unavailable in onCreate; takeStoreImage then
     * shows the storage toast instead of opening the camera.
     */
    private File imageDir;//门店照片存放路径
    /**
     * Photo returned by the camera screen. Both submit methods check again that the file exists
     * before uploading it.
     */
    private File pendingImage;
    /**
     * Replaced by the loaded list sorted by getNo. The adapter is built on this same list object,
     * so an adapter position and an index here refer to the same step.
     */
    private List<VisiSteps> visitSteps = new ArrayList<>();
    //主页面
    private View panelScrollView;

    private View startButtonLayout;
    private View endButtonLayout;
    private TextView visitTimeView;
    private TextView lastVisitorView;
    private TextView lastDurationView;
    private TextView lastDateView;
    private CommonImageView storeImageView;
    private TextView storeImageButton;
    private TextView storeNameView;
    private TextView levelView;
    private ImageView addrButton;
    private TextView masterView;
    private TextView addrView;
    private TextView storeCodeView;
    private LinearLayoutListView stepsListView;
    /**
     * Null until the steps load with at least one item. While it is null, canExecuteStep reports a
     * configuration error and the end button skips the required-step check.
     */
    private VisitStepsAdapter stepsAdapter;

    //页面休息相关组件
    private TextView leaveTimeView;

    private TextView leaveEndButton;
    private View leaveStartButton;
    private View leaveEndButtonLayout;
    //注意事项页面
    private TextView remarkTextView;

    /**
     * updateRemarkText shows the stock alert for any value other than 2 or 3, so the default 4
     * matches the tab that starts out selected.
     */
    private int remarkType = 4;// 2 商机点，3 历史拜访结论，4 库存提醒
    /**
     * The three texts keep this placeholder when a load returns no row. The loaders also put the
     * placeholder back when a returned value is empty.
     */
    private String chancePoint = "无";//商机点
    private String historyRemark = "无";//历史拜访结论
    private String alertText = "无";//库存提醒

    //返回时带回结果
    @Override
    public void finishSelf() {
        // The tab type is included on both branches; only the result code depends on dataChanged.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_TABTYPE", tabType);
        if (dataChanged) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        super.finishSelf();
    }

    //当前拜访状态
    @Override
    public int getVisitState() {
        return visitState;
    }

    //校验步骤是否可以执行：前面的必填步骤需先完成
    @Override
    public boolean canExecuteStep(int index, VisiSteps step) {
        // Finds the first required step before index that has not been executed. If every earlier
        // required step is done, the loop ends with i == index and the clicked step is the
        // expected one. Example: A(required, done), B(optional), C(required, not done), D;
        // clicking D at index 3 stops at i = 2 and asks to run C first.
        VisiSteps shouldBeFirstStep = null;
        if (stepsAdapter != null) {
            // Index 0 has no predecessors, so the first step is allowed unless it is already
            // executed.
            if (index == 0) {
                shouldBeFirstStep = stepsAdapter.getItem(index);
            } else {
                int i ;
                for (i = 0; i < index; ++i) {
                    VisiSteps visistep = visitSteps.get(i);
                    // Optional steps (required == 0) never block the steps after them.
                    if (visistep.getRequired() == 0) continue;
                    if (!visistep.isVisitStepExecuted(storeGuid)) break;
                }
                shouldBeFirstStep = stepsAdapter.getItem(i);
            }
        }
        // Null when the adapter was never built because the steps failed to load or came back
        // empty.
        if (shouldBeFirstStep == null) {
            CommonTools.showSimpleDialog(YumStoreVisitActivity.this, "提示", "拜访步骤配置错误！", false, null);
            return false;
        }
        // The expected step and the clicked step are matched by step_item_guid, not by position.
        if (shouldBeFirstStep.getStep_item_guid().equals(step.getStep_item_guid())) {
            if (shouldBeFirstStep.isVisitStepExecuted(storeGuid)) {
                //此步骤已完成
                CommonTools.showSimpleDialog(YumStoreVisitActivity.this, "提示", "该动作已完成！", false, null);
                return false;
            } else {
                return true;
            }
        } else {
            //请先拜访
            CommonTools.showSimpleDialog(YumStoreVisitActivity.this,"提示", "请先执行" + shouldBeFirstStep.getTitle(), false, null);
            return false;
        }
    }

    //是否在审批中
    public boolean isImageAuditing() {
        return imageAuditing;
    }

    //获取门店照片缓存路径
    public File getImageDir() {
        return imageDir;
    }

    //修改门店地址入口
    public static void startStoreAddrEdit(Activity activity, BaseStoreInfo baseStoreInfo) {
        String storeId = baseStoreInfo.getGuid();
        // Non-field roles always get the address-update screen. Field roles get the edit form only
        // when the store already has a valid location; otherwise they also get the address-update
        // screen.
        if (YumVisitUtils.isNotFieldRole()) {
            Intent intent = new Intent(activity, YumStoreAddrUpdateActivity.class);
            intent.putExtra("EXTRA_DATA", storeId);
            intent.putExtra("EXTRA_CONTENT", baseStoreInfo.getCode());
            intent.putExtra("param", baseStoreInfo.getName());
            // onActivityResult reads the new address, lat and lng back under request code 104.
            activity.startActivityForResult(intent, 104);
        } else if (baseStoreInfo.isLocateValid()){
            YumEditStoreAddrFormCreator formCreator = new YumEditStoreAddrFormCreator();
            formCreator.setStoreGuid(storeId);
            formCreator.setStore_code(baseStoreInfo.getCode());
            formCreator.setUser_name(BaseApplication.getUserName());
            formCreator.setStore_name(baseStoreInfo.getName());
            // Performance and accounting center ids and names come from local settings and default
            // to empty strings.
            formCreator.setPerf_center_id(DbEditor.INSTANCE.getString("yum_performance_centerid",""));
            formCreator.setPerformance(DbEditor.INSTANCE.getString("yum_performance_center", ""));
            formCreator.setAcctg_center_id(DbEditor.INSTANCE.getString("yum_accounting_centerid",""));
            formCreator.setAccounting(DbEditor.INSTANCE.getString("yum_accounting_center",""));
            // onActivityResult ignores request 103 in its step handling, so finishing this form
            // changes nothing shown on this screen.
            FormActivity.startWithParams(activity, formCreator, null, 103);
        } else {
            Intent intent = new Intent(activity, YumStoreAddrUpdateActivity.class);
            intent.putExtra("EXTRA_DATA", storeId);
            intent.putExtra("EXTRA_CONTENT", baseStoreInfo.getCode());
            intent.putExtra("param", baseStoreInfo.getName());
            activity.startActivityForResult(intent, 104);
        }
    }

    //启动拍摄门店照片页面
    public static void takeStoreImage(BaseActivity activity, boolean imageAuditing, File imageDir, boolean isStoreVisit, boolean waterMarkOpen) {
        // While an image is under review nothing opens. The toast appears only when isStoreVisit
        // is true, and this screen's own button passes false, so a click here does nothing.
        if (imageAuditing){
            if (isStoreVisit){
                activity.showToast("审核中！");
            }
            return;
        }
        // imageDir is null when external storage was unavailable at creation.
        if (imageDir == null) {
            activity.showToast("SD卡不可用，请检查SD卡！");
        } else {
            //前往相机页
            Intent intent = new Intent(activity, CommonTakeImgActivity.class);
            intent.putExtra("output", imageDir.getPath());
            intent.putExtra("IS_NEED_WATER", waterMarkOpen);//根据配置加 水印
            // Request 102 returns the list of captured paths, which onActivityResult handles.
            activity.startActivityForResult(intent, 102);
        }
    }

    //计时器，用于展示拜访时长
    private final Handler visitTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // The start time is not known yet, for example while the start-time query is still
                // pending; keep polling without touching the text.
                if (visitStartTime <= 0) {
                    visitTimerHandler.sendEmptyMessageDelayed(0, 1000);
                    return true;
                }
                long now = ClockUtil.now();
                // Example: a start of 10:00:00.000 and a now of 10:05:30.000 give 330000 ms. A
                // result below 0, when now is earlier than the stored start, is clamped to 0.
                visitDuration = now - visitStartTime;
                if (visitDuration < 0) visitDuration = 0;
                String timeStr = DateUtil.formatDuration(visitDuration);
                visitTimeView.setText(timeStr + "s");
                visitTimerHandler.sendEmptyMessageDelayed(0, 1000);
                return true;
            } else {
                // Messages with other what-codes are not handled here.
                return false;
            }
        }
    });
    //计时器，用于展示休息时长
    private final Handler restTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                long dur = ClockUtil.now() - restStartTime;
                if (dur < 0) dur = 0;
                String timeStr = DateUtil.formatDuration(dur);
                leaveTimeView.setText(timeStr + "s");
                restTimerHandler.sendEmptyMessageDelayed(0, 1000);
                return true;
            } else {
                return false;
            }
        }
    });

    /**
     * Called after each tab click and once when all loads finish, because the three texts are
     * filled asynchronously.
     */
    private void updateRemarkText(){
        if (remarkType == 2){
            remarkTextView.setText(chancePoint);
        }else if (remarkType == 3){
            remarkTextView.setText(historyRemark);
        }else{
            remarkTextView.setText(alertText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_store_visit);
        getIntent().getIntExtra("in_store", 0);
        // storeGuid may be null if the extra is missing. It becomes part of the image folder path
        // and goes into every query.
        storeGuid = getIntent().getStringExtra("EXTRA_STOREID");
        visitType = getIntent().getIntExtra("EXTRA_VISITTYPE", 0);
        tabType = getIntent().getIntExtra("EXTRA_TABTYPE", 1);
        planGuid = getIntent().getStringExtra("planguid");//计划id
        storeInfo = (YumStoreInfo) getIntent().getSerializableExtra("EXTRA_DATA");//门店信息
        // Without store info nothing can be shown. The screen finishes at once with
        // RESULT_CANCELED, because dataChanged is still false.
        if (storeInfo == null) {
            CommonTools.showToast(this, "界面处理异常！");
            finishSelf();
            return;
        }
        waterMarkOpen = DbEditor.INSTANCE.getBoolean("water_mark_open", true);
        // Photos go into a per-store folder under the app-specific external dir.
        // getExternalFilesDir returns null when that storage is unavailable, which leaves imageDir
        // null.
        File dir = getExternalFilesDir("image_common_tempdir");
        if (dir != null) {
            imageDir = new File(dir.getPath() + File.separator + "yum_storeimage" + File.separator + storeGuid);
        }
        if (imageDir != null && !imageDir.exists()) imageDir.mkdirs();

        // Views must be bound first, because initData can call updateTimerViews synchronously on
        // the no-visit path.
        initViews();
        initData();

        //有定位权限则直接定位，否则申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 111);
        } else {
            startLocating();
        }
    }

    //初始化拜访数据
    private void initData() {
        // The dialog stays up until loadVisitData's merged completion hides it.
        showLoading("加载界面中...");
        empGuid = BaseApplication.getUserGuid();
        userName = BaseApplication.getUserName();
        deptGuid = DbEditor.INSTANCE.getString("deptGuid","");
        // A break started in an earlier session is read back here, so updateTimerViews and
        // onResume show break mode.
        restStartTime = YumVisitUtils.getVisitStartLeaveTime();
        savedRestTime = DbEditor.INSTANCE.getLong("{currvisit_leave_time}",0L);
        startAction = DbEditor.INSTANCE.getInt("visit_step_startaction", 2);
        endAction = DbEditor.INSTANCE.getInt("visit_step_endaction", 3);
        // Non-positive settings fall back to the defaults: 2 for start and 3 for end.
        if (startAction <= 0) startAction = 2;
        if (endAction <= 0) endAction = 3;
        visitGuid = storeInfo.getVisitGuid();
        // No visit GUID means no open visit, so the loads start at once. Otherwise the server
        // start time is fetched first, and the loads start only after it arrives, so leaveLoad can
        // date its query from it.
        if (TextUtils.isEmpty(visitGuid)) {
            visitState = 0;
            visitStartTime = 0;
            storeInfo.setStartTime(0L);
            updateTimerViews();
            loadVisitData();
        } else {
            visitState = 1;
            NetQueryResultParser resultParser = new NetQueryResultParser(this);
            resultParser.setQuerySuccListener(new QuerySuccListener() {
                @Override
                public void doWhenSucc(QueryResultInfo queryResultInfo) {
                    List<JSONObject> jsonList = queryResultInfo.fetchJsonListResult();
                    if (jsonList != null && !jsonList.isEmpty()) {
                        JSONObject json = jsonList.get(0);
                        visitStartTime = json.getLongValue("start_time");
                        storeInfo.setStartTime(visitStartTime);//存一份
                        updateTimerViews();
                        loadVisitData();
                    } else {
                        // With no row, loadVisitData is not called on this path, so the panel
                        // stays hidden.
                        AbstractBasicActivity.showAlert(YumStoreVisitActivity.this, "提示", "查询拜访状态为空:"+visitGuid, false);
                    }
                }
            });
            QueryInfo queryInfo = new QueryInfo.Builder("229362B7DDAD482AA750A4A65AD82171").addParameter("visit_guid", visitGuid).build();
            NetQueryMgr.queryList(queryInfo, resultParser);
        }
    }

    //并行加载门店相关数据，全部完成后刷新界面
    private void loadVisitData(){
        // Every source emits no items and only signals completion. The query sources complete from
        // their parser's completion runnable, so the merged onComplete arrives only after each
        // source has finished.
        Observable<Object> storeKeyInfoLoad = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                JSONObject queryParam = new JSONObject();
                queryParam.put("store_guid",storeGuid);
                NetResultParser resultParser = new NetResultParser(YumStoreVisitActivity.this);
                resultParser.setShowResultMessage(false);//自己给予提示
                resultParser.setKeepLoading(true);
                resultParser.setSuccessCallback(new SuccessCallback() {
                    @Override
                    public void doWhenSucc(String s) {
                        // A parse failure is only logged and leaves the placeholder texts in
                        // place.
                        try {
                            JSONObject json = JSON.parseObject(s);
                            // Only the first row of each array is used.
                            JSONArray list = json.getJSONArray("q_chance_point");
                            if (list != null && !list.isEmpty()){
                                JSONObject item = list.getJSONObject(0);
                                if (item != null){
                                    chancePoint = item.getString("chance_point");
                                    if (TextUtils.isEmpty(chancePoint)) chancePoint = "无";
                                }
                            }
                            list = json.getJSONArray("q_history_visit_remark");
                            if (list != null && !list.isEmpty()){
                                JSONObject item = list.getJSONObject(0);
                                if (item != null){
                                    historyRemark = item.getString("end_remark");
                                    if (TextUtils.isEmpty(historyRemark)) historyRemark = "无";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                resultParser.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The emitter completes from the parser's completion hook rather than from
                        // the success callback.
                        emitter.onComplete();
                    }
                });
                NetWorkMgr.INSTANCE.execGet(null, "get_store_import_info", queryParam, resultParser, null);
            }
        }).subscribeOn(Schedulers.newThread());

        Observable<Object> lastVisitLoad = Observable.create(new ObservableOnSubscribe<Object>() {//使用查询，在主线程处理
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                NetQueryResultParser resultParser = new NetQueryResultParser(YumStoreVisitActivity.this);
                resultParser.setShowResultMessage(false);//自己给予提示
                resultParser.setKeepLoading(true);
                resultParser.setQuerySuccListener(new QuerySuccListener() {
                    @Override
                    public void doWhenSucc(QueryResultInfo queryResultInfo) {
                        JSONObject json = queryResultInfo.fetchJsonResult();
                        // A null result sets all three last-visit labels to 无记录.
                        if (json != null) {
                            String visit_date = json.getString("visit_date");
                            String visit_duration = json.getString("visit_duration");
                            String emp_name = json.getString("emp_name");
                            if (TextUtils.isEmpty(visit_date)) visit_date = "无记录";
                            // The duration string is shown as returned with a minutes suffix; an
                            // empty value shows 无记录 instead.
                            if (TextUtils.isEmpty(visit_duration)) {
                                lastDurationView.setText("上次拜访时长:" + "无记录");
                            } else {
                                lastDurationView.setText("上次拜访时长:" + visit_duration + "分钟");
                            }
                            if (TextUtils.isEmpty(emp_name)) emp_name = "无记录";
                            lastVisitorView.setText("上次拜访人:" + emp_name);
                            lastDateView.setText("上次拜访日期:" + visit_date);
                        } else {
                            lastVisitorView.setText("上次拜访人:" + "无记录");
                            lastDurationView.setText("上次拜访时长:" + "无记录");
                            lastDateView.setText("上次拜访日期:" + "无记录");
                        }
                    }
                });
                resultParser.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        emitter.onComplete();
                    }
                });
                QueryInfo qInfo = new QueryInfo.Builder("75E183ED5BD922BEE050840A06393BCF")
                        .addParameter("store_guid", storeGuid)
                        .build();
                NetQueryMgr.queryOne(qInfo, resultParser);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

        Observable<Object> leaveLoad = Observable.create(new ObservableOnSubscribe<Object>() {//使用查询，在主线程处理
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                NetQueryResultParser resultParser = new NetQueryResultParser(YumStoreVisitActivity.this);
                resultParser.setShowResultMessage(false);//自己给予提示
                resultParser.setKeepLoading(true);
                resultParser.setQuerySuccListener(new QuerySuccListener() {
                    @Override
                    public void doWhenSucc(QueryResultInfo queryResultInfo) {
                        JSONObject json = queryResultInfo.fetchJsonResult();
                        if (json != null) {
                            // Only the record GUID is kept here; checkLeaveApproval reads the
                            // audit status later.
                            visitRecordGuid = json.getString("guid");
                        }
                    }
                });
                resultParser.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        emitter.onComplete();
                    }
                });
                QueryInfo qInfo = new QueryInfo.Builder("FF77EB1E262E448FAD72149EDB1A5FAC")
                        .addCondition(new QueryCnd("store_guid", "=", storeGuid))
                        .addCondition(new QueryCnd("emp_guid", "=", empGuid))
                        .build();
                // With a known start time the query is dated at the visit start; otherwise it uses
                // today's date followed by 00:00:00.
                qInfo.addParameter("data_time", visitStartTime > 0 ? DateUtil.formatDateTime(visitStartTime) : DateUtil.getCurrentDate() + " 00:00:00");
                NetQueryMgr.queryOne(qInfo, resultParser);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

        Observable<Object> imageAuditLoad = Observable.create(new ObservableOnSubscribe<Object>() {//使用查询，在主线程处理
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                NetQueryResultParser resultParser = new NetQueryResultParser(YumStoreVisitActivity.this);
                resultParser.setShowResultMessage(false);//自己给予提示
                resultParser.setKeepLoading(true);
                resultParser.setQuerySuccListener(new QuerySuccListener() {
                    @Override
                    public void doWhenSucc(QueryResultInfo queryResultInfo) {
                        JSONObject json = queryResultInfo.fetchJsonResult();
                        if (json != null) {
                            int applyCount = json.getIntValue("apply_count");
                            // Any count above zero marks the photo as under review. A null result
                            // leaves the flag unchanged.
                            imageAuditing = applyCount > 0;
                        }
                    }
                });
                resultParser.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        emitter.onComplete();
                    }
                });
                QueryInfo qInfo = new QueryInfo.Builder("D6E021F4E6384C28844161AF9DD5D203")
                        .addParameter("store_guid", storeGuid)
                        .build();
                NetQueryMgr.queryOne(qInfo, resultParser);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

        Observable<Object> stockAlertLoad = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // Checks local data, with no network call. The store has an alert when an entry's
                // customerId equals the store's agency GUID; entries with a null customerId are
                // skipped, and the first match ends the scan.
                List<JSONObject> hasAlert =  JsonUtil.parseJsonObjects(YumInitData.initAlertData());
                String text = "无";
                for (JSONObject item : hasAlert) {
                    String customerId = item.getString("customerId");
                    if(customerId != null && customerId.equals(storeInfo.getAgency_guid())){
                        text = "有库存低于下限，请补足库存";
                        break;
                    }
                }
                alertText = text;
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread());

        Observable<Object> visitStepsLoad = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // Sorting ascending by getNo keeps adapter positions and visitSteps indexes in the
                // same order, which canExecuteStep relies on.
                visitSteps = YumInitData.initVisitSteps();
                if (visitSteps == null) {
                    // On a null list the error is shown but the source still completes, so the
                    // screen opens with no steps and stepsAdapter stays null.
                    CommonTools.showErrorMsg(YumStoreVisitActivity.this, "拜访步骤获取失败");
                } else {
                    Collections.sort(visitSteps, new Comparator<VisiSteps>() {//应用排序
                        @Override
                        public int compare(VisiSteps visiSteps, VisiSteps t1) {
                            return Integer.compare(visiSteps.getNo(), t1.getNo());
                        }
                    });
                    // 在主线程显示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (visitSteps.size() > 0) {
                                stepsAdapter = new VisitStepsAdapter(YumStoreVisitActivity.this, visitSteps);
                                stepsListView.setAdapter(stepsAdapter);
                            } else {
                                // INVISIBLE hides the list but keeps its space in the layout.
                                stepsListView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread());

        // The order here has no effect on timing: mergeDelayError subscribes to all six sources
        // and completes only after the last one ends.
        List<Observable<Object>> list = new ArrayList<>();
        list.add(storeKeyInfoLoad);// 门店重点信息
        list.add(imageAuditLoad);// 门店照片审核状态
        list.add(leaveLoad);// 请假状态
        list.add(lastVisitLoad);// 上次拜访信息
        list.add(stockAlertLoad);// 库存提醒
        list.add(visitStepsLoad);// 拜访步骤获取

        // mergeDelayError holds back any error until every source has ended. onError then finishes
        // the screen, and onComplete is not called.
        Observable
                .mergeDelayError(list)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("界面处理异常！");
                        finishSelf();
                    }

                    @Override
                    public void onComplete() {
                        // This runs on whichever thread the last source completed on, hence the
                        // post to the UI thread before views are touched.
                        logDebug("mergeDelayError onComplete");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // refreshStoreState needs imageAuditing and visitState from the
                                // loads, so it runs only here.
                                refreshStoreState();
                                panelScrollView.setVisibility(View.VISIBLE);
                                hideProgressDialog();
                                updateRemarkText();
                            }
                        });
                    }
                });
    }

    //页面初始
    private void initViews() {
        final TopBar topBar = findViewById(R.id.visit_store_topbar);
        final TextView visitEndBtn = findViewById(R.id.visit_endbtn);
        leaveEndButton = findViewById(R.id.leave_endbtn);
        TextView remark2Button = findViewById(R.id.remark2);
        TextView remark3Button = findViewById(R.id.remark3);
        TextView remark4Button = findViewById(R.id.remark4);
        TextView leaveBtn = findViewById(R.id.visit_restbtn);//休息按钮
        panelScrollView = findViewById(R.id.panel_scrollview);
        remarkTextView = findViewById(R.id.content_remark);

        startButtonLayout=  findViewById(R.id.visit_startbtn);
        endButtonLayout = findViewById(R.id.visit_endbtn_layout);
        visitTimeView = findViewById(R.id.visit_time);
        lastVisitorView = findViewById(R.id.visititem_last_name);
        lastDurationView = findViewById(R.id.visititem_last_duration);
        lastDateView = findViewById(R.id.visititem_last_date);
        leaveStartButton = findViewById(R.id.leave_startbtn);//离店
        leaveTimeView = findViewById(R.id.leave_time);

        leaveEndButtonLayout = findViewById(R.id.leave_endbtn_layout);
        storeImageView = findViewById(com.vivojsft.vmail.R.id.storeImageView);
        storeImageButton = findViewById(R.id.storeImageBtn);
        storeNameView = findViewById(com.vivojsft.vmail.R.id.storeNameView);
        addrButton = findViewById(R.id.addrBtn);
        levelView = findViewById(R.id.levelView);
        addrView = findViewById(com.vivojsft.vmail.R.id.addrView);
        masterView = findViewById(R.id.masterView);
        storeCodeView = findViewById(com.vivojsft.vmail.R.id.storeCodeView);

        // A null address, owner or code shows as empty after its label; the level is printed
        // exactly as returned.
        String addr = storeInfo.getAddress();
        if (addr == null) addr = "";
        String master = storeInfo.getMaster();
        if (master == null) master = "";
        String code = storeInfo.getCode();
        if (code == null) code = "";
        storeNameView.setText(storeInfo.getName());
        addrView.setText("地址:" + addr);
        masterView.setText("店主:" + master);
        storeCodeView.setText("门店编码:" + code);
        levelView.setText("客户级别:" + storeInfo.getCustom_level());
        storeImageView.setDefaultImageResId(R.drawable.storeicon_default2);
        storeImageView.setCircularImage(true);
        storeImageView.setCircularMode(2);
        String image = storeInfo.getImage();
        // hasStoreImage becomes true only for a non-empty image. The click handler reads the image
        // again because a direct update can replace it later.
        if (!TextUtils.isEmpty(image)) {
            hasStoreImage = true;
            storeImageView.loadScaledUrl(image);
        }
        //点击查看门店照片
        storeImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!hasStoreImage) return;
                String image = storeInfo.getImage();//再次取值
                if (TextUtils.isEmpty(image)) return;
                String url = ImageHelper.getImageUrl(image, false);
                List<String> urlList = new ArrayList<>();
                urlList.add(url);
                ZoomableImgShowActivity.startImageViewerDefault(YumStoreVisitActivity.this, urlList, 0, false, 1, 1);
            }
        });
        //点击请假
        leaveBtn.setOnClickListener(new NoDoubleClickListener() {
            // Opens the leave request form for this store. The break itself starts only after
            // checkLeaveApproval finds an approved record.
            @Override
            public void onNoDoubleClick(View v) {
                YumRestSubmitFormCreator formCreator = new YumRestSubmitFormCreator();
                formCreator.setStoreGuid(storeGuid);
                FormLauncher.startFormClass(YumStoreVisitActivity.this, YumCommonFormSubmitActivity.class, formCreator, "门店请假", null);
            }
        });

        //门店照片 按钮 上传图片
        storeImageButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                YumStoreVisitActivity.takeStoreImage(YumStoreVisitActivity.this, imageAuditing, imageDir, false, waterMarkOpen);
            }
        });
        //修改地址图标按钮
        addrButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                YumStoreVisitActivity.startStoreAddrEdit(YumStoreVisitActivity.this, storeInfo);
            }
        });

        //返回
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        remark2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab sets its own text blue and the other two black before refreshing the
                // shown text.
                remarkType = 2;
                remark2Button.setTextColor(getResources().getColor(R.color.text_blue));
                remark3Button.setTextColor(getResources().getColor(R.color.text_black));
                remark4Button.setTextColor(getResources().getColor(R.color.text_black));
                updateRemarkText();
            }
        });
        remark3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkType = 3;
                remark2Button.setTextColor(getResources().getColor(R.color.text_black));
                remark3Button.setTextColor(getResources().getColor(R.color.text_blue));
                remark4Button.setTextColor(getResources().getColor(R.color.text_black));
                updateRemarkText();
            }
        });
        remark4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkType = 4;
                remark2Button.setTextColor(getResources().getColor(R.color.text_black));
                remark3Button.setTextColor(getResources().getColor(R.color.text_black));
                remark4Button.setTextColor(getResources().getColor(R.color.text_blue));
                updateRemarkText();
            }
        });

        startButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab 1 checks plan expiry first, and that check leads on to the location check;
                // other tabs go straight to the location check.
                if (tabType == 1) {
                    checkPlanOverdue();
                } else {
                    checkLocationAndStartVisit();
                }
            }
        });
        //跳转结束拜访状态页
        visitEndBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ending is refused while a break is running.
                if (restStartTime > 0){
                    AbstractBasicActivity.showAlert(YumStoreVisitActivity.this, "提示", "请先恢复拜访！", false);
                    return;
                }
                // Finds the first required step, in sorted order, that has not been executed. If
                // the steps never loaded, no check is made and ending goes ahead.
                VisiSteps stepToExecute = null;
                if (stepsAdapter != null) {
                    for (VisiSteps step : visitSteps) {
                        if (step.getRequired() == 0) continue;
                        if (!step.isVisitStepExecuted(storeGuid)) {
                            stepToExecute = step;
                            break;
                        }
                    }
                }
                if (stepToExecute != null) {
                    AbstractBasicActivity.showAlert(YumStoreVisitActivity.this, "提示", "需要执行" + stepToExecute.getTitle() + "才能结束拜访！", false);
                    return;
                }
                // For request 101, onActivityResult passes actionFinished as true, so any
                // RESULT_OK from the end screen finishes this screen.
                startVisitStatusActivity(location, false, 101);
            }
        });

        leaveStartButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //离店
                if (TextUtils.isEmpty(visitGuid)){
                    AbstractBasicActivity.showAlert(YumStoreVisitActivity.this, "提示", "请开始拜访检查！", false);
                    return;
                }
                checkLeaveApproval();
            }
        });

        leaveEndButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (TextUtils.isEmpty(visitRecordGuid)){
                    showToast("操作异常，请重新进入本界面");//重新进入本页面会重新查询请假记录
                    return;
                }
                endLeave();
            }
        });
        stepsListView = findViewById(R.id.scroll_view);
        // Steps are laid out four per row.
        stepsListView.setColunmCount(4);
        stepsListView.setDividerColor(0xffffffff);
        stepsListView.setDividerHeight(15);
    }

    private void updateTimerViews() {
        // During a running break the visit time freezes at break start minus visit start; for
        // example, a visit at 09:00 and a break at 09:40 give 40 minutes. A finished break shows
        // its stored length instead, with the end button hidden.
        if (restStartTime > 0) {
            long dur = restStartTime - visitStartTime;
            if (dur < 0) dur = 0;
            String timeStr = DateUtil.formatDuration(dur);
            visitTimeView.setText(timeStr + "s");
            leaveStartButton.setVisibility(View.GONE);
            leaveEndButtonLayout.setVisibility(View.VISIBLE);
        } else if (savedRestTime > 0) {
            leaveStartButton.setVisibility(View.GONE);
            leaveEndButtonLayout.setVisibility(View.VISIBLE);
            leaveEndButton.setVisibility(View.GONE);
            String timeStr = DateUtil.formatDuration(savedRestTime);
            leaveTimeView.setText(timeStr + "s");
        }
    }

    private void refreshStoreState() {
        // The not-started and ended states clear this store's step execution records, so the next
        // visit starts with no step marked done.
        if (visitState == 0) {
            VisiSteps.clearVisitStepExecInfo(storeGuid);
            startButtonLayout.setVisibility(View.VISIBLE);
            endButtonLayout.setVisibility(View.GONE);
        } else if (visitState == 1) {
            startButtonLayout.setVisibility(View.GONE);
            endButtonLayout.setVisibility(View.VISIBLE);
        } else {
            VisiSteps.clearVisitStepExecInfo(storeGuid);
            startButtonLayout.setVisibility(View.VISIBLE);
            endButtonLayout.setVisibility(View.GONE);
        }
        View visitInfoLayout = findViewById(R.id.visitInfoLayout);
        // A string resource set to "false" hides the visit info block.
        String startVisitEnable = getString(R.string.project_enable_startvisit);
        if("false".equals(startVisitEnable)) {
            visitInfoLayout.setVisibility(View.GONE);
        } else{
            visitInfoLayout.setVisibility(View.VISIBLE);
        }
        // An image under review takes precedence over having a photo when choosing the button
        // label.
        if (imageAuditing) {
            storeImageButton.setText("审核中");
        } else if (hasStoreImage) {
            storeImageButton.setText("修改门店照");
        } else {
            storeImageButton.setText("采集门店照");
        }
    }
    //拜访动作执行后的回调
    private void onVisitActionFinished(boolean execAction, int requestCode, boolean actionFinished) {
        // When execAction is true, a step action or the submit screen reported steps, and
        // visitSteps[requestCode] is marked done. When it is false, a visit start or end happened,
        // and the timer and buttons follow visitState.
        dataChanged = true;
        if (execAction) {
            // Request codes at or above the step count mark nothing. For example, request 101 with
            // five steps falls through to the finish check.
            if (visitSteps != null && requestCode < visitSteps.size()) {
                VisiSteps step = visitSteps.get(requestCode);
                if (step != null) step.completeVisitStep(storeGuid);
            }
            if (actionFinished) {
                finishSelf();
            } else {
                if (stepsAdapter != null){
                    // Setting the same adapter again redraws the items, so a finished step picks
                    // up its executed icon.
                    stepsListView.setAdapter(stepsAdapter);//刷新拜访步骤
                }
            }
        } else {
            // State 1 starts the visit timer after one second and shows the end controls. Any
            // other state stops the timer and shows the start button.
            if (visitState == 1) {
                visitTimerHandler.sendEmptyMessageDelayed(0, 1000);
                startButtonLayout.setVisibility(View.GONE);
                endButtonLayout.setVisibility(View.VISIBLE);
            } else {
                visitTimerHandler.removeMessages(0);
                startButtonLayout.setVisibility(View.VISIBLE);
                endButtonLayout.setVisibility(View.GONE);
            }
            if (actionFinished) finishSelf();
        }
    }
    //界面回调监听处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            List<String> resultList = data.getStringArrayListExtra("RESULT_DATA");
            // Only the first captured path is used.
            if (resultList == null || resultList.isEmpty()) return;
            pendingImage = new File(resultList.get(0));
            //提醒提交门店照片
            CommonTools.showConfirmDialogWithButtons(
                    YumStoreVisitActivity.this, "是否提交门头照？", null, "提交", "取消", false,
                    new Runnable() {
                        @Override
                        public void run() {
                            boolean notFieldRole = YumVisitUtils.isNotFieldRole();
                            // Field roles replacing an existing photo go through the approval
                            // workflow. First photos, and any photo from a non-field role, update
                            // directly.
                            if (hasStoreImage && !notFieldRole) {//存在门店照片
                                submitStoreImageWorkflow();//提交审批工单
                            } else {
                                submitStoreImageUpdate();//直接更新门店照片
                            }
                        }
                    }, null);
        }else if (requestCode == 104 && resultCode == RESULT_OK && data != null) {
            // RESULT_DATA carries the address text; lat and lng arrive as separate strings.
            String addr = data.getStringExtra("RESULT_DATA");//仅地址字符串
            String lat = data.getStringExtra("lat");
            String lng = data.getStringExtra("lng");
            addrView.setText("地址:" + addr);
            storeInfo.setFull_addr(addr);
            storeInfo.setLat(lat);
            storeInfo.setLon(lng);
        }else if (requestCode != 103 && resultCode == RESULT_OK) {
            boolean actionFinished = false;//默认未结束拜访
            if (data != null) {
                actionFinished = data.getBooleanExtra("isSteps", false);
                int state = data.getIntExtra("visitState", -1);
                long startTime = data.getLongExtra("startTime", -1);
                String visitGuid = data.getStringExtra("visitGuid");
                if (state >= 0) this.visitState = state;
                if (startTime >= 0) {
                    visitStartTime = startTime;
                    storeInfo.setStartTime(startTime);//调用者提供
                }
                if (visitGuid != null) {
                    this.visitGuid = visitGuid;
                    storeInfo.setVisitGuid(visitGuid);//调用者提供
                }
            }
            // Only request 101 counts as ending the visit, which makes onVisitActionFinished
            // finish the screen.
            onVisitActionFinished(actionFinished, requestCode, requestCode == 101);
        }
    }

    //启动定位
    private void startLocating() {
        LocateManager.INSTANCE.startMainLocationClient(new LocationReceiver() {
            @Override
            public void onReceive(LocationInfo locationInfo) {
                // Only stores the fix; this call starts no visit.
                location = locationInfo;
            }
        });
    }
    //提交门头照，云数据更新
    private void submitStoreImageUpdate() {
        if (pendingImage == null || !pendingImage.exists()) {
            showToast("图片不存在，请重新采集");
            return;
        }

        // The image GUID is derived from the file name and sent in both the form data and the
        // business record.
        String imageGuid = FileUtil.getImageGuid(pendingImage.getName());
        List<File> attaches = new ArrayList<>();
        attaches.add(pendingImage);

        JSONObject formData = new JSONObject();
        formData.put("image", imageGuid);
        formData.put("name", storeInfo.getName());

        JSONObject bizJson = new JSONObject();
        bizJson.put("emp_guid", BaseApplication.getUserGuid());
        bizJson.put("user_name", BaseApplication.getUserName());
        bizJson.put("store_guid", storeGuid);
        bizJson.put("image", imageGuid);
        bizJson.put("store_name", storeInfo.getName());

        DbEditor instance = DbEditor.INSTANCE;
        bizJson.put("perf_center_id", instance.getString("yum_performance_centerid", ""));
        bizJson.put("performance", instance.getString("yum_performance_center", ""));
        bizJson.put("acctg_center_id", instance.getString("yum_accounting_centerid", ""));
        bizJson.put("accounting", instance.getString("yum_accounting_center", ""));
        // This record is written with a remark saying no approval is needed, while the workflow
        // path files an approval request instead.
        bizJson.put("audit_remark","直接修改无需审批");

        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                showErrorToast("提交成功");

                // On success the local store info and the views are updated at once, with no
                // reload.
                hasStoreImage = true;
                storeInfo.setImage(imageGuid);//本地同步更新门店照片
                storeImageView.loadFile(pendingImage);
                storeImageButton.setText("修改门店照");
            }
        });
        // The photo goes as an attachment to the same submit call that writes the store form and
        // the image record.
        NetWorkMgr.INSTANCE.form_submit(null, "passing_update_store_image",
                "sfa_store", null, storeGuid, formData,
                "bs_store_image_apply", bizJson, null, null,
                attaches, false, false, resultParser);
    }

    //提交门店照片审批工单
    private void submitStoreImageWorkflow() {
        if (pendingImage == null || !pendingImage.exists()) {
            showToast("图片不存在，请重新采集");
            return;
        }
        // The role name read from local settings chooses between the two workflow process keys.
        String processKey = "督导".equals(DbEditor.INSTANCE.getString("rolesName", "")) ? "bs_workflow_1b" : "bs_workflow_4b";
        JSONObject params = new JSONObject();
        params.put("emp_guid", BaseApplication.getUserGuid());
        params.put("store_guid", storeGuid);
        String imageGuid = FileUtil.getImageGuid(pendingImage.getName());
        params.put("image", imageGuid);
        params.put("user_name", BaseApplication.getUserName());
        params.put("store_name", storeInfo.getName());

        DbEditor instance = DbEditor.INSTANCE;
        params.put("perf_center_id", instance.getString("yum_performance_centerid", ""));
        params.put("performance", instance.getString("yum_performance_center", ""));
        params.put("acctg_center_id", instance.getString("yum_accounting_centerid", ""));
        params.put("accounting", instance.getString("yum_accounting_center", ""));

        JSONObject bizParams = new JSONObject();
        bizParams.put("type","custom");
        bizParams.put("processKey",processKey);
        bizParams.put("bizKey","7ABF386E083281F2E050840A0639581B");
        bizParams.put("empName",BaseApplication.getUserName());
        bizParams.put("bizParam","f3f4895575c7471aa4bb24dd38b105c3");

        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                showErrorToast("提交成功");
                // Marks the photo as under review, so later camera clicks do nothing until the
                // screen is reopened and the audit query returns zero.
                imageAuditing = true;
                storeImageButton.setText("审核中");
            }
        });

        // The photo is attached to the workflow record.
        List<File> attaches = new ArrayList<>();
        attaches.add(pendingImage);
        NetWorkMgr.INSTANCE.execCloudInsertForWorkflow("bs_store_image_apply", null, params,
                bizParams, attaches, resultParser);
    }

    //开始拜访，含定位校验
    private void checkLocationAndStartVisit(){
        // The fix is stored but not compared with the store position here. Only whether the store
        // has a valid location decides between the maintain-address alert and submitVisitStatus.
        showLoading("位置校验中...");
        LocateManager.INSTANCE.startMainLocationClient(new LocationReceiver() {
            @Override
            public void onReceive(LocationInfo info) {
                location = info;
                hideProgressDialog();
                if (!storeInfo.isLocateValid()) {
                    showNoLocationDialog();
                } else {
                    submitVisitStatus(info);//门店位置有效，开始拜访
                }
            }
        });
    }

    //查询请假审批状态
    private void checkLeaveApproval(){
        // Audit status 4 with no running break starts the break. Status 3 reports a rejection. Any
        // other value, including 4 while a break runs, reports not yet approved.
        showLoading("数据请求中...");
        NetQueryResultParser resultParser = new NetQueryResultParser(this);
        resultParser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo queryResultInfo) {
                JSONObject json = queryResultInfo.fetchJsonResult();
                if (json != null) {
                    visitRecordGuid = json.getString("guid");
                    int auditStatus = json.getIntValue("audit_status");
                    if (auditStatus == 4 && restStartTime <= 0){
                        startLeave();
                    } else if (auditStatus == 3) {
                        showToast("请假审批未通过！");
                    } else {
                        showToast("请假暂未审批！");
                    }
                } else {
                    showToast("请先进行店内请假！");
                }
            }
        });
        QueryInfo qInfo = new QueryInfo.Builder("FF77EB1E262E448FAD72149EDB1A5FAC")
                .addCondition(new QueryCnd("store_guid", "=", storeGuid))
                .addCondition(new QueryCnd("emp_guid", "=", empGuid))
                .build();
        // Uses the same date rule as leaveLoad: the visit start if known, otherwise today's
        // midnight.
        qInfo.addParameter("data_time", visitStartTime > 0 ? DateUtil.formatDateTime(visitStartTime) : DateUtil.getCurrentDate() + " 00:00:00");
        NetQueryMgr.queryOne(qInfo, resultParser);
    }

    //离店
    private void startLeave(){
        restStartTime = System.currentTimeMillis();
        // Persisted so the break survives leaving the screen; initData reads it back.
        YumVisitUtils.setVisitStartLeaveTime(restStartTime);

        YumCheckVisitLocateAction.checkVisitLocate(false);
        leaveStartButton.setVisibility(View.GONE);
        leaveEndButtonLayout.setVisibility(View.VISIBLE);

        // The visit timer stops, and its text freezes at how far into the visit the break began.
        visitTimerHandler.removeMessages(0);
        long dur = restStartTime - visitStartTime;
        if (dur < 0) dur = 0;
        String timeStr = DateUtil.formatDuration(dur);
        visitTimeView.setText(timeStr + "s");

        restTimerHandler.sendEmptyMessage(0);
    }
    //恢复拜访
    private void endLeave(){
        // The break display stops before the request is sent. If the update does not succeed,
        // restStartTime stays set and the completion hook restarts the break timer.
        restTimerHandler.removeMessages(0);
        long restDuration = System.currentTimeMillis() - restStartTime;
        if (restDuration < 0) restDuration = 0;

        JSONObject bodyJson = new JSONObject();
        long realRestTime = 0;
        // Sent in whole minutes, rounded down but at least 1 for any positive break: 30 s gives 1,
        // 150 s gives 2, and 0 ms gives 0.
        if (restDuration > 0){
            realRestTime = restDuration / 60000;
            if (realRestTime == 0) realRestTime = 1;
        }
        bodyJson.put("actual_rest_time",realRestTime);

        // The locally saved value keeps milliseconds, unlike the minutes sent to the server.
        final long actualRestTime = restDuration;
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                YumVisitUtils.setVisitStartLeaveTime(0L);
                restStartTime = 0;
                DbEditor.INSTANCE.putPromptly("{currvisit_leave_time}",actualRestTime);
                leaveEndButton.setVisibility(View.GONE);//恢复拜访成功再隐藏
                // The visit timer resumes from the original start time, so the reported visit time
                // includes the break.
                visitTimerHandler.sendEmptyMessage(0);
            }
        });
        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                if (restStartTime > 0) restTimerHandler.sendEmptyMessage(0);
            }
        });
        NetWorkMgr.INSTANCE.execCloudUpdate("bs_emp_rest",visitRecordGuid, bodyJson,null,null,resultParser);
    }

    //查询拜访计划是否过期
    private void checkPlanOverdue(){
        // A server answer of "0" means the plan has expired, and "1" means it is valid and leads
        // to the location check. Any other or empty answer, and any request failure, shows an
        // error toast.
        String url = NetConfig.getApiUrl();
        String apiName = "pssing-biz/v2/q-sfa-plan-overdue-v2";
        apiName = apiName + "?plan_Guid="+planGuid;
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultStr) {
                if (!TextUtils.isEmpty(resultStr)) {
                    if (resultStr.equals("0")) {
                        // 0：计划已过期
                        Toast.makeText(YumStoreVisitActivity.this, "您的计划已过期，若需对该门店继续拜访，可进行计划外拜访", Toast.LENGTH_SHORT).show();
                    } else if (resultStr.equals("1")) {
                        // 1：计划有效，开始拜访
                        Log.d("getStoreOverdue", "getStoreOverdue ok");
                        checkLocationAndStartVisit();
                    } else {
                        Toast.makeText(YumStoreVisitActivity.this, "获取拜访计划状态失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 返回结果是空
                    Toast.makeText(YumStoreVisitActivity.this, "获取拜访计划状态失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }
        });
        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String localText, String result) {
                Toast.makeText(YumStoreVisitActivity.this, "获取拜访计划状态失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(url, apiName, false, resultParser);
    }

    //无地址弹窗处理
    private void showNoLocationDialog(){
        AbstractBasicActivity.showAlert(this, "提示", "当前门店无地址信息，立刻维护", false);
    }

    //开始拜访
    final void submitVisitStatus(LocationInfo location) {
        // Start action 5 posts the visit start directly. On completion it enters the visiting
        // state through onVisitActionFinished with execAction false, so request code 0 marks no
        // step. Any other start action opens the submit screen with request 100.
        if (startAction == 5) {
            YumVisitStatusSubmitActivity.postBeginVisit(YumStoreVisitActivity.this,
                    visitType, empGuid, userName, deptGuid, storeGuid,
                    storeInfo.getName(), location, storeInfo, false,
                    false, false, null, null, planGuid,
                    new YumVisitStatusSubmitActivity.IVisitCallback() {
                        @Override
                        public void onComplete(int action, String remark, long startTime) {
                            visitState = 1;
                            visitStartTime = startTime;
                            onVisitActionFinished(false, 0, false);//进入拜访状态
                        }
                    });
        } else {
            startVisitStatusActivity(location, true, 100);
        }
    }
    //打开拜访状态提交页，按配置显示定位、拍照、备注
    private void startVisitStatusActivity(LocationInfo location, boolean isStartVisit, int requestCode) {
        // Section flags by action value: 1 shows the photo only; 2 shows locate and photo; 3 shows
        // locate, photo and remark; 5 (end only) shows nothing; anything else shows locate only. A
        // start action of 5 never reaches here, because submitVisitStatus handles it.
        Intent intent = new Intent(this, YumVisitStatusSubmitActivity.class);
        intent.putExtra("EXTRA_ISSTARTVISIT", isStartVisit);
        intent.putExtra("store_id", storeGuid);
        intent.putExtra("store_name", storeInfo.getName());
        intent.putExtra("visit_type", visitType);
        intent.putExtra("EXTRA_LOCATIONINFO", location);
        // Carries the elapsed visit millis that the visit timer last computed.
        intent.putExtra("EXTRA_TIME", visitDuration);
        intent.putExtra("planguid",planGuid);
        intent.putExtra("EXTRA_DATA", storeInfo);

        if (isStartVisit) {
            if (startAction == 1) {
                intent.putExtra("EXTRA_SHOWLOCATE", false);
                intent.putExtra("EXTRA_SHOWIMAGE", true);
                intent.putExtra("EXTRA_SHOWREMARK", false);
            } else if (startAction == 2) {
                intent.putExtra("EXTRA_SHOWLOCATE", true);
                intent.putExtra("EXTRA_SHOWIMAGE", true);
                intent.putExtra("EXTRA_SHOWREMARK", false);
            } else if (startAction == 3) {
                intent.putExtra("EXTRA_SHOWLOCATE", true);
                intent.putExtra("EXTRA_SHOWIMAGE", true);
                intent.putExtra("EXTRA_SHOWREMARK", true);
            } else {
                intent.putExtra("EXTRA_SHOWLOCATE", true);
                intent.putExtra("EXTRA_SHOWIMAGE", false);
                intent.putExtra("EXTRA_SHOWREMARK", false);
            }
        } else {
            if (endAction == 1) {
                intent.putExtra("EXTRA_SHOWLOCATE", false);
                intent.putExtra("EXTRA_SHOWIMAGE", true);
                intent.putExtra("EXTRA_SHOWREMARK", false);
            } else if (endAction == 2) {
                intent.putExtra("EXTRA_SHOWLOCATE", true);
                intent.putExtra("EXTRA_SHOWIMAGE", true);
                intent.putExtra("EXTRA_SHOWREMARK", false);
            } else if (endAction == 3) {
                intent.putExtra("EXTRA_SHOWLOCATE", true);
                intent.putExtra("EXTRA_SHOWIMAGE", true);
                intent.putExtra("EXTRA_SHOWREMARK", true);
            } else if (endAction == 5) {
                intent.putExtra("EXTRA_SHOWLOCATE", false);
                intent.putExtra("EXTRA_SHOWIMAGE", false);
                intent.putExtra("EXTRA_SHOWREMARK", false);
            } else {
                intent.putExtra("EXTRA_SHOWLOCATE", true);
                intent.putExtra("EXTRA_SHOWIMAGE", false);
                intent.putExtra("EXTRA_SHOWREMARK", false);
            }
        }
        startActivityForResult(intent, requestCode);
    }

    //恢复计时
    @Override
    protected void onResume() {
        super.onResume();
        // A timer restarts only during an open visit, and the choice between them follows the
        // break state.
        if (visitState == 1) {
            if (restStartTime <= 0) {
                visitTimerHandler.sendEmptyMessage(0);
            } else {
                restTimerHandler.sendEmptyMessage(0);
            }
        }
    }
    //暂停计时
    @Override
    protected void onPause() {
        super.onPause();
        // Both loops stop, so no ticks run while the screen is hidden.
        visitTimerHandler.removeMessages(0);
        restTimerHandler.removeMessages(0);
    }
    //定位权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 111) {
            // A denial is ignored; location stays null until a start-visit location check sets it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startLocating();
            }
        }
    }

    //拜访步骤适配器
    private class VisitStepsAdapter extends com.zhy.adapter.abslistview.CommonAdapter<VisiSteps>{
        private VisitStepsAdapter(Context context, List<VisiSteps> datas) {
            super(context, R.layout.item_visitsteps, datas);
        }

        @Override
        public void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, final VisiSteps item, final int position) {
            View mainlayout = viewHolder.getView(R.id.visit_steps_layout);
            ImageView iconView = (ImageView)viewHolder.getView(R.id.visit_steps_icon);
            TextView titleView = (TextView)viewHolder.getView(R.id.visit_steps_title);
            titleView.setText(item.getTitle());
            // Actions are created lazily and cached on the step, both here and in the click
            // handler.
            VisitStepAction action = item.getAction();
            if (action == null){
                action = VisitStepActionFactory.createAction(item);
                item.setAction(action);
            }
            int iconResId =  R.drawable.visititem_default_gray;
            int textColor = 0xffc6c5c6;
            //步骤是否已执行
            boolean hasExec = false;
            // Store-event steps, and every step before a visit starts, are drawn as not executed.
            if (!item.isStoreEvent() && visitState != 0){
                hasExec = item.isVisitStepExecuted(storeGuid);
            }
            // Executed steps start from the gray default and pending steps from the blue default;
            // a nonzero value from the action replaces the default.
            if (hasExec){
                if (action != null){
                    int resId = action.getIconResId(item, true);
                    if (resId != 0) iconResId = resId;
                    int color = action.getIconResId(item,true);
                    textColor = color != 0 ? color : textColor;
                }
            }else{
                if (action == null){
                    iconResId = R.drawable.visititem_default_blue;
                    textColor = 0xff157efb;
                } else {
                    iconResId = action.getIconResId(item,false);
                    iconResId = iconResId != 0 ? iconResId : R.drawable.visititem_default_blue;

                    int color = action.getIconResId(item,false);
                    textColor = color != 0 ? color : 0xff157efb;
                }
            }
            iconView.setImageResource(iconResId);
            titleView.setTextColor(textColor);

            //点击执行拜访步骤
            mainlayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    VisitStepAction stepAction = item.getAction();
                    if (stepAction == null){
                        stepAction = VisitStepActionFactory.createAction(item);
                        item.setAction(stepAction);
                    }
                    if (stepAction == null){
                        AbstractBasicActivity.showAlert(YumStoreVisitActivity.this, "提示", "拜访步骤配置错误！", false);
                    } else {
                        // The adapter position is passed to the action as the step index.
                        stepAction.visitAction(YumStoreVisitActivity.this, visitGuid, storeInfo, item, position);
                    }
                }
            });
        }
    }

}
