/*
 * Shows today's attendance screen and decides when and how the punch button may be used. Each
 * resume and each button tap fetch an index response from the server. The response fills the
 * notice, the state views and the day's records, and it seeds a local clock that a Handler
 * advances once per second. On every tick, unless the server disabled punching, the button is
 * enabled only while that clock lies inside one of the allowed windows, and its label depends on
 * whether the last location fix falls within an attendance location's radius. Location fixes
 * arrive every five seconds once permission is granted, and initUI must run before any response
 * callback touches the views.
 */
package com.lorsavio.yum.activity.attendance.checkon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.MyTextView;
import com.lorsavio.lib.component.view.SigImgSelectView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.attendance.statistics.AttendanceCalendarActivity;
import com.lorsavio.yum.adapter.AttendanceTodayItemAdapter;
import com.lorsavio.yum.bean.attendance.AttendanceIndexResp;
import com.lorsavio.yum.bean.attendance.AttendanceInfo;
import com.lorsavio.yum.bean.attendance.AttendanceLocation;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;
import com.lorsavio.yum.bean.attendance.NextAllowPunchInfo;
import com.lorsavio.yum.view.SpaceItemDecoration;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pub.devrel.easypermissions.EasyPermissions;

public class CheckOnWorkFragment extends Fragment implements AMapLocationListener,EasyPermissions.PermissionCallbacks {
    /**
     * Copied from the index response; only the value 0 switches the label and background to the
     * field-work variant when no location is in range, so the default 1 means no switch until a
     * response arrives.
     */
    private int allowWorkOut=1;
    private Activity activity;
    private SigImgSelectView headerImg;
    private TextView nameView;

    private TextView deptView;
    private TextView defaultNameView;
    private TextView lookRuleView;
    private TextView leaveStatusView;
    private LinearLayout checkOnButton;
    private MyTextView checkOnTextView;
    private MyTextView checkOnTimeView;
    private View attendanceMainView;
    private View noDataView;
    private RecyclerView todayList;
    private List<AttendanceInfo> attendanceInfos;
    private AttendanceTodayItemAdapter todayAdapter;
    private AttendanceIndexResp indexResp;
    /**
     * Set from the server; while true the per-second tick stops re-evaluating the button.
     */
    private boolean punchBtnDisabled;
    /**
     * Stops the clock Handler from rescheduling; cleared in onActivityCreated and set in both
     * onDestroyView and onDestroy.
     */
    private boolean destroyed;
    /**
     * Local clock seeded from server time and advanced by exactly 1000 per tick, so the display
     * follows the server rather than the device clock.
     */
    private long currentTimeMillis;
    private Calendar calendar;

    /**
     * Captured once from the device date in initUI (month is 1-based) and passed to the calendar
     * screen when a record is tapped.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private AMapLocationClient locationClient;
    /**
     * Newest fix; null before the first callback and after stopLocation, in which case
     * updatePunchLabel finds nothing in range.
     */
    private AMapLocation lastLocation;

    //直接下属
    protected List<DirectSubordinateResponse> subordinates;


