/*
 * Runs a daily attendance clock-in screen. onCreate reads the allowed offset distance and the
 * stored schedule rule, sets up the form views, starts locating and then fetches today's records
 * from the server. Those records raise clockState and, together with the rule, set the two check
 * flags that canClockIn and isOffWorkAllowed read when a punch label is tapped. Location callbacks
 * and store picks go through updateOffsetDistance, which fills the offset and data-status fields.
 * submitClock sends those fields with the photos to the save endpoint, and a non-null success
 * result closes the activity.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.FormSelectView;
import com.lorsavio.lib.component.view.FormTextView;
import com.lorsavio.lib.component.view.ImageOperateView;
import com.lorsavio.lib.component.view.LabelIconView;
import com.lorsavio.lib.component.view.LocateFrameView;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.util.LocationUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumClockInRuleInfo;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.utils.YumTimeUtil;

import java.util.List;

public class PassingAttendanceClockInNewActivity extends BaseActivity
{
    /**
     * Holds the activity itself so the anonymous listeners below can pass it as a Context.
     */
    private BaseActivity activity = this;

    private FormTextView verifyView;
    private FormTextView timeView;
    private FormSelectView storeView;
    private LocateFrameView locateView;
    private FormTextView offsetView;
    private FormTextView dataStatusView;
    private ImageOperateView imageView;
    private RemarkView remarkView;
    private LabelIconView onWorkView;
    private LabelIconView offWorkView;

    private YumClockInRuleInfo ruleInfo;
    /**
     * 0 means no record today, 1 means an on-duty record was seen and 2 means an off-duty record
     * was seen; only loadTodayRecords raises it, and never lowers it.
     */
    private int clockState = 0;
    /**
     * Starts true so the on-duty label works before today's records arrive; loadTodayRecords
     * recomputes both flags from the rule.
     */
    private boolean onWorkCheckNeeded = true;
    private boolean offWorkCheckNeeded = false;
    /**
     * Largest allowed distance in meters from the store; 0, the stored default, turns the limit
     * check off.
     */
    private int positionLimit;
    /**
     * Coordinates from the last non-null location callback; they stay null until the first fix.
     */
    private String latitude;
    private String longitude;
    /**
     * Sent as deviation_num; it stays 0 unless a store with valid coordinates has been measured.
     */
    private double deviationMeters = 0;
    private YumStoreInfo store;
    /**
     * Set once an off-duty record exists; it then locks the store and photo views.
     */
    private boolean allDone = false;

    /**
     * 是否可以打卡
     */
    private boolean canClockIn()
    {
        // True while nothing is recorded today or the rule still requires an on-duty check; once
        // an on-duty record loads, both parts are false and the off-duty label becomes the active
        // action.
        return onWorkCheckNeeded || clockState == 0;
    }

    /**
     * 验证方式是否为门店
     */
    private boolean isShopValidator()
    {
        // A null rule counts as not SHOP, so store selection and the offset check are skipped.
        return ruleInfo != null && "SHOP".equals(ruleInfo.getValidator_bean());
    }

    /**
     * 判断是否有下班的排班时间
     */
    private boolean isOffWorkCheckNeeded(YumClockInRuleInfo ruleInfo)
    {
        // Needs today scheduled, exactly the on-duty state (clockState 1) and the e1 check flag
        // equal to the string "1".
        return YumTimeUtil.isClockInRequiredToday(ruleInfo) && clockState == 1 && "1".equals(ruleInfo.getE1_check());
    }

    /**
     * 判断是否有上班的排班时间
     */
    private boolean isOnWorkCheckNeeded(YumClockInRuleInfo ruleInfo)
    {
        // Needs today scheduled, no record yet (clockState 0) and the s1 check flag equal to the
        // string "1".
        return YumTimeUtil.isClockInRequiredToday(ruleInfo) && clockState == 0 && "1".equals(ruleInfo.getS1_check());
    }

    /**
     * type 0 is on-duty and 1 is off-duty; the checks run in order (store for SHOP only, location,
     * at least one photo), and each failure returns before the progress dialog shows.
     */
    private void submitClock(final int type)
    {
        if (isShopValidator() && store == null)
        {
            showToast("请选择门店！");
            return;
        }
        if (locateView.isLocationEmpty())
        {
            showToast("请先定位！");
            return;
        }
        if (imageView.getAllFileList1().size() == 0)
        {
            showToast("请拍照！");
            return;
        }

        showProgressDialog("提交数据中...");
        JSONObject jb = new JSONObject();
        jb.put("tenant_id", BaseApplication.getTenantId());
        jb.put("user_id", BaseApplication.getUserId_2());
        // One timestamp feeds both clock_time and the HH:mm comparison, so the two always agree.
        long time = ClockUtil.getCurrentTime();
        jb.put("clock_time", DateUtil.formatDateTime(time));
        String current = DateUtil.format(time, "HH:mm");
        if (ruleInfo == null)
        {
            jb.put("clock_status", 0);
            jb.put("is_work_day", 1);
        } else
        {
            if (type == 0)
            {
                if (onWorkCheckNeeded)
                {
                    // A string comparison that relies on zero-padded HH:mm on both sides; for
                    // example "09:05" against a wt_s1 of "09:00" is positive, so status 1 (late),
                    // while exactly "09:00" gives 0.
                    jb.put("clock_status", current.compareTo(ruleInfo.getWt_s1()) > 0 ? 1 : 0);
                } else
                {
                    jb.put("clock_status", 0);
                }
            } else
            {
                if (offWorkCheckNeeded)
                {
                    // For example "17:30" against a wt_e1 of "18:00" is negative, so status 2
                    // (early leave); at or after the end time the status is 0.
                    jb.put("clock_status", current.compareTo(ruleInfo.getWt_e1()) < 0 ? 2 : 0);
                } else
                {
                    jb.put("clock_status", 0);
                }
            }
            // is_work_day is 0 when the rule requires clocking in today and 1 otherwise.
            jb.put("is_work_day", YumTimeUtil.isClockInRequiredToday(ruleInfo) ? 0 : 1);
            jb.put("kq_config_guid", ruleInfo.getGuid());
            jb.put("validator_bean", ruleInfo.getValidator_bean());
        }
        jb.put("province", locateView.getProvince());
        jb.put("city", locateView.getCity());
        jb.put("county", locateView.getDistrict());
        jb.put("address", locateView.getmAddr());
        jb.put("clock_type", type);
        // Only the file names go in the JSON; the photo files themselves are posted alongside it
        // by the call below.
        jb.put("clock_picture", imageView.getAllFileNameList());
        // Sends "1" when the status field shows the abnormal text written by updateOffsetDistance,
        // otherwise 0.
        jb.put("data_status", "异常".equals(dataStatusView.getContent()) ? "1" : 0);
        jb.put("remarks", remarkView.getContent());
        jb.put("deviation_num", deviationMeters);
        if (store != null)
        {
            jb.put("store_guid", store.getGuid());
            jb.put("store_name", store.getName());
        }

        NetResultParser parser = new NetResultParser(activity);
        parser.setSuccessCallback(new SuccessCallback()
        {
            @Override
            public void doWhenSucc(String result)
            {
                // A null result leaves the screen open so the user can submit again.
                if (result == null)
                {
                    return;
                }
                finishSelf();
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterface("pssing-biz/attendance/save-attendance", jb, imageView.getAllFileList1(), NetPostMgr.NetWorkParam.FILETYPE_NORMAL, parser);
    }

    /**
     * Does nothing without a store. If the store's coordinates are valid, it measures the distance
     * from the store to the last fix and shows it with no decimals. Invalid current coordinates
     * mark the data abnormal, as does a distance over a positive limit; for example, a limit of
     * 300 with 412 meters is abnormal. A store without valid coordinates shows 0 meters and
     * normal.
     */
    private void updateOffsetDistance()
    {
        if (store == null)
        {
            return;
        }
        String storeLat = store.getLat();
        String storeLng = store.getLon();
        if (LocationUtil.isValidLocationText(storeLat, storeLng))
        {
            deviationMeters = LocationUtil.getDistanceFromStrings(storeLat, storeLng, latitude, longitude);
            offsetView.setContent(StringUtil.formatNumber(deviationMeters, 0) + "米");
            if (LocationUtil.isValidLocationText(latitude, longitude))
            {
                if (positionLimit > 0 && deviationMeters > positionLimit)
                {
                    dataStatusView.setContent("异常");
                } else
                {
                    dataStatusView.setContent("正常");
                }
            } else
            {
                dataStatusView.setContent("异常");
            }
        } else
        {
            offsetView.setContent("0米");
            dataStatusView.setContent("正常");
        }
    }

    /**
     * Requests today's records, with both start_time and end_time set to today's date. Each type
     * "0" record raises clockState to at least 1 and fills the on-duty label with its time and
     * status. Each type "1" record raises it to 2. Because the state only rises, record order does
     * not change the final state, but the store guid and name come from the last on-duty record in
     * the list.
     */
    private void loadTodayRecords()
    {
        showProgressDialog("加载界面中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback()
        {
            @Override
            public void doWhenSucc(String result)
            {
                String storeGuid = null;
                String storeName = null;
                // An empty list leaves clockState at 0 and the labels unchanged.
                List<JSONObject> list = JsonUtil.parseObjectList(result);
                for (JSONObject item : list)
                {
                    String clockType = item.getString("clock_type");//0：上班，1：下班
                    String time = item.getString("clock_time");
                    String statusText = "正常";
                    String clockStatus = item.getString("clock_status");//0：正常，1：迟到，2：早退
                    if ("1".equals(clockStatus))
                    {
                        statusText = "迟到";
                    } else if ("2".equals(clockStatus))
                    {
                        statusText = "早退";
                    }
                    if ("0".equals(clockType))
                    {
                        if (clockState < 1)
                        {
                            clockState = 1;
                        }
                        onWorkView.setContent("上班打卡（" + time + " " + statusText + ")");
                        //获取保存的门店信息
                        storeGuid = item.getString("store_guid");
                        storeName = item.getString("store_name");
                    } else if ("1".equals(clockType))
                    {
                        if (clockState < 2)
                        {
                            clockState = 2;
                        }
                        offWorkView.setContent("下班打卡（" + time + " " + statusText + ")");
                    }
                }

                // This must run after the loop because both helpers read the final clockState.
                onWorkCheckNeeded = isOnWorkCheckNeeded(ruleInfo);
                offWorkCheckNeeded = isOffWorkCheckNeeded(ruleInfo);
                allDone = clockState == 2;
                if (allDone)
                {
                    storeView.setReadOnly(true);
                    imageView.setReadOnly(true);
                }

                // The store is prefilled only when the store field is shown, an on-duty record
                // saved a store name and the off-duty punch is the next allowed action; it is then
                // locked so the off-duty punch uses the same store.
                if (storeView.isShown() && !TextUtils.isEmpty(storeName) && !canClockIn() && isOffWorkAllowed())
                {
                    //打卡记录保存了门店信息，则用上次的门店回显
                    storeView.setContent(storeName);
                    storeView.setReadOnly(true);
                    store = YumStoreInfo.getStoreWithGuid(storeGuid);
                    updateOffsetDistance();
                }
            }
        });
        String now = DateUtil.format(ClockUtil.getCurrentTime(), "yyyy-MM-dd");
        String url = "pssing-biz/attendance/get-kq-data?user_id=" + BaseApplication.getUserId_2() + "&tenant_id=" + BaseApplication.getTenantId() +
                "&start_time=" + now + "&end_time=" + now;
        NetWorkMgr.INSTANCE.execCloudInterface(url, true, parser);
    }

    /**
     * 加载排班信息
     */
    private void loadRuleInfo()
    {
        // With no stored rule the labels keep their layout text, and submitClock sends
        // clock_status 0 and is_work_day 1.
        ruleInfo = YumClockInRuleInfo.getData();
        if (ruleInfo != null)
        {
            String validatorBean = ruleInfo.getValidator_bean();
            // SHOP shows the store picker; COMPANY and every other value hide the offset and
            // data-status fields.
            if ("SHOP".equals(validatorBean))
            {
                verifyView.setContent("门店考勤");
                storeView.setVisibility(View.VISIBLE);
            } else if ("COMPANY".equals(validatorBean))
            {
                verifyView.setContent("公司考勤");
                offsetView.setVisibility(View.GONE);
                dataStatusView.setVisibility(View.GONE);
            } else
            {
                verifyView.setContent("自由考勤");
                offsetView.setVisibility(View.GONE);
                dataStatusView.setVisibility(View.GONE);
            }
            // Shows the on-duty and off-duty times joined by a tilde, as in "09:00~18:00".
            timeView.setContent(ruleInfo.getWt_s1() + "~" + ruleInfo.getWt_e1());
        }
    }

    /**
     * 加载允许偏移的距离
     */
    private void loadPositionLimit()
    {
        // The key falls back to 0 when absent, which turns the distance limit off.
        positionLimit = DbEditor.INSTANCE.getInt("kq_position_limit", 0);
    }

    private void initViews(Bundle savedInstanceState)
    {
        TopBar topBar = findViewById(R.id.panel_top);
        verifyView = findViewById(R.id.panel_attendance_verify);
        timeView = findViewById(R.id.panel_attendance_time);
        storeView = findViewById(R.id.panel_attendance_store);
        locateView = findViewById(R.id.panel_locate);
        offsetView = findViewById(R.id.panel_offset_distance);
        dataStatusView = findViewById(R.id.panel_data_status);
        imageView = findViewById(R.id.panel_image);
        remarkView = findViewById(R.id.panel_remark);
        onWorkView = findViewById(R.id.panel_onwork);
        offWorkView = findViewById(R.id.panel_offwork);

        verifyView.setLabel("考勤校验：");
        verifyView.setDividerViewVisible(false);

        timeView.setLabel("考勤时间：");
        timeView.setDividerViewVisible(false);

        storeView.setLabel("考勤门店：");
        storeView.setRequired(true);
        storeView.setDividerViewVisible(false);
        // 999 is the request code that onActivityResult matches for a store pick.
        storeView.initSelectFromTable(this, "yum_store_info", "guid", "name", null, 999, "选择门店", true, "请输入门店名称");

        offsetView.setLabel("偏移距离：");
        offsetView.setDividerViewVisible(false);

        dataStatusView.setLabel("数据状态：");
        dataStatusView.setDividerViewVisible(false);

        imageView.setLabel("考勤照片");
        // 1000 matches the request code that onActivityResult forwards to this view.
        imageView.setData(1000);
        imageView.setDrawWatermark(true);
        imageView.setMaxImgCount(5);
        imageView.setRequired(true);

        remarkView.setLabel("备注");
        remarkView.setHint("请输入备注信息");
        remarkView.setMaxCount(150);

        topBar.setTitle(TextUtils.isEmpty(title) ? "考勤打卡" : title);
        topBar.setRightText("记录");
        topBar.setTopBarClickListener(new ButtonClickListener()
        {
            @Override
            public void leftBtnClick()
            {
                finishSelf();
            }

            @Override
            public void rightBtnClick()
            {
                Intent intent = new Intent(activity, PassingAttendanceClockInListActivity.class);
                intent.putExtra("param", true);
                startActivity(intent);
            }
        });

        locateView.setmListener(new LocateFrameView.AfterLocateListener()
        {
            @Override
            public void onLocated(LocationInfo locationInfo)
            {
                // A null result keeps the previous coordinates, but a SHOP rule still recomputes
                // the offset.
                if (locationInfo != null)
                {
                    latitude = locationInfo.getLat();
                    longitude = locationInfo.getLng();
                }
                if (isShopValidator())
                {
                    updateOffsetDistance();
                }
            }
        });
        onWorkView.setListener(new LabelIconView.OnLabelClickListener()
        {
            @Override
            public void onClick()
            {
                if (canClockIn())
                {
                    submitClock(0);
                } else
                {
                    CommonTools.showToastShort(activity, "已完成上班打卡");
                }
            }
        });
        offWorkView.setListener(new LabelIconView.OnLabelClickListener()
        {
            @Override
            public void onClick()
            {
                // For example, after an on-duty record with e1 check "1", clockState is 1,
                // onWorkCheckNeeded is false and offWorkCheckNeeded is true, so this submits type
                // 1; after both records both flags are false and the "already done" toast shows.
                if (!canClockIn() && isOffWorkAllowed())
                {
                    submitClock(1);
                } else if (onWorkCheckNeeded)
                {
                    CommonTools.showToastShort(activity, "请先上班打卡");
                } else
                {
                    CommonTools.showToastShort(activity, "已完成下班打卡");
                }
            }
        });
        // The map is created from the saved state before locating starts; the lifecycle overrides
        // below forward pause, resume, save and destroy to it.
        locateView.createMap(savedInstanceState);
        locateView.setCanClickMapJump(false);
        locateView.startLocate();
    }

    private boolean isOffWorkAllowed()
    {
        // For example, clockState 1 alone allows the off-duty punch even when the rule sets no
        // off-duty check.
        return offWorkCheckNeeded || clockState == 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A store pick must return RESULT_OK with data; the store parsed from RESULT_DATA replaces
        // any earlier one, and the offset is recomputed.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK && data != null)
        {
            storeView.handleActivityResult(requestCode, resultCode, data);
            store = JSON.parseObject(data.getStringExtra("RESULT_DATA"), YumStoreInfo.class);
            updateOffsetDistance();
        } else if (requestCode == 1000)
        {
            imageView.onPhotoResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_attendance_clockin_new);
        // The rule must be loaded before today's records, because the records callback computes
        // the check flags from ruleInfo.
        loadPositionLimit();
        initViews(savedInstanceState);
        loadRuleInfo();
        loadTodayRecords();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        locateView.destroyMap();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        locateView.pauseMap();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        locateView.resumeMap();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        locateView.saveMapState(outState);
    }
}