    /**
     * Each message renders currentTimeMillis, schedules the next message, then advances the clock.
     * If the clock is seeded at 9:00:00, the immediate message shows 9:00:00 and moves it to
     * 9:00:01, which the next message shows one second later.
     */
    private Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull @NotNull Message message) {
            super.handleMessage(message);
            //更新时间
            calendar.setTimeInMillis(currentTimeMillis);

            // The "k" pattern gives an unpadded 1-24 hour, e.g. "9:05:07"; refreshPunchButton
            // parses this with HH, which accepts one digit.
            String time = DateFormat.format("k:mm:ss", calendar).toString();
            checkOnTimeView.getTextView().setText(time);

            if(!destroyed){
                // The next tick is scheduled before the clock is advanced, and the chain ends once
                // destroyed is true.
                timeHandler.sendEmptyMessageDelayed(1,1000);
            }

            //时间自增
            currentTimeMillis += 1000;

            // 判断打卡按钮状态
            if(!punchBtnDisabled){
                refreshPunchButton(time);
            }
        }
    };

    /**
     * Start, end and current times are all parsed with the same time-only pattern, so they land on
     * the same day and compare by time of day alone. Windows are scanned in order and the first
     * one containing the time wins. With no response loaded, nothing changes.
     */
    private void refreshPunchButton(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date currentTime = null;
        try {
            // A failed parse leaves currentTime null, which makes isInRange false for every window
            // and disables the button.
            currentTime = sdf.parse(time);
        } catch (ParseException e) {
        }

        if(this.indexResp != null){
            List<NextAllowPunchInfo> punchInfos = this.indexResp.getNextAllowPunchInfos();
            boolean allow = false;
            if(punchInfos != null){
                for(NextAllowPunchInfo punchInfo : punchInfos){
                    Date startTime = null;
                    Date endTime = null;
                    String strStartTime = punchInfo.getStartTime();
                    String strEndTime = punchInfo.getEndTime();
                    try {
                        startTime = sdf.parse(strStartTime);
                        endTime = sdf.parse(strEndTime);
                    } catch (ParseException e) {
                    }
                    // Example: window 08:30:00-09:00:00. 08:45:10 is inside, 09:00:00 matches the
                    // end exactly and counts, and 09:00:01 is outside.
                    allow = isInRange(currentTime, startTime, endTime);
                    if(allow){
                        break;
                    }
                }
            }

            //显示打卡按钮状态
            if(allow){
                // This branch runs on every allowed tick, so the label is recomputed each second
                // against the latest location fix.
                checkOnButton.setClickable(true);
                checkOnButton.setBackgroundResource(R.drawable.attendance_daka_btn);
               updatePunchLabel();
            }else{
                checkOnButton.setClickable(false);
                checkOnButton.setBackgroundResource(R.drawable.attendance_daka_disable_btn);
            }
        }
    }

    /**
     * Only windows flagged isCurrentPuch are checked. For each of their locations with non-empty
     * coordinates, the straight-line distance in metres from the last fix is compared with
     * getRangeNum. Any hit sets the plain punch label. Otherwise, only when allowWorkOut is 0, the
     * button gets the alternate background and the field-work label; in any other case the label
     * set from getPunchBtnDesc stays.
     */
    private void updatePunchLabel() {
        if(this.indexResp==null){
            return;
        }
        List<NextAllowPunchInfo>  punchInfos  = indexResp.getNextAllowPunchInfos();
        if(punchInfos!=null){
            boolean anyInRange=false;
            for(int i=0;i<punchInfos.size();i++){
                  NextAllowPunchInfo info= punchInfos.get(i);
                  if(info.isCurrentPuch()){
                        List<AttendanceLocation>  attendanceLocationList=info.getLocations();
                        for (AttendanceLocation attendanceLocation:attendanceLocationList){
                             String lon=attendanceLocation.getLon();
                             String lat=attendanceLocation.getLat();
                             if(!TextUtils.isEmpty(lon)&&!TextUtils.isEmpty(lat)){
                                 // The coordinates are stored as strings, and LatLng takes
                                 // latitude first, then longitude.
                                 LatLng rangeCenter=new LatLng(Double.parseDouble(lat),Double.parseDouble(lon));
                                 if(lastLocation!=null){
                                     LatLng myPosition=new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude());
                                     float dist=AMapUtils.calculateLineDistance(rangeCenter, myPosition);
                                     float  range=attendanceLocation.getRangeNum();
                                     // A distance equal to the radius counts as inside; with a
                                     // range of 200, 199.6 is inside and 200.4 is outside.
                                     boolean  inRange= ((dist-range)<=0?true:false);
                                     if(inRange){
                                         anyInRange=true;
                                     }
                                 }

                             }

                        }
                  }

            }

            if(anyInRange){
                this.checkOnTextView.getTextView().setText("打卡");
            }else{
                if(allowWorkOut==0){
                    this.checkOnButton.setBackgroundResource(R.drawable.attendance_daka_btn_2);
                    this.checkOnTextView.getTextView().setText("外勤打卡");
                }

            }

        }


    }

    /**
     * The list is only forwarded to the calendar screen, and only when it is non-empty.
     */
    public void setSubordinates(List<DirectSubordinateResponse> subordinates) {
        this.subordinates = subordinates;
    }

    /**
     * With isBtnClick false (from onResume), the call restarts the clock and resets the label.
     * With true (from a tap), it leaves the running clock alone and, if punching is not disabled,
     * opens the address screen. Only the callback set through setSuccessNewCallback does any work;
     * the other success and completion callbacks are empty.
     */
    private void loadAttendanceIndex(final boolean isBtnClick){
        NetResultParser parser = new NetResultParser(getActivity());
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {

            }
        });

        parser.setSuccessNewCallback(new SuccessCallback() {

            @Override
            public void doWhenSucc(String json) {
                // A null parse result leads to the failure toast below instead of any view update.
                indexResp = JSON.parseObject(json, AttendanceIndexResp.class);
                if(indexResp != null){

                    allowWorkOut=indexResp.getAllowWorkOut();
                    // The notice view is shown only for a non-empty notice and hidden otherwise.
                    if(indexResp.getNotice() != null && !indexResp.getNotice().equals("")){
                        leaveStatusView.setVisibility(View.VISIBLE);
                        leaveStatusView.setText(indexResp.getNotice());
                    }else{
                        leaveStatusView.setVisibility(View.GONE);
                    }

                    // Guards against a null calendar, although initUI normally creates it first.
                    if(calendar == null){
                        calendar = Calendar.getInstance();
                    }

                    // Server time is preferred and device time is the fallback; the calendar and
                    // the tick counter get the same value so the display and the ticks agree.
                    if(indexResp.getCurrentTimeLongs() != null){
                        calendar.setTimeInMillis(indexResp.getCurrentTimeLongs());
                        currentTimeMillis = indexResp.getCurrentTimeLongs();
                    }else{
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        currentTimeMillis = System.currentTimeMillis();
                    }


                    // 如果是点击打卡按钮，那么不启动时间更新逻辑，保证时间的一致性
                    if(!isBtnClick){
                        // Removing any pending tick keeps a single chain running; otherwise each
                        // resume would add another chain and the clock would gain two or more
                        // seconds per real second.
                        if(timeHandler.hasMessages(1)){
                            timeHandler.removeMessages(1);
                        }
                        // Renders the time at once so the clock shows before the first message is
                        // handled.
                        checkOnTimeView.getTextView().setText(DateFormat.format("k:mm:ss", calendar));
                        timeHandler.sendEmptyMessage(1);

                        checkOnTextView.getTextView().setText(indexResp.getPunchBtnDesc());
                    }

                    // States 0 and 2 show the main view, and only 0 also shows the rule link; any
                    // other state shows the empty layout.
                    short state = indexResp.getState();
                    if(state == 0 || state == 2){
                        attendanceMainView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        if(state == 0){
                            lookRuleView.setVisibility(View.VISIBLE);
                        }else{
                            lookRuleView.setVisibility(View.GONE);
                        }
                    }else{
                        attendanceMainView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        lookRuleView.setVisibility(View.GONE);
                    }

                    // The list is refilled in place because the adapter holds this same list
                    // instance.
                    attendanceInfos.clear();
                    attendanceInfos.addAll(indexResp.getAttendanceInfos());
                    todayAdapter.notifyDataSetChanged();

                    // When enabled, clickability is left to the next tick's window check rather
                    // than set here.
                    punchBtnDisabled = indexResp.isPunchBtnIsDisabled();
                    if(punchBtnDisabled){
                        checkOnButton.setClickable(false);
                        checkOnButton.setBackgroundResource(R.drawable.attendance_daka_disable_btn);
                    }else{
                        //如果是点击打卡按钮
                        if(isBtnClick){
                            // Passes the response and the current clock value, so the address
                            // screen starts from the same server-based time as shown here.
                            Intent intent = new Intent(getActivity(), AttendanceCheckOnAddressActivity.class);
                            if(indexResp != null){
                                intent.putExtra("indexData", indexResp);
                            }
                            intent.putExtra("currentTimeLongs",currentTimeMillis);
                            getActivity().startActivity(intent);
                        }
                    }

                }else{
                    Toast.makeText(getActivity(), "获取考勤信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String s, String msg) {
                // The message is shown when present, otherwise the first callback argument.
                Toast.makeText(getActivity(), msg != null ? msg : s, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });

        // The base address comes from preferences under that key, defaulting to empty, and is sent
        // together with the fixed index path.
        String attendanceIndexUrl = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url","");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(attendanceIndexUrl, "/jsbs-vmsg/attendance/index",null, parser,false);
    }

    /**
     * Matches at either end are inclusive by exact millisecond; inside, the check is strict via
     * after and before; a null argument gives false.
     */
    public static boolean isInRange(Date date, Date beginDate, Date endDate) {
        if(date == null || beginDate == null || endDate == null){
            return false;
        }

        if(date.getTime() == beginDate.getTime()
                || date.getTime() == endDate.getTime()){
            return true;

        }else{
            Calendar current = Calendar.getInstance();
            current.setTime(date);

            Calendar start = Calendar.getInstance();
            start.setTime(beginDate);

            Calendar end = Calendar.getInstance();
            end.setTime(endDate);
            if (current.after(start) && current.before(end)){
                return true;
            }else{
                return false;
            }
        }
    }


    /**
     * Below API 23 permissions are granted at install, so location starts directly; a runtime
     * request is answered in onRequestPermissionsResult under code 111.
     */
    private void requestLocationPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //权限还没有授予，需要在这里写申请权限的代码
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 111);
            } else {
                //权限已经被授予，在这里直接写要执行的相应方法即可
                startLocation();
            }
        }else{
            startLocation();
        }
    }

    /**
     * Creates the client once and reuses it, requesting continuous high-accuracy fixes every five
     * seconds with caching off and addresses on. Stopping before starting makes the new options
     * take effect on an already running client.
     */
    private void startLocation(){
        if(this.locationClient == null){
            this.locationClient = new AMapLocationClient(getActivity());
            this.locationClient.setLocationListener(this);
        }

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        option.setOnceLocation(false);
        option.setInterval(5 * 1000);
        option.setLocationCacheEnable(false);
        option.setNeedAddress(true);

        this.locationClient.setLocationOption(option);
        this.locationClient.stopLocation();
        this.locationClient.startLocation();
    }

    /**
     * Releases the client, and clearing lastLocation makes the label logic treat the position as
     * unknown.
     */
    private void stopLocation(){

        if(this.locationClient != null){
            this.locationClient.stopLocation();
            this.locationClient.onDestroy();
        }
        this.locationClient = null;
        this.lastLocation = null;
    }

    /**
     * Needs getView to be non-null, so it is called from onActivityCreated, after onCreateView.
     */
    private void initUI(){
        View parent = getView();

        leaveStatusView = parent.findViewById(R.id.leave_status_tv);
        attendanceMainView = parent.findViewById(R.id.attendance_main_view);
        noDataView = parent.findViewById(R.id.no_data_layout);

        headerImg = parent.findViewById(R.id.header_img);
        nameView = parent.findViewById(R.id.name);
        deptView = parent.findViewById(R.id.deptView);
        defaultNameView = parent.findViewById(R.id.default_name);

        lookRuleView = parent.findViewById(R.id.look_rule_tv);
        lookRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AttendanceRuleActivity.class);
                getActivity().startActivityForResult(intent, 10001);
            }
        });

        checkOnButton = parent.findViewById(R.id.check_on_btn);
        checkOnTimeView = parent.findViewById(R.id.check_on_time);
        checkOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAttendanceIndex(true);
            }
        });
        checkOnTextView = parent.findViewById(R.id.check_on_tv);

        // Profile values are read from the local store, each defaulting to empty.
        String userGuid = com.lorsavio.database.util.DbEditor.INSTANCE.getString("userGuid", "");
        String username = com.lorsavio.database.util.DbEditor.INSTANCE.getString("userName","");
        String dept = com.lorsavio.database.util.DbEditor.INSTANCE.getString("deptName","");
        String title = com.lorsavio.database.util.DbEditor.INSTANCE.getString("rolesName","");


        nameView.setText(username);
        deptView.setText(dept + " | "+title);

        IMUser userInfo = UserUtils.getUser(userGuid);
        headerImg.initCaches();
        headerImg.setCircularImage(true);
        headerImg.setClickable(false);
        // Uses the same fallback as the branch below: the default icon with initials.
        headerImg.setListener2(new CommonImageView.ImgStatusListener2() {
            @Override
            public void readyToShowImg2() {
                headerImg.setBackground(getResources().getDrawable(R.drawable.default_usericon));
                defaultNameView.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(username)){
                    defaultNameView.setText("#");
                }else{
                    // Shows the last two characters, e.g. "Alexander" gives "er"; one- or
                    // two-character names are shown whole, and an empty name shows "#".
                    int length = username.length();
                    if(length > 2){
                        defaultNameView.setText(username.substring(length - 2,length));
                    }else{
                        defaultNameView.setText(username);
                    }
                }
            }
        });

        if(userInfo != null && userInfo.getIcon() != null){
            headerImg.loadUserIcon(userInfo);
            defaultNameView.setVisibility(View.GONE);
        }else{
            headerImg.setBackground(getResources().getDrawable(R.drawable.default_usericon));
            defaultNameView.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(username)){
                defaultNameView.setText("#");
            }else{
                int length = username.length();
                if(length > 2){
                    defaultNameView.setText(username.substring(length - 2,length));
                }else{
                    defaultNameView.setText(username);
                }
            }
        }

        // Calendar.MONTH is zero-based, hence +1; March gives 3.
        if(calendar == null){
            calendar = Calendar.getInstance();
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // This list instance is shared with the adapter and refilled by loadAttendanceIndex.
        attendanceInfos = new ArrayList<>();
        todayAdapter = new AttendanceTodayItemAdapter(getActivity(),attendanceInfos);
        todayAdapter.setOnItemClickListener(new AttendanceTodayItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int pos) {
                Intent intent = new Intent(getActivity(), AttendanceCalendarActivity.class);
                intent.putExtra("year", selectedYear);
                intent.putExtra("month", selectedMonth);
                intent.putExtra("day", selectedDay);
                if (subordinates != null && subordinates.size() > 0) {
                    intent.putExtra("subordinatelist", (Serializable) subordinates);
                }
                startActivity(intent);
            }
        });

        todayList = parent.findViewById(R.id.attendance_today_lv);
        // A two-column grid with 20 spacing between items.
        GridLayoutManager todayGridLayoutManager = new GridLayoutManager(getActivity(),2);
        todayList.setLayoutManager(todayGridLayoutManager);
        todayList.setAdapter(todayAdapter);
        todayList.addItemDecoration(new SpaceItemDecoration(20));
    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // Cached for the permission check and for denial handling.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_check_on_work,parent,false);
    }

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cleared so the clock chain can reschedule after the view is recreated.
        this.destroyed = false;
        initUI();
        requestLocationPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onDestroyView, this also releases the location client.
        this.destroyed = true;
        this.stopLocation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks but leaves location updates running until onDestroy.
        this.destroyed = true;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.d("aMapLocation", "定位返回"+aMapLocation.getAddress());
        // Only stored here; the next tick's updatePunchLabel reads it.
        lastLocation = aMapLocation;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denial leaves location off, so lastLocation stays null and no location ever counts as in
        // range.
        if (requestCode == 111) { // 如果请求被取消，那么grantResults数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //申请成功，可以定位
                startLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the index and restarts the clock from the returned time.
        this.loadAttendanceIndex(false);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The EasyPermissions callbacks are handed to PermissionUtil, and the denied case also
        // passes the cached activity.
        PermissionUtil.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        PermissionUtil.onPermissionsDenied(this.activity, requestCode, perms);
    }
}
