/*
 * Records the start or the end of a store visit: it shows the device's current position on a map,
 * collects photos and rule-driven form entries, and posts the result to the server. onCreate reads
 * the launch extras and resets a day-scoped SharedPreferences cache. A start visit hides the form;
 * an end visit checks the minimum visit duration and fetches the store's rule list, whose item
 * types decide which form sections appear and what they must hold. Photo lists and text fields
 * write through to that cache as they change, so reopening the screen on the same day restores
 * them. Submitting runs trySubmit, processImagesAndSubmit and dispatchSubmit, which either calls
 * beginVisit or validates every shown section, uploads the section photos and calls
 * submitEndVisit, returning state, visit id and start time through setResult.
 */
package com.lorsavio.yum.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.CompletionCallback;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.ImageOperateView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.AnimationUtil;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.util.LocationUtil;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.workflow.adapter.ApprovePictrueSelectAdapter;
import com.lorsavio.lib.component.view.ExpandGridView;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.ScrollPickerAdapter2;
import com.lorsavio.yum.adapter.VisitInfoPersonItemAdapter;
import com.lorsavio.yum.bean.VisitTime;
import com.lorsavio.yum.bean.VisitTimeResp;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.bean.visit.CentreRulePro;
import com.lorsavio.yum.bean.visit.EmpVisitRuleContentDetailDto;
import com.lorsavio.yum.bean.visit.RuleContentItem;
import com.lorsavio.yum.bean.visit.RuleDetail;
import com.lorsavio.yum.locateaction.YumCheckVisitLocateAction;
import com.lorsavio.yum.utils.ScrollPickerTextItem;
import com.lorsavio.yum.utils.YumTimeUtil;
import com.lorsavio.yum.utils.YumVisitUtils;
import com.lorsavio.yum.view.ScrollPickerView;
import com.luck.picture.lib.tools.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implements AMapLocationListener so that the single-shot fixes requested by startLocation are
 * delivered back to onLocationChanged on this activity.
 */
public class YumVisitStatusSubmitActivity2 extends BaseActivity implements AMapLocationListener {

    /**
     * The map view gets onCreate, onResume, onPause and onDestroy forwarded from this activity's
     * lifecycle, which the map library needs in order to draw and release the map.
     */
    private MapView mapView = null;

    /**
     * Container of the time-reason input; checkVisitTime shows it only when the server reports
     * that the minimum visit length has not been reached.
     */
    private View panelLayout;

    /**
     * Spinner image that startLocation rotates while a fix is pending; onLocationChanged clears
     * its animation.
     */
    private ImageView progressImage;

    /**
     * Taken from EXTRA_SHOWLOCATE (default true); when set, trySubmit refuses to submit without a
     * non-empty fix, and initViews puts the store name on the panel label.
     */
    private boolean showLocate;

    private TopBar topBar;

    private ImageOperateView imageOperateView;

    /**
     * Taken from EXTRA_SHOWIMAGE (default true); shows the image view and makes beginVisit and
     * submitEndVisit add the joined file names of the attached images.
     */
    private boolean showImage;

    /**
     * Taken from EXTRA_ISSTARTVISIT (default true); selects the start flow (title, hidden form,
     * beginVisit) or the end flow (duration check, rule form, submitEndVisit).
     */
    private boolean isStartVisit;
    private TextView panelLabel, locateAddressView;
    /**
     * Created on the first startLocation call and reused afterwards; onDestroy releases it when it
     * exists.
     */
    private AMapLocationClient locationClient = null;

    /**
     * Elapsed visit time in milliseconds from EXTRA_TIME; onCreate truncates it to whole minutes
     * before passing it to checkVisitTime.
     */
    private long visitTime;

    /**
     * Taken from EXTRA_SHOWREMARK (default true); makes the start and end payloads carry a remark
     * field, which this screen always fills with an empty string.
     */
    private boolean showRemark;
    /**
     * Section containers that loadRuleContent makes visible by rule type: xingxiang for 1, chenlie
     * for 2, kucun and taotaiji for 3, peixun for 4, mendianZhuxiao for 5, mendianXiaoliang,
     * jingpinXinxi and storeInfo for 6, priceManager and finalPrice for 7, problem for 8.
     */
    private View xingxiangLayout;
    private View chenlieLayout;
    private View kucunLayout;
    private View  taotaijiLayout;
    private View peixunLayout;
    private View mendianZhuxiaoLayout;
    private View mendianXiaoliangLayout;
    private View jingpinXinxiLayout;
    private View storeInfoLayout;
    private View priceManagerLayout;
    private View finalPriceLayout;
    private View problemLayout;

    /**
     * Each tips view receives the checkDesc text of the rule or sub-rule that drives its section.
     */
    private TextView xingxiangTips;
    private TextView chenlieTips;
    private TextView kucunTips;
    private TextView taotaijiTips;
    private TextView peixunTips;
    private TextView mendianZhuxiaoTips;
    private TextView mendianXiaoliangTips;
    private TextView jingpinXinxiTips;
    private TextView storeInfoTips;
    private TextView priceManagerTips;
    private TextView finalPriceTips;
    private TextView problemTips;

    /**
     * Row containers into which addSimpleRuleRows, addRuleDetailRows or the type 5 loop inflate
     * one view per rule detail or detail pair.
     */
    private LinearLayout taotaijiGroup;
    private LinearLayout mendiankucunGroup;
    private LinearLayout mendianZhuxiaoGroup;
    private LinearLayout mendianXiaoliangGroup;
    private LinearLayout jingpinxinxiGroup;
    private LinearLayout finalPriceGroup;

    /**
     * Target list for the next camera result: 0 xingxiang, 1 chenlie, 2 peixun, 3 price, 4 visit.
     * A photo button sets it before launchCamera, and addPickedUris reads it when the result
     * arrives, so it must not change in between.
     */
    private int photoGroupIndex;
    private ExpandGridView xingxiangGridView;
    /**
     * Each path list holds local file paths or cloud image URLs, and the matching adapter is built
     * over the same list object, so the lists are only ever changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<String> xingxiangPaths = new ArrayList<>();
    private ExpandGridView chenlieGridView;
    private List<String> chenliePaths = new ArrayList<>();
    private ExpandGridView peixunGridView;
    private List<String> peixunPaths = new ArrayList<>();
    private ExpandGridView priceGridView;
    private ExpandGridView visitGridView;
    private List<String> pricePaths = new ArrayList<>();
    /**
     * The visit photo list is restored from the cache in initAdapters rather than by a rule, and
     * it is not among the lists that validateAndSubmit collects for upload.
     */
    private List<String> visitPaths = new ArrayList<>();

    private ApprovePictrueSelectAdapter xingxiangAdapter;
    private ApprovePictrueSelectAdapter chenlieAdapter;
    private ApprovePictrueSelectAdapter peixunAdapter;
    private ApprovePictrueSelectAdapter priceAdapter;
    private ApprovePictrueSelectAdapter visitAdapter;

    /**
     * Minimum photo counts taken from each rule's photoNum; validateAndSubmit rejects a submit
     * when the matching path list holds fewer entries.
     */
    private int xingxiangPhotoNum;
    private int chenliePhotoNum;
    private int peixunPhotoNum;
    private int pricePhotoNum;

    /**
     * Text fields created for each rule section; validateAndSubmit requires every field in the
     * list of a shown section to be non-empty after trimming. The lists are cleared before their
     * rows are rebuilt so stale fields are not checked.
     */
    private List<EditText> kucunEdits = new ArrayList<>();
    private List<EditText> taotaijiEdits = new ArrayList<>();
    private List<EditText> mendianZhuxiaoEdits = new ArrayList<>();
    private List<EditText> mendianXiaoliangEdits = new ArrayList<>();
    private List<EditText> jingpinEdits = new ArrayList<>();
    private List<EditText> finalPriceEdits = new ArrayList<>();

    /**
     * Extra fields of the person dialog for columns after the first seven; showPersonDialog clears
     * and refills this list each time it opens.
     */
    private List<EditText> personInfoEdits = new ArrayList<>();
    /**
     * Set by every showPersonDialog call so that the relationship picker and the birthday result
     * in onActivityResult write into the dialog currently shown.
     */
    EditText relationshipEdit;
    EditText birthdayEdit;
    private VisitInfoPersonItemAdapter personAdapter;
    private TextView storeInfoAddButton;
    private RecyclerView storePeopleList;

    private EditText customProblemEdit;

    private ScrollPickerAdapter2 scrollPickerAdapter;
    /**
     * Values picked outside a keyboard (birthday from the date activity, relationship from the
     * scroll picker) that the dialog's commit reads instead of the fields' text.
     */
    private String birthday;
    private String relationship;

    /**
     * Set when loadRuleContent finds a rule of that type; validateAndSubmit checks a section only
     * when its flag is true, so a store without a rule type never blocks on that section.
     */
    private boolean hasXingxiangRule;
    private boolean hasChenlieRule;
    private boolean hasKucunRule;
    private boolean hasPeixunRule;
    private boolean hasZhuxiaoRule;
    private boolean hasXiaoliangRule;
    private boolean hasPriceRule;
    private boolean hasProblemRule;

    private String storeId;
    private String storeName;

    /**
     * Rule list parsed from the server. Text watchers and validateAndSubmit write values into its
     * objects in place, and submitEndVisit sends the whole list as valueParams.
     */
    private List<RuleContentItem> ruleContentItems;

    private View contentLayout;

    private YumStoreInfo storeInfo;

    /**
     * Latest fix from onLocationChanged, whose address reverseGeocode may fill in later;
     * initialLocation from EXTRA_LOCATIONINFO is the fallback processImagesAndSubmit uses when no
     * fix is available.
     */
    private LocationInfo currentLocation;
    private LocationInfo initialLocation;
    private RotateAnimation rotateAnimation;

    /**
     * Id returned with the rule list and sent back unchanged inside vistRuleContentParam.
     */
    private long accountContentId;
    private String userGuid;
    private String userName;
    private String deptGuid;

    private EditText timeRemarkEdit;
    /**
     * True when checkVisitTime finds the minimum visit length not reached; validateAndSubmit then
     * requires a non-empty reason before anything else is checked.
     */
    private boolean hasTimeReason;
    private TextView timeTipsView;

    /**
     * The "ygh_visit_sp_data" preferences file that caches every entry of this form; onCreate
     * clears it when the stored day differs from today, and a successful end submit clears it
     * completely.
     */
    SharedPreferences visitPrefs;

    /**
     * Column definitions of the key-person table. Index 0 is name, 1 sex, 2 age, 3 relationship, 4
     * phone, 5 birthday, 6 like, and any columns from 7 on become extra text fields in the dialog.
     */
    private List<RuleDetail> personInfoCols;
    /**
     * Taken from the "planguid" extra and sent as plan_guid in the end payload.
     */
    private String visitTypeName;
    private int visitType;

    /**
     * Current time string recorded when the image view returns a photo; processImagesAndSubmit
     * combines it with the chosen location into the watermark text.
     */
    private String watermarkText;
    /**
     * Output directory handed to the camera activity, an app-specific external directory.
     */
    private File tempImageDir;
    /**
     * Files already stamped by processImagesAndSubmit; a repeated submit skips them so the same
     * image is not stamped twice.
     */
    private final List<File> watermarkedFiles = new ArrayList<>();

    /**
     * Zoom used for the first camera move and for every later fix, set once in onCreate from the
     * map's maximum zoom.
     */
    private float defaultZoom;

    private AMap aMap;

    /**
     * Builds the end-visit request and posts it as "end_visit" with outFiles attached. The payload
     * holds the visit guid, vistRuleContentParam with the rule values, a data object with end
     * time, position, distance, flags, duration and center fields, data2 with the chance point,
     * loc_points and the after-step list. On success it clears the locate log, the visit data, the
     * stored start time and the end alarm, then calls the callback with state 2.
     */
    private void submitEndVisit(BaseActivity activity, final String storeId, final LocationInfo locationInfo, final YumStoreInfo sinfo,
                                       boolean showImage, boolean showReamrk, final String remark, final String chancePoint,
                                       List<File> outFiles, IVisitCallback callback, boolean isNoVisit, boolean isException, int visitType, final String visitTypeName, String timeReamrk) {
        // The progress dialog opened here is hidden in the success callback below.
        activity.showProgressDialog("上报中...");
        // Without a usable fix both coordinates stay "0", so the distance is measured from (0, 0)
        // to the store.
        String lat = "0";
        String lng = "0";
        if (locationInfo != null && !locationInfo.isEmptyLocate()) {
            lat = locationInfo.getLat();
            lng = locationInfo.getLng();
        }
        // The distance is truncated to an int; for example 152.8 becomes 152.
        int distSpan = (int) LocationUtil.getDistanceFromStrings(lat, lng, sinfo.getLat(), sinfo.getLon());
        JSONObject postData = new JSONObject();
        final JSONObject data = new JSONObject();
        final JSONObject data2 = new JSONObject();
        String visitGuid = sinfo.getVisitGuid();
        long endTimeL = ClockUtil.getCurrentTime();
        String endTime = DateUtil.formatDateTime(endTimeL);
        JSONObject children = new JSONObject();
        // valueParams carries the whole rule list, including values written by the text watchers
        // and the photo names set by validateAndSubmit.
        children.put("valueParams", ruleContentItems);
        children.put("accgCenterId", DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
        children.put("accountContentId", accountContentId);
        children.put("empId", DbEditor.INSTANCE.getString("userGuid", ""));
        children.put("storeCode",  storeId);
        children.put("visitId",  visitGuid);
        postData.put("vistRuleContentParam", children);
        postData.put("guid", visitGuid);
        // end_time uses the ClockUtil clock, and the same value drives the duration below.
        data.put("end_time", endTime);
        data.put("end_lng", lng);
        data.put("end_lat", lat);
        data.put("mainPostId", DbEditor.INSTANCE.getString("yum_mainpost_id", ""));
        data.put("end_dist_span", distSpan);
        // Address parts fall back to empty strings only when locationInfo is null; an empty fix
        // still sends whatever its getters return.
        data.put("end_address", locationInfo == null ? "" : locationInfo.getAddress());
        data.put("end_loc_type", locationInfo == null ? "" : locationInfo.getType());
        data.put("province", locationInfo == null ? "" : locationInfo.getProvince());
        data.put("city", locationInfo == null ? "" : locationInfo.getCity());
        data.put("county", locationInfo == null ? "" : locationInfo.getDistrict());
        data.put("street", locationInfo == null ? "" : locationInfo.getStreet());
        data.put("plan_guid", visitTypeName);
        data.put("check_time_remark", timeReamrk);
        // end_img names come from the files passed in, which are the image view's files after
        // watermarking.
        if (showImage) {
            data.put("end_img", ImageOperateView.joinFileNames(outFiles));
        }
        if (showReamrk) {
            data.put("end_remark", remark);
        }

        // 增加拜访路径
        data.put("visit_steps", VisiSteps.getCompletedVisitStepStr(storeId));


        // startTime is the visit start stored in sinfo; it also goes back to the caller unchanged
        // in the success callback.
        long startTime = sinfo.getStartTime();
        // isNoVisit sends visit_flag 1 with duration 0; otherwise isException adds visit_flag 2,
        // and the duration is whole minutes with a floor of 1. For example, 40 000 ms gives 0 and
        // is sent as 1, while 125 000 ms gives 2.
        if (isNoVisit) {
            data.put("visit_flag", 1);
            data.put("visit_duration", 0);
        } else {
            if (isException) {
                data.put("visit_flag", 2);
            }
            int vduration = (int) ((endTimeL - startTime) / 60000);
            data.put("visit_duration", vduration <= 0 ? 1 : vduration);
        }
        // Total deviation time converted to whole minutes by dividing by 60000; for example 185
        // 000 gives 3.
        data.put("departure_time", (int) (YumVisitUtils.getDeviationTimeTotal() / 60000));
        data.put("user_name", DbEditor.INSTANCE.getString("userName", ""));
        data.put("store_name", sinfo.getName());
        data.put("perf_center_id", DbEditor.INSTANCE.getString("yum_performance_centerid", ""));
        data.put("acctg_center_id", DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
        data.put("accounting", DbEditor.INSTANCE.getString("yum_accounting_center", ""));
        data.put("performance", DbEditor.INSTANCE.getString("yum_performance_center",""));
        postData.put("data", data);
        // The locate log sent here is cleared only after a successful response, so a failed post
        // keeps it for the next attempt.
        postData.put("mobile_visit_log", YumCheckVisitLocateAction.getLog());

        // chance_point is an empty string when the given value is null or empty.
        data2.put("chance_point", !TextUtils.isEmpty(chancePoint) ? chancePoint : "");
        data2.put("store_guid", storeId);
        postData.put("data2", data2);

        // The array is put into postData before initSubmitErrorLocateList fills it; the JSON
        // object holds the same array object, so entries added afterwards are still serialized.
        JSONArray locArray = new JSONArray();
        postData.put("loc_points", locArray);
        YumCheckVisitLocateAction.initSubmitErrorLocateList(locArray, storeId, visitGuid);

        // Server-side steps in the order they are listed: visit_calculate, after_end_visit, an
        // optional step, then bs_after_statistics_end_visit.
        JSONArray afterSteps = new JSONArray();
        afterSteps.add("visit_calculate");
        afterSteps.add("after_end_visit");
        // The extra step is added only when visitType is 0 and YumVisitUtils.isNotSalesStaff()
        // returns true.
        if (visitType == 0 && YumVisitUtils.isNotSalesStaff()) {
            afterSteps.add("bs_after_ts_dsm_end_visit");
        }
        afterSteps.add("bs_after_statistics_end_visit");
        postData.put("after", afterSteps);

        final IVisitCallback finalCallback = callback;
        NetResultParser resultParser = new NetResultParser(activity);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String jsonResult) {
                activity.hideProgressDialog();

                // Cleanup runs before the callback so that the caller, which finishes this screen,
                // sees no leftover visit state.
                YumCheckVisitLocateAction.clearLog();
                YumVisitUtils.clearVisitData(storeId);
                DbEditor.INSTANCE.removePromptly("yum_starttime_currvisit");
                YumTimeUtil.cancelEndVisitAlarm(activity);
                activity.showToast("提交成功");
                if (finalCallback != null) {
                    // State 2 tells the caller a visit ended; the guid is the one read from sinfo.
                    finalCallback.onComplete(2, visitGuid, startTime);
                }
            }

        });
        String facePathUrl = "mobi2";
        String visitAction = "end_visit";
        // The JSON body and the attached files go to the "mobi2" path with action "end_visit".
        NetWorkMgr.INSTANCE.postJson(facePathUrl, visitAction, postData.toJSONString(), outFiles, resultParser, null, true);

    }

    /**
     * Fetches the rule list for storeId and builds the form from it. Each rule type shows its
     * sections and fills values first from the day cache and otherwise from the server, and
     * editable rows get watchers that write each change to both the cache and the rule object. The
     * result therefore reflects the user's unsent edits of the same day over the server's stored
     * values.
     */
    private void loadRuleContent() {
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {


            }
        });

        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // A null parse result leaves every section as it is and every has-rule flag false.
                EmpVisitRuleContentDetailDto dto = JSON.parseObject(result, EmpVisitRuleContentDetailDto.class);
                if (dto != null) {
                    ruleContentItems = dto.getRuleContentItems();
                    accountContentId = dto.getAccountContentId();

                    for (RuleContentItem bean : ruleContentItems) {
                        int type = bean.getType();
                        String checkDesc = bean.getCheckDesc();
                        int photoNum = bean.getPhotoNum();
                        // Type 1 is a photo section. A cached ";"-joined path string takes
                        // priority and is split back into entries, so "a.jpg;b.jpg" becomes two
                        // items; otherwise each server value is turned into a full URL with
                        // getCloudImageUrl.
                        if (type == 1) {
                            hasXingxiangRule = true;
                            xingxiangLayout.setVisibility(View.VISIBLE);
                            xingxiangTips.setText(checkDesc);
                            xingxiangPhotoNum = photoNum;
                            // The list is emptied first so that another load does not append the
                            // same entries twice.
                            xingxiangPaths.clear();
                            String xingxiangUrlStr = visitPrefs.getString("visit_xingxiang_url", "");
                            if (!TextUtils.isEmpty(xingxiangUrlStr)) {
                                xingxiangPaths.addAll(Arrays.asList(xingxiangUrlStr.split(";")));
                            } else {
                                List<String> urls = bean.getValues();
                                if (urls != null) {
                                    for (int i = 0; i < urls.size(); i++) {
                                        xingxiangPaths.add(ImageHelper.getCloudImageUrl(urls.get(i)));
                                    }
                                }
                            }
                            xingxiangAdapter.notifyDataSetChanged();
                        } else if (type == 2) {
                            hasChenlieRule = true;
                            chenlieLayout.setVisibility(View.VISIBLE);
                            chenlieTips.setText(checkDesc);
                            chenliePhotoNum = photoNum;
                            String chenlieUrlStr = visitPrefs.getString("visit_chenlie_url", "");
                            if (!TextUtils.isEmpty(chenlieUrlStr)) {
                                chenliePaths.addAll(Arrays.asList(chenlieUrlStr.split(";")));
                            } else {
                                List<String> urls = bean.getValues();
                                if (urls != null) {
                                    for (int i = 0; i < urls.size(); i++) {
                                        chenliePaths.add(ImageHelper.getCloudImageUrl(urls.get(i)));
                                    }
                                }
                            }
                            chenlieAdapter.notifyDataSetChanged();
                        } else if (type == 3) {
                            hasKucunRule = true;
                            kucunEdits.clear();
                            taotaijiEdits.clear();
                            kucunLayout.setVisibility(View.VISIBLE);
                            taotaijiLayout.setVisibility(View.VISIBLE);
                            List<RuleContentItem> subBeans = bean.getSubRules();
                            if (subBeans != null) {
                                if (subBeans.size() > 0) {
                                    kucunTips.setText(subBeans.get(0).getCheckDesc());
                                    addSimpleRuleRows(subBeans.get(0), type, mendiankucunGroup, kucunEdits);
                                }
                                if (subBeans.size() > 1) {
                                    addSimpleRuleRows(subBeans.get(1), type, taotaijiGroup, taotaijiEdits);
                                    taotaijiTips.setText(subBeans.get(1).getCheckDesc());
                                }
                            }
                        } else if (type == 4) {
                            // Type 4 fills the peixun photo list from the cache first and
                            // otherwise from the server values.
                            hasPeixunRule = true;
                            peixunLayout.setVisibility(View.VISIBLE);
                            peixunTips.setText(checkDesc);
                            peixunPhotoNum = photoNum;
                            String peixunUrlStr = visitPrefs.getString("visit_peixun_url", "");
                            if (!TextUtils.isEmpty(peixunUrlStr)) {
                                peixunPaths.addAll(Arrays.asList(peixunUrlStr.split(";")));
                            } else {
                                List<String> urls = bean.getValues();
                                if (urls != null) {
                                    for (int i = 0; i < urls.size(); i++) {
                                        peixunPaths.add(ImageHelper.getCloudImageUrl(urls.get(i)));
                                    }
                                }
                            }
                            peixunAdapter.notifyDataSetChanged();
                        } else if (type == 5) {
                            hasZhuxiaoRule = true;
                            mendianZhuxiaoEdits.clear();
                            mendianZhuxiaoLayout.setVisibility(View.VISIBLE);
                            mendianZhuxiaoTips.setText(checkDesc);
                            List<RuleDetail> subBeans = bean.getRuleDetails();

                            if (subBeans != null && subBeans.size() > 0) {
                                // Pairs are made by integer division: 4 details give rows for
                                // indices 0-1 and 2-3; with 5 details the row count is still 2, so
                                // index 4 gets no row.
                                int row = subBeans.size() / 2;
                                for (int i = 0; i < row; i++) {
                                    View view = LayoutInflater.from(YumVisitStatusSubmitActivity2.this).inflate(R.layout.visit_store_zhuxiao_item_view, null);
                                    TextView titleTV1 = view.findViewById(R.id.title1);
                                    TextView titleTV2 = view.findViewById(R.id.title2);
                                    EditText valueEdit1 = view.findViewById(R.id.info1);
                                    EditText valueEdit2 = view.findViewById(R.id.info2);
                                    // The value fields accept at most 500 characters and also pass
                                    // StringUtil's input filter.
                                    valueEdit1.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500), StringUtil.getInputFilter()});
                                    valueEdit2.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500), StringUtil.getInputFilter()});
                                    TextView spline1TV = view.findViewById(R.id.spline_view);
                                    TextView spline2TV = view.findViewById(R.id.last_spline);
                                    valueEdit1.setHintTextColor(getResources().getColor(R.color.update_info_color));
                                    valueEdit2.setHintTextColor(getResources().getColor(R.color.update_info_color));
                                    int leftIndex = i * 2;
                                    int rightIndex = leftIndex + 1;
                                    RuleDetail leftRuleDetail = subBeans.get(leftIndex);
                                    RuleDetail rightRuleDetail = subBeans.get(rightIndex);
                                    String leftTitle = leftRuleDetail.getRulePro().getTitle();
                                    String rightTitile = rightRuleDetail.getRulePro().getTitle();
                                    // Cache keys join the rule type, the property name and the
                                    // title as strings; for type 5 with name "n1" and title "T"
                                    // the key is "5n1T". Every section uses this scheme, so
                                    // restore and save meet on the same key.
                                    String leftKey = type + leftRuleDetail.getRulePro().getName() + leftTitle;
                                    String  rightKey = type + rightRuleDetail.getRulePro().getName() + rightTitile;
                                    titleTV1.setText(leftTitle);
                                    titleTV2.setText(rightTitile);
                                    mendianZhuxiaoEdits.add(valueEdit1);
                                    mendianZhuxiaoEdits.add(valueEdit2);
                                    // A cached value wins and is also copied into the rule detail,
                                    // so it is submitted even if the user never touches the field
                                    // again.
                                    String leftValue = visitPrefs.getString(leftKey, "");
                                    if (!TextUtils.isEmpty(leftValue)) {
                                        valueEdit1.setText(leftValue);
                                        leftRuleDetail.setValue(leftValue);
                                    } else {
                                        valueEdit1.setText(leftRuleDetail.getValue());
                                    }

                                    String rightValue = visitPrefs.getString(rightKey, "");
                                    if (!TextUtils.isEmpty(rightValue)) {
                                        valueEdit2.setText(rightValue);
                                        rightRuleDetail.setValue(rightValue);
                                    } else {
                                        valueEdit2.setText(rightRuleDetail.getValue());
                                    }


                                    // On every change the watcher stores the trimmed text under
                                    // the row's key with a synchronous commit and writes it into
                                    // the rule detail that will be submitted.
                                    valueEdit1.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
                                            visitPrefsEditor.putString(leftKey, valueEdit1.getText().toString().trim());
                                            visitPrefsEditor.commit();
                                            leftRuleDetail.setValue(valueEdit1.getText().toString().trim());
                                        }
                                    });
                                    valueEdit2.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
                                            visitPrefsEditor.putString(rightKey, valueEdit2.getText().toString().trim());
                                            visitPrefsEditor.commit();
                                            rightRuleDetail.setValue(valueEdit2.getText().toString().trim());
                                        }
                                    });

                                    // The last pair hides both separator lines.
                                    if (i == row -1) {
                                        spline1TV.setVisibility(View.GONE);
                                        spline2TV.setVisibility(View.GONE);
                                    }
                                    mendianZhuxiaoGroup.addView(view);
                                }
                            }
                        } else if (type == 6) {
                            hasXiaoliangRule = true;
                            mendianXiaoliangEdits.clear();
                            jingpinEdits.clear();
                            mendianXiaoliangLayout.setVisibility(View.VISIBLE);
                            jingpinXinxiLayout.setVisibility(View.VISIBLE);
                            storeInfoLayout.setVisibility(View.VISIBLE);
                            List<RuleContentItem> subBeans = bean.getSubRules();
                            if (subBeans != null) {
                                if (subBeans.size() > 0) {
                                    addSimpleRuleRows(subBeans.get(0), type, mendianXiaoliangGroup, mendianXiaoliangEdits);
                                    mendianXiaoliangTips.setText(subBeans.get(0).getCheckDesc());
                                }
                                if (subBeans.size() > 1) {
                                    addRuleDetailRows(subBeans.get(1), type, jingpinxinxiGroup, jingpinEdits);
                                    jingpinXinxiTips.setText(subBeans.get(1).getCheckDesc());
                                }
                                if (subBeans.size() > 2) {
                                    RuleContentItem keyPersionRCI = subBeans.get(2);

                                    // Cached person JSON restores both the columns and the rows;
                                    // without it both come from the server's third sub-rule.
                                    // personInfoCols is set in either case because the person
                                    // dialog needs it.
                                    String visitPrefStrPerson = visitPrefs.getString("visit_store_person_infos", "");
                                    if (!TextUtils.isEmpty(visitPrefStrPerson)) {
                                        RuleContentItem ruleContentItem = JSON.parseObject(visitPrefStrPerson, RuleContentItem.class);
                                        personInfoCols = ruleContentItem.getKeyPersonInfoCols();
                                        personAdapter.setKeyPersonInfoCols(personInfoCols);
                                        personAdapter.setKeyPersonInfos(ruleContentItem.getKeyPersonInfos());
                                        personAdapter.notifyDataSetChanged();

                                    } else {
                                        personInfoCols = keyPersionRCI.getKeyPersonInfoCols();
                                        personAdapter.setKeyPersonInfoCols(personInfoCols);
                                        personAdapter.setKeyPersonInfos(keyPersionRCI.getKeyPersonInfos());
                                        personAdapter.notifyDataSetChanged();
                                    }
                                    storeInfoTips.setText(subBeans.get(2).getCheckDesc());
                                }
                            }
                        } else if (type == 7) {
                            hasPriceRule = true;
                            finalPriceEdits.clear();
                            priceManagerLayout.setVisibility(View.VISIBLE);
                            finalPriceLayout.setVisibility(View.VISIBLE);
                            List<RuleContentItem> subBeans = bean.getSubRules();
                            if (subBeans != null) {
                                if (subBeans.size() > 0) {
                                    // The minimum count is read from the sub-rule, not from the
                                    // type 7 item itself.
                                    pricePhotoNum = subBeans.get(0).getPhotoNum();
                                    String priceUrlStr = visitPrefs.getString("visit_price_url", "");
                                    if (!TextUtils.isEmpty(priceUrlStr)) {
                                        pricePaths.addAll(Arrays.asList(priceUrlStr.split(";")));
                                    } else {
                                        List<String> urls = subBeans.get(0).getValues();
                                        if (urls != null) {
                                            for (int i = 0; i < urls.size(); i++) {
                                                pricePaths.add(ImageHelper.getCloudImageUrl(urls.get(i)));
                                            }
                                        }
                                    }
                                    priceAdapter.notifyDataSetChanged();
                                    priceManagerTips.setText(subBeans.get(0).getCheckDesc());
                                }
                                if (subBeans.size() > 1) {
                                    addSimpleRuleRows(subBeans.get(1), type, finalPriceGroup, finalPriceEdits);
                                    finalPriceTips.setText(subBeans.get(1).getCheckDesc());
                                }
                            }
                        } else if (type == 8) {
                            hasProblemRule = true;
                            problemLayout.setVisibility(View.VISIBLE);
                            problemTips.setText(checkDesc);
                            customProblemEdit.setHintTextColor(getResources().getColor(R.color.update_info_color));
                            List<RuleDetail> ruleDetails = bean.getRuleDetails();
                            // Without a rulePro no key is built, so the field is neither restored
                            // nor watched.
                            CentreRulePro rulePro = ruleDetails.get(0).getRulePro();
                            if (rulePro != null) {
                                String key = type + rulePro.getName() + rulePro.getTitle();
                                String problemStr = visitPrefs.getString(key, "");
                                if (TextUtils.isEmpty(problemStr)) {
                                    customProblemEdit.setText(ruleDetails.get(0).getValue());
                                } else {
                                    customProblemEdit.setText(visitPrefs.getString(key, ""));
                                    ruleDetails.get(0).setValue(visitPrefs.getString(key, ""));
                                }

                                customProblemEdit.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        Log.d("afterTextChanged", customProblemEdit.getText().toString().trim());
                                        SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
                                        visitPrefsEditor.putString(key, customProblemEdit.getText().toString().trim());
                                        visitPrefsEditor.commit();
                                        ruleDetails.get(0).setValue(customProblemEdit.getText().toString().trim());
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        // On failure a toast shows the error text, or the raw result when no error text is given.
        parser.setFailCallback(new FailCallback() {

            @Override
            public void doWhenFail(String result, String errInfo) {
                Toast.makeText(YumVisitStatusSubmitActivity2.this, errInfo != null
                        ? errInfo : result, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {

            @Override
            public void run() {

            }
        });
        // The base URL comes from preferences, and the rule path carries the store code as a query
        // parameter without encoding.
        String cloudUrl = PrefUtils.getString(AbstractBasicApplication.app,"vivotrain_DocumentCount_url", "");
        String cloudNewUrl = "/jsbs-vmsg/sfa-visit/emp/items?storeCode=" + storeId;
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(cloudUrl, cloudNewUrl, null, parser, false);
    }

    /**
     * Creates the four rule photo adapters and the visit photo adapter over the shared path lists,
     * together with the person adapter. A tap on a photo removes it and rewrites that list's cache
     * entry; a tap on a person row either edits it or deletes it and rewrites the person cache.
     */
    private void initAdapters() {
        xingxiangAdapter = new ApprovePictrueSelectAdapter(this, xingxiangPaths, false, true);
        xingxiangAdapter.setItemClickListener(new ApprovePictrueSelectAdapter.OnAdapterItemClickListener() {

            @Override
            public void onClick(int position, int action) {
                // The backward scan removes the item only when position is inside the list; an
                // out-of-range position leaves the list unchanged, but the list is still saved and
                // redrawn.
                for (int i = xingxiangPaths.size() - 1; i >= 0; i--) {
                    if (position == i) {
                        xingxiangPaths.remove(i);
                        break;
                    }
                }
                saveXingxiangPaths();
                xingxiangAdapter.notifyDataSetChanged();
            }
        });
        xingxiangGridView.setAdapter(xingxiangAdapter);

        // 陈列
        chenlieAdapter = new ApprovePictrueSelectAdapter(this, chenliePaths, false, true);
        chenlieAdapter.setItemClickListener(new ApprovePictrueSelectAdapter.OnAdapterItemClickListener() {

            @Override
            public void onClick(int position, int action) {
                for (int i = chenliePaths.size() - 1; i >= 0; i--) {
                    if (position == i) {
                        chenliePaths.remove(i);
                        break;
                    }
                }
                saveChenliePaths();
                chenlieAdapter.notifyDataSetChanged();
            }
        });
        chenlieGridView.setAdapter(chenlieAdapter);

        // 培训
        peixunAdapter = new ApprovePictrueSelectAdapter(this, peixunPaths, false, true);
        peixunAdapter.setItemClickListener(new ApprovePictrueSelectAdapter.OnAdapterItemClickListener() {

            @Override
            public void onClick(int position, int action) {
                for (int i = peixunPaths.size() - 1; i >= 0; i--) {
                    if (position == i) {
                        peixunPaths.remove(i);
                        break;
                    }
                }
                savePeixunPaths();
                peixunAdapter.notifyDataSetChanged();
            }
        });
        peixunGridView.setAdapter(peixunAdapter);

        // 价格管理
        priceAdapter = new ApprovePictrueSelectAdapter(this, pricePaths, false, true);
        priceAdapter.setItemClickListener(new ApprovePictrueSelectAdapter.OnAdapterItemClickListener() {

            @Override
            public void onClick(int position, int action) {
                for (int i = pricePaths.size() - 1; i >= 0; i--) {
                    if (position == i) {
                        pricePaths.remove(i);
                        break;
                    }
                }
                savePricePaths();
                priceAdapter.notifyDataSetChanged();
            }
        });
        priceGridView.setAdapter(priceAdapter);

        // The visit photo list is restored here because no rule type fills it.
        String visitPrefStrVisit = visitPrefs.getString("visit_visit_url", "");
        if (!TextUtils.isEmpty(visitPrefStrVisit)) {
            visitPaths.addAll(Arrays.asList(visitPrefStrVisit.split(";")));
        }
        visitAdapter = new ApprovePictrueSelectAdapter(this, visitPaths, false, true);
        visitAdapter.setItemClickListener(new ApprovePictrueSelectAdapter.OnAdapterItemClickListener() {

            @Override
            public void onClick(int position, int action) {
                for (int i = visitPaths.size() - 1; i >= 0; i--) {
                    if (position == i) {
                        visitPaths.remove(i);
                        break;
                    }
                }
                saveVisitPaths();
                visitAdapter.notifyDataSetChanged();
            }
        });
        visitGridView.setAdapter(visitAdapter);

        personAdapter = new VisitInfoPersonItemAdapter(this);
        personAdapter.setOnItemClickListener(new VisitInfoPersonItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int action) {
                // Action 0 opens the dialog in edit mode for that row; any other action deletes
                // the row and stores the remaining rows with the current columns as JSON.
                if (action == 0) {
                    showPersonDialog(true, position);
                } else {
                    personAdapter.getKeyPersonInfos().remove(position);
                    personAdapter.notifyDataSetChanged();
                    RuleContentItem ruleContentItem = new RuleContentItem();
                    ruleContentItem.setKeyPersonInfos(personAdapter.getKeyPersonInfos());
                    ruleContentItem.setKeyPersonInfoCols(personAdapter.getKeyPersonInfoCols());
                    visitPrefs.edit().putString("visit_store_person_infos", JSON.toJSONString(ruleContentItem)).commit();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        storePeopleList.setLayoutManager(layoutManager);
        storePeopleList.setAdapter(personAdapter);
    }

    /**
     * Binds the views, restores and watches the time reason, sets input limits, configures the
     * image view and wires the back, submit, location, add-person and five photo buttons. onCreate
     * calls it after visitPrefs is opened and before initAdapters, which needs the grid views
     * bound here.
     */
    private void initViews() {
        topBar = findViewById(R.id.panel_top);
        View submitView = findViewById(R.id.visipic_confirm);
        imageOperateView = findViewById(R.id.panel_imageview);
        timeRemarkEdit = findViewById(R.id.panel_time_remark);
        timeRemarkEdit.setHintTextColor(getResources().getColor(R.color.update_info_color));
        // The reason is restored from the cache, and every edit is committed back under
        // "visit_time_reason".
        timeRemarkEdit.setText(visitPrefs.getString("visit_time_reason", ""));
        timeRemarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
                visitPrefsEditor.putString("visit_time_reason", timeRemarkEdit.getText().toString().trim());
                visitPrefsEditor.commit();
            }
        });
        // setFilters replaces any filters set before, so the 500-character limit and the
        // StringUtil filter are the only ones on this field.
        timeRemarkEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500), StringUtil.getInputFilter()});
        timeTipsView = findViewById(R.id.panel_time_tips);
        panelLayout = findViewById(R.id.panel_layout);
        xingxiangGridView = findViewById(R.id.pictrue_list_view);
        chenlieGridView = findViewById(R.id.pictrue_list_view_chenlie);
        peixunGridView = findViewById(R.id.pictrue_list_view_peixun);
        priceGridView = findViewById(R.id.pictrue_list_view_pricemanager);
        storeInfoAddButton = findViewById(R.id.store_info_addBtn);
        storePeopleList = findViewById(R.id.store_people_listview);
        visitGridView = findViewById(R.id.pictrue_list_view_visit);

        xingxiangLayout = findViewById(R.id.xingxiang_layout);
        chenlieLayout = findViewById(R.id.chenlie_layout);
        kucunLayout = findViewById(R.id.kucun_layout);
        taotaijiLayout = findViewById(R.id.taotaiji_layout);
        peixunLayout = findViewById(R.id.peixun_layout);
        mendianZhuxiaoLayout = findViewById(R.id.mendian_zhuxiao_layout);
        mendianXiaoliangLayout = findViewById(R.id.mendian_xiaoliang_layout);
        jingpinXinxiLayout = findViewById(R.id.jingpin_xinxi_layout);
        storeInfoLayout = findViewById(R.id.store_info_layout);
        priceManagerLayout = findViewById(R.id.price_manager_layout);
        finalPriceLayout = findViewById(R.id.final_price_layout);
        problemLayout = findViewById(R.id.problem_layout);

        xingxiangTips = findViewById(R.id.xingxiang_tips);
        chenlieTips = findViewById(R.id.chenlie_tips);
        kucunTips = findViewById(R.id.kucun_tips);
        taotaijiTips = findViewById(R.id.taotaiji_tips);
        peixunTips = findViewById(R.id.peixun_tips);
        mendianZhuxiaoTips = findViewById(R.id.mendian_zhuxiao_tips);
        mendianXiaoliangTips = findViewById(R.id.mendian_xiaoliang_tips);
        jingpinXinxiTips = findViewById(R.id.jingpin_xinxi_tips);
        storeInfoTips = findViewById(R.id.store_info_tips);
        priceManagerTips  = findViewById(R.id.price_manager_tips);
        finalPriceTips  = findViewById(R.id.final_price_tips);
        problemTips = findViewById(R.id.problem_tips);

        taotaijiGroup = findViewById(R.id.taotaiji_group);
        mendiankucunGroup = findViewById(R.id.mendiankucun_group);
        mendianZhuxiaoGroup = findViewById(R.id.mendian_zhuxiao_group);
        mendianXiaoliangGroup = findViewById(R.id.mendian_xiaoliang_group);
        jingpinxinxiGroup = findViewById(R.id.jingpinxinxi_group);
        finalPriceGroup = findViewById(R.id.final_price_group);
        customProblemEdit = findViewById(R.id.custom_problem_edit);
        customProblemEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500), StringUtil.getInputFilter()});

        progressImage = findViewById(R.id.app_progressbar2);
        panelLabel = findViewById(R.id.panel_label);
        locateAddressView = findViewById(R.id.app_loadgps);
        // Tapping the location frame requests a fresh single fix.
        findViewById(R.id.location_frame2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLocation();
            }
        });

        contentLayout = findViewById(R.id.content_layout);
        topBar.setTitle(isStartVisit ? "开始拜访" : "结束拜访");

        imageOperateView.setDescribeInfo("拜访照片");
        // The image view draws watermarks and accepts at most 5 images.
        imageOperateView.setData(1);
        imageOperateView.setDrawWatermark(true);
        imageOperateView.setMaxImgCount(5);
        if (showLocate) {
            panelLabel.setText(storeName);
        }
        if (showImage) {
            imageOperateView.setVisibility(View.VISIBLE);
        }

        topBar.setTopBarClickListener(new ButtonClickListener() {

            @Override
            public void rightBtnClick() {
            }

            @Override
            public void leftBtnClick() {
                finishSelf();
            }
        });

        // NoDoubleClickListener keeps a quick second tap from starting a second submit.
        submitView.setOnClickListener(new NoDoubleClickListener(){

            @Override
            public void onNoDoubleClick(View v) {
                trySubmit();
            }
        });

        storeInfoAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPersonDialog(false, 0);
            }
        });

        findViewById(R.id.photo_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each photo button refuses once its list holds 5 entries; otherwise it records
                // its group index before launching the camera, so the result lands in the right
                // list.
                if (xingxiangPaths.size() >= 5) {
                    ToastUtils.s(YumVisitStatusSubmitActivity2.this, "最多只能选择5张图片");
                } else {
                    photoGroupIndex = 0;
                    pickPhoto();
                }
            }
        });

        findViewById(R.id.photo_btn_chenlie).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chenliePaths.size() >= 5) {
                    ToastUtils.s(YumVisitStatusSubmitActivity2.this, "最多只能选择5张图片");
                } else {
                    photoGroupIndex = 1;
                    pickPhoto();
                }
            }
        });

        findViewById(R.id.photo_btn_peixun).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (peixunPaths.size() >= 5) {
                    ToastUtils.s(YumVisitStatusSubmitActivity2.this, "最多只能选择5张图片");
                } else {
                    photoGroupIndex = 2;
                    pickPhoto();
                }
            }
        });

        findViewById(R.id.photo_btn_pricemanager).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pricePaths.size() >= 5) {
                    ToastUtils.s(YumVisitStatusSubmitActivity2.this, "最多只能选择5张图片");
                } else {
                    photoGroupIndex = 3;
                    pickPhoto();
                }
            }
        });

        findViewById(R.id.photo_btn_visit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (visitPaths.size() >= 5) {
                    ToastUtils.s(YumVisitStatusSubmitActivity2.this, "最多只能选择5张图片");
                } else {
                    photoGroupIndex = 4;
                    pickPhoto();
                }
            }
        });
    }
    /**
     * The uri argument is ignored; the toast text is fixed.
     */
    private void showNoImageError(Uri uri) {
        ToastUtils.s(YumVisitStatusSubmitActivity2.this, "没有获取到图片信息");
    }
    /**
     * Appends the path of every non-null uri to the list chosen by photoGroupIndex, saves that
     * list to the cache and redraws its grid. An index outside 0 to 4 drops the uris.
     */
    private void addPickedUris(Uri[] uris) {
        if (photoGroupIndex == 0) {
            for (Uri uri : uris)
                if (uri != null) {
                    xingxiangPaths.add(uri.getPath());
                }
            saveXingxiangPaths();
            xingxiangAdapter.notifyDataSetChanged();
        } else if (photoGroupIndex == 1) {
            for (Uri uri : uris)
                if (uri != null) {
                    chenliePaths.add(uri.getPath());
                }
            saveChenliePaths();
            chenlieAdapter.notifyDataSetChanged();
        } else if (photoGroupIndex == 2) {
            for (Uri uri : uris)
                if (uri != null) {
                    peixunPaths.add(uri.getPath());
                }
            savePeixunPaths();
            peixunAdapter.notifyDataSetChanged();
        } else if (photoGroupIndex == 3) {
            for (Uri uri : uris)
                if (uri != null) {
                    pricePaths.add(uri.getPath());
                }
            savePricePaths();
            priceAdapter.notifyDataSetChanged();
        } else if (photoGroupIndex == 4) {
            for (Uri uri : uris)
                if (uri != null) {
                    visitPaths.add(uri.getPath());
                }
            saveVisitPaths();
            visitAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Turns the camera result's RESULT_DATA paths into file uris. For request 1936 each path is
     * decoded smaller and re-saved as a new jpg; otherwise the path is used as it is. Any missing
     * data, failed decode or missing file shows the error toast and drops the whole batch before
     * addPickedUris runs.
     */
    private void handleCameraResult(int requestCode, Intent data) {
        if(data == null) {
            showNoImageError(null);
        }else {
            List<String> resultData = data.getStringArrayListExtra("RESULT_DATA");
            if (resultData == null || resultData.isEmpty()) {
                showNoImageError(null);
                return;
            }
            Uri[] uris = new Uri[resultData.size()];
            int index = 0;
            for (String path : resultData) {
                File outFile;
                // 1936: scale the picture down and save it as a new file
                if (requestCode == 1936) {
                    // The file is decoded through ImageHelper with 720 by 720 as the requested
                    // bounds.
                    Bitmap bp = ImageHelper.decodeSampledFile(path, 720, 720);
                    if (bp == null) {
                        showNoImageError(null);
                        return;
                    }
                    String fileName = StringUtil.getGuid();
                    // The copy gets a GUID file name in the app's external files directory, so
                    // every capture makes a new file.
                    String outPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + fileName + ".jpg";
                    outFile = new File(outPath);
                    ImageHelper.saveBitmapToFile(bp,outFile, 100);
                }else {
                    outFile = new File(path);
                }
                // A file that does not exist after saving or lookup ends the batch.
                if (!outFile.exists()) {
                    showNoImageError(null);
                    return;
                }
                uris[index++] = Uri.fromFile(outFile);
            }
            addPickedUris(uris);
        }
    }
    /**
     * Asks the server whether the visit has lasted long enough. The elapsed minutes string and the
     * current time in milliseconds are sent, and the response either hides the reason panel or
     * shows it with the server's minimum in minutes; for example, 1 500 000 ms of visit time is
     * sent as "25".
     */
    private void checkVisitTime(String visitTime) {
        JSONObject params = new JSONObject();
        try {
            VisitTime ifTime = new VisitTime();
            ifTime.setVisitedTime(visitTime);
            ifTime.setNowTime(System.currentTimeMillis() + "");
            // The bean is serialized and parsed back to get a JSONObject; if that throws, an empty
            // params object is sent.
            params = JSON.parseObject(JSON.toJSONString(ifTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {

            @Override
            public void doWhenSucc(String result) {
                Log.d("checkVisitTime", result);
                // An empty response leaves the panel and hasTimeReason unchanged.
                if (!TextUtils.isEmpty(result)) {
                    VisitTimeResp resp = JSON.parseObject(result, VisitTimeResp.class);
                    // Status 1 means the minimum was reached, so no reason is required; any other
                    // status makes the reason mandatory.
                    if (resp.getStatus() == 1) { //已达到拜访时长
                        panelLayout.setVisibility(View.GONE);
                        hasTimeReason = false;
                    } else {
                        panelLayout.setVisibility(View.VISIBLE);
                        hasTimeReason = true;
                        timeTipsView.setText("未达最短拜访时长" + resp.getVisitSettingTime() + "分钟，请填写理由");
                    }
                }
            }
        });

        String cloudUrl = PrefUtils.getString(this,"vivotrain_DocumentCount_url", "");
        // Here the path is appended to the base URL, while loadRuleContent passes base and path
        // separately to a different NetWorkMgr call.
        String cloudNewUrl = cloudUrl+"/jsbs-vmsg/visitTimeSetting/checkVisitTime";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(cloudNewUrl, params, parser);
    }

    /**
     * Stops with an alert when the store data is missing, or when a location is required and there
     * is no usable fix; otherwise it passes the image view's files on.
     */
    private void trySubmit() {
        if (this.storeInfo == null) {
            AbstractBasicActivity.showAlert(this, "提示", "门店信息错误！", false);
            return;
        }
        if (this.showLocate
                && (this.currentLocation == null || this.currentLocation.isEmptyLocate())) {
            AbstractBasicActivity.showAlert(this, "提示", "请先定位！", false);
            return;
        }
        List<File> allFiles = imageOperateView.getAllFileList1();
        processImagesAndSubmit(this.storeInfo, allFiles, false);
    }

    /**
     * Chooses the location to report, saves it as JSON under "currvisit_locationinfo", stamps each
     * unstamped image on a background thread and then dispatches the submit on the UI thread. With
     * a null file list it dispatches at once.
     */
    private void processImagesAndSubmit(final YumStoreInfo storeInfo, final List<File> files, final boolean endError) {
        // The current fix is used when it is non-empty, otherwise the launch location; a clone is
        // taken so later fixes do not change what is stamped and stored.
        LocationInfo locate = this.currentLocation != null && !this.currentLocation.isEmptyLocate() ? this.currentLocation.clone() : this.initialLocation.clone();
        String locInfoStr = JsonUtil.toJson(locate);
        DbEditor.INSTANCE.putPromptly("currvisit_locationinfo", locInfoStr);
        if (files != null) {
            // Watermarking decodes and rewrites each file not yet watermarked in place at quality 100, off the main
            // thread. Any exception ends the loop, but the submission still goes ahead with the
            // files as they are.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (File bean : files) {
                            // Files stamped by an earlier attempt are skipped; contains compares
                            // File objects by path.
                            if (watermarkedFiles.contains(bean)) {
                                continue;
                            }
                            Bitmap bt = BitmapFactory.decodeFile(bean.getPath());
                            if (bt != null) {
                                // When the built address text is empty the image is only
                                // re-encoded at quality 100, without a text overlay.
                                String address = ImageHelper.buildAddressWithLocation(watermarkText, locate);
                                if (!TextUtils.isEmpty(address)) {
                                    bt = ImageHelper.addTextWatermark(bt, address, Color.RED);
                                }
                                ImageHelper.saveBitmapToFile(bt, bean, 100);
                                watermarkedFiles.add(bean);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Dispatch returns to the UI thread because it touches views and starts
                    // network calls that show dialogs.
                    YumVisitStatusSubmitActivity2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dispatchSubmit(storeInfo, files, endError);
                        }
                    });
                }
            });
        } else {
            dispatchSubmit(storeInfo,  null, endError);
        }
    }

    /**
     * Stores the chenlie list as one ";"-joined string, for example ["/a.jpg", "/b.jpg"] gives
     * "/a.jpg;/b.jpg", and an empty list stores "". Entries must not contain ";" because
     * loadRuleContent splits on it.
     */
    private void saveChenliePaths() {
        if (chenliePaths.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < chenliePaths.size(); i++) {
                sb.append(chenliePaths.get(i));
                if (i != chenliePaths.size() - 1) {
                    sb.append(";");
                }
            }
            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
            visitPrefsEditor.putString("visit_chenlie_url", sb.toString());
            visitPrefsEditor.commit();
        } else {
            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
            visitPrefsEditor.putString("visit_chenlie_url", "");
            visitPrefsEditor.commit();
        }
    }

    /**
     * Same join-and-commit for the peixun list under "visit_peixun_url".
     */
    private void savePeixunPaths() {
        if (peixunPaths.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < peixunPaths.size(); i++) {
                sb.append(peixunPaths.get(i));
                if (i != peixunPaths.size() - 1) {
                    sb.append(";");
                }
            }
            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
            visitPrefsEditor.putString("visit_peixun_url", sb.toString());
            visitPrefsEditor.commit();
        } else {
            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
            visitPrefsEditor.putString("visit_peixun_url", "");
            visitPrefsEditor.commit();
        }
    }

    /**
     * Same join-and-commit for the price list under "visit_price_url".
     */
    private void savePricePaths() {
        if (pricePaths.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < pricePaths.size(); i++) {
                sb.append(pricePaths.get(i));
                if (i != pricePaths.size() - 1) {
                    sb.append(";");
                }
            }
            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
            visitPrefsEditor.putString("visit_price_url", sb.toString());
            visitPrefsEditor.commit();
        } else {
            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
            visitPrefsEditor.putString("visit_price_url", "");
            visitPrefsEditor.commit();
        }
    }

    /**
     * Same join-and-commit for the visit list under "visit_visit_url", which initAdapters reads
     * back.
     */
    private void saveVisitPaths() {
        if (visitPaths.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < visitPaths.size(); i++) {
                sb.append(visitPaths.get(i));
                if (i != visitPaths.size() - 1) {
                    sb.append(";");
                }
            }
            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
            visitPrefsEditor.putString("visit_visit_url", sb.toString());
            visitPrefsEditor.commit();
        } else {
            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
            visitPrefsEditor.putString("visit_visit_url", "");
            visitPrefsEditor.commit();
        }
    }

    /**
     * Same join-and-commit for the xingxiang list under "visit_xingxiang_url".
     */
    private void saveXingxiangPaths() {
        if (xingxiangPaths.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < xingxiangPaths.size(); i++) {
                sb.append(xingxiangPaths.get(i));
                if (i != xingxiangPaths.size() - 1) {
                    sb.append(";");
                }
            }
            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
            visitPrefsEditor.putString("visit_xingxiang_url", sb.toString());
            visitPrefsEditor.commit();
        } else {
            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
            visitPrefsEditor.putString("visit_xingxiang_url", "");
            visitPrefsEditor.commit();
        }
    }
    /**
     * Clears the group and inflates one view per pair of rule details, each holding two titled
     * value fields that are restored from the cache and watched. Both fields are added to
     * editTexts even when their rulePro is null, so validation still requires them. Only the left
     * field switches to number input and shows a unit when the property has one.
     */
    private void addRuleDetailRows(RuleContentItem bean, int type, LinearLayout group, List<EditText> editTexts) {
        group.removeAllViews();
        List<RuleDetail> subBeans = bean.getRuleDetails();

        if (subBeans != null) {
            // Pairing uses integer division; 6 details give 3 rows covering indices 0 to 5, while
            // an odd count leaves the last detail without a field.
            int row = subBeans.size() / 2;
            for (int i = 0; i < row; i++) {
                int leftIndex = i * 2;
                int rightIndex = leftIndex + 1;
                RuleDetail leftRuleDetail = subBeans.get(leftIndex);
                RuleDetail rightRuleDetail = subBeans.get(rightIndex);
                CentreRulePro leftCentreRulepro = leftRuleDetail.getRulePro();
                CentreRulePro rightCentreRulehro = rightRuleDetail.getRulePro();

                View view = LayoutInflater.from(this).inflate(R.layout.visit_report_item_view2, null);
                TextView titleTV = view.findViewById(R.id.title);
                TextView unitTV = view.findViewById(R.id.unit);
                TextView splineTV = view.findViewById(R.id.spline);
                EditText valueEdit = view.findViewById(R.id.value_edit);
                valueEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500), StringUtil.getInputFilter()});
                editTexts.add(valueEdit);
                TextView titleTV2 = view.findViewById(R.id.title2);
                EditText valueEdit2 = view.findViewById(R.id.value_edit2);
                valueEdit2.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500), StringUtil.getInputFilter()});
                editTexts.add(valueEdit2);
                // Only the last row hides its separator; earlier rows show it explicitly because
                // the view is freshly inflated.
                if (i == row - 1) {
                    splineTV.setVisibility(View.GONE);
                } else {
                    splineTV.setVisibility(View.VISIBLE);
                }

                if (leftCentreRulepro != null) {
                    // The key follows the type plus name plus title scheme used by every section.
                    String key = type + leftCentreRulepro.getName() + leftCentreRulepro.getTitle();
                    titleTV.setText(leftCentreRulepro.getTitle());
                    String unit = leftCentreRulepro.getUnit();
                    // An empty unit means free text; otherwise the unit label is shown and the
                    // keyboard is numeric.
                    if (TextUtils.isEmpty(unit)) {
                        valueEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else {
                        unitTV.setText(unit);
                        valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }


                    String itemStr = visitPrefs.getString(key, "");
                    if (!TextUtils.isEmpty(itemStr)) {
                        valueEdit.setText(itemStr);
                        leftRuleDetail.setValue(itemStr);
                    } else {
                        valueEdit.setText(leftRuleDetail.getValue());
                    }

                    valueEdit.setHintTextColor(getResources().getColor(R.color.update_info_color));
                    valueEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String v = valueEdit.getText().toString().trim();
                            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
                            visitPrefsEditor.putString(key, v);
                            visitPrefsEditor.commit();
                            leftRuleDetail.setValue(v);
                        }
                    });

                }

                if (rightCentreRulehro != null) {
                    // The right field uses the same key scheme but keeps its layout's input type.
                    String key = type + rightCentreRulehro.getName() + rightCentreRulehro.getTitle();
                    titleTV2.setText(rightCentreRulehro.getTitle());
                    String itemStr = visitPrefs.getString(key, "");
                    if (!TextUtils.isEmpty(itemStr)) {
                        valueEdit2.setText(itemStr);
                        rightRuleDetail.setValue(itemStr);
                    } else {
                        valueEdit2.setText(rightRuleDetail.getValue());
                    }
                    valueEdit2.setHintTextColor(getResources().getColor(R.color.update_info_color));
                    valueEdit2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String v = valueEdit2.getText().toString().trim();
                            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
                            visitPrefsEditor.putString(key, v);
                            visitPrefsEditor.commit();
                            rightRuleDetail.setValue(v);
                        }
                    });


                }
                group.addView(view);
            }
        }
    }

    /**
     * Opens a bottom-sheet dialog that adds or edits one key person. Seven fixed fields map to the
     * first seven columns, and one extra field is added per later column. Commit checks that every
     * field is filled, builds a new detail list carrying each column's three ids, replaces or
     * appends the row, stores the table as JSON and dismisses; a failed check keeps the dialog
     * open.
     */
    private void showPersonDialog(boolean isEdit, int editIndex) {
        personInfoEdits.clear();

        Dialog actionSheetDialog = new Dialog(this, R.style.ActionSheetDialogStyle);

        View contentView = LayoutInflater.from(this).inflate(R.layout.store_add_people_dialog, null);

        TextView cancelBtn = contentView.findViewById(R.id.cancelBtn);
        TextView commitBtn = contentView.findViewById(R.id.commitBtn);

        EditText nameEdit = contentView.findViewById(R.id.name_edit);
        RadioButton sexNan = contentView.findViewById(R.id.male);
        RadioButton sexNv = contentView.findViewById(R.id.female);
        EditText ageEdit = contentView.findViewById(R.id.age_edit);
        EditText phoneEdit = contentView.findViewById(R.id.telephone_edit);
        EditText likeEdit = contentView.findViewById(R.id.like_edit);
        LinearLayout otherLayout = contentView.findViewById(R.id.other_item_group);
        nameEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        nameEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20), StringUtil.getInputFilter()});
        ageEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        phoneEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        likeEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        likeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50), StringUtil.getInputFilter()});
        relationshipEdit = contentView.findViewById(R.id.relationship_edit);
        // Both values are reset from the new dialog's empty fields, so a pick from an earlier
        // dialog does not carry over.
        relationship = relationshipEdit.getText().toString().trim();
        birthdayEdit = contentView.findViewById(R.id.birthday_edit);
        birthday = birthdayEdit.getText().toString().trim();
        relationshipEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        birthdayEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        // These fields take no focus, so a tap opens the date screen or the picker instead of the
        // keyboard.
        relationshipEdit.setFocusable(false);
        relationshipEdit.setFocusableInTouchMode(false);
        birthdayEdit.setFocusable(false);
        birthdayEdit.setFocusableInTouchMode(false);

        otherLayout.removeAllViews();

        // With 9 columns, two extra fields are added, titled from columns 7 and 8 in that order.
        if (this.personInfoCols != null && this.personInfoCols.size() > 7) { //有其他项
            for (int i = 0; i < this.personInfoCols.size() - 7; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.visit_info_person_add_item_view, null);
                TextView titleView = view.findViewById(R.id.title);
                EditText infoEdit = view.findViewById(R.id.info_edit);
                infoEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
                infoEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100), StringUtil.getInputFilter()});
                titleView.setText(personInfoCols.get(i + 7).getRulePro().getTitle());
                this.personInfoEdits.add(infoEdit);
                otherLayout.addView(view);
            }
        }

        // Edit mode fills the fields by index: 0 name, 1 sex, 2 age, 3 relationship, 4 phone, 5
        // birthday, 6 like, and 7 onward the extra fields. The picked values are also copied so
        // that an unchanged commit still passes.
        if (isEdit) {
            List<RuleDetail> ruleDetailList = this.personAdapter.getKeyPersonInfos().get(editIndex);
            int size = ruleDetailList.size();
            for (int i = 0; i < size; i++) {
                RuleDetail ruleDetail = ruleDetailList.get(i);
                String val = ruleDetail.getValue();
                if (i == 0) {
                    nameEdit.setText(val);
                } else if(i == 1) {
                    // Any value other than the male label checks the female button.
                    if (TextUtils.equals(val, "男")) {
                        sexNan.setChecked(true);
                        sexNv.setChecked(false);
                    } else {
                        sexNan.setChecked(false);
                        sexNv.setChecked(true);
                    }
                } else if(i == 2) {
                    ageEdit.setText(val);
                } else if(i == 3) {
                    relationshipEdit.setText(val);
                    relationship = val;
                } else if(i == 4) {
                    phoneEdit.setText(val);
                } else if(i == 6) {
                    likeEdit.setText(val);
                } else if(i == 5){
                    birthdayEdit.setText(val);
                    birthday = val;
                } else {
                    this.personInfoEdits.get(i - 7).setText(val);
                }
            }
        }
        birthdayEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date activity's result comes back in onActivityResult under request code
                // 20001.
                Intent intent = new Intent(YumVisitStatusSubmitActivity2.this, DateSelectDialogActivity.class);
                startActivityForResult(intent, 20001);
            }
        });
        relationshipEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRelationshipPicker();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSheetDialog.dismiss();
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEdit.getText().toString().trim();
                String age = ageEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String like = likeEdit.getText().toString().trim();
                boolean hasEmptyInfoEdit = false;
                if (personInfoEdits.size() > 0) {
                    for (EditText editText : personInfoEdits) {
                        String editTextStr = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(editTextStr)) {
                            hasEmptyInfoEdit = true;
                            break;
                        }
                    }
                }
                // Every fixed field, the two picked values and each extra field must be non-empty
                // after trimming; otherwise a toast asks for complete data and the dialog stays
                // open.
                if (hasEmptyInfoEdit || TextUtils.isEmpty(name) || TextUtils.isEmpty(age) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(like) || TextUtils.isEmpty(relationship) || TextUtils.isEmpty(birthday)) {
                    ToastUtils.s(YumVisitStatusSubmitActivity2.this, "请完善人员信息");
                } else {
                    List<RuleDetail> ruleDetailList = new ArrayList<>();

                    // Each new detail copies the column's three ids and gets its value by index;
                    // since i rises from 0, add(i, ...) simply appends in column order.
                    for (int i = 0; i < 7; i++) {
                        RuleDetail ruleDetail = personInfoCols.get(i);
                        RuleDetail ruleDetailNew =  new RuleDetail();
                        ruleDetailNew.setAccountContentRuleDetailId(ruleDetail.getAccountContentRuleDetailId());
                        ruleDetailNew.setAccountContentRuleId(ruleDetail.getAccountContentRuleId());
                        ruleDetailNew.setCenterRulePropertyId(ruleDetail.getCenterRulePropertyId());
                        if (i == 0) {
                            ruleDetailNew.setValue(name);
                            ruleDetailList.add(i, ruleDetailNew);
                        } else if (i == 1) {
                            if (sexNan.isChecked()) {
                                ruleDetailNew.setValue("男");
                            } else {
                                ruleDetailNew.setValue("女");
                            }
                            ruleDetailList.add(i, ruleDetailNew);
                        } else if(i == 2) {
                            ruleDetailNew.setValue(age);
                            ruleDetailList.add(i, ruleDetailNew);
                        } else if(i == 3) {
                            ruleDetailNew.setValue(relationship);
                            ruleDetailList.add(i, ruleDetailNew);
                        } else if(i == 4) {
                            ruleDetailNew.setValue(phone);
                            ruleDetailList.add(i, ruleDetailNew);
                        } else if(i == 6) {
                            ruleDetailNew.setValue(like);
                            ruleDetailList.add(i, ruleDetailNew);
                        } else if(i == 5){
                            ruleDetailNew.setValue(birthday);
                            ruleDetailList.add(i, ruleDetailNew);
                        }
                    }

                    int size = personInfoEdits.size();
                    if (personInfoEdits.size() > 0) { //有其他项
                        for (int i = 0; i < size; i++) {
                                // Extra columns start at index 7, matching the order in which
                                // their fields were created.
                                RuleDetail ruleDetail = personInfoCols.get(i + 7);
                                RuleDetail ruleDetailNew =  new RuleDetail();
                                ruleDetailNew.setAccountContentRuleDetailId(ruleDetail.getAccountContentRuleDetailId());
                                ruleDetailNew.setAccountContentRuleId(ruleDetail.getAccountContentRuleId());
                                ruleDetailNew.setCenterRulePropertyId(ruleDetail.getCenterRulePropertyId());
                                String editStr = personInfoEdits.get(i).getText().toString().trim();
                                if (!TextUtils.isEmpty(editStr)) {
                                    ruleDetailNew.setValue(editStr);
                                    ruleDetailList.add(ruleDetailNew);
                                }
                        }
                    }

                    // The row must hold one value per column; for example, 9 columns with only 8
                    // values built shows the toast again.
                    if (ruleDetailList.size() < personInfoCols.size()) {
                        ToastUtils.s(YumVisitStatusSubmitActivity2.this, "请完善人员信息");
                    } else {
                        // Editing replaces the row at the same index so the list order stays
                        // stable.
                        if (isEdit) {
                            personAdapter.getKeyPersonInfos().remove(editIndex);
                            personAdapter.getKeyPersonInfos().add(editIndex, ruleDetailList);
                        } else {
                            personAdapter.addKeyPersonInfo(ruleDetailList);
                        }

                        personAdapter.notifyDataSetChanged();

                        List<List<RuleDetail>> keyPersonInfos = personAdapter.getKeyPersonInfos();
                        List<RuleDetail> keyPersonInfoCols = personAdapter.getKeyPersonInfoCols();
                        SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
                        // A non-empty table is stored as JSON with its columns; an empty one
                        // stores "", which loadRuleContent treats as no cache.
                        if (keyPersonInfos != null && keyPersonInfos.size() > 0) {
                            RuleContentItem ruleContentItem = new RuleContentItem();
                            ruleContentItem.setKeyPersonInfos(keyPersonInfos);
                            ruleContentItem.setKeyPersonInfoCols(keyPersonInfoCols);
                            visitPrefsEditor.putString("visit_store_person_infos", JSON.toJSONString(ruleContentItem));
                        } else {
                            visitPrefsEditor.putString("visit_store_person_infos", "");
                        }

                        visitPrefsEditor.commit();
                        actionSheetDialog.dismiss();
                    }
                }
            }
        });

        // The sheet spans the full screen width, sits at the bottom and uses the action-sheet
        // animation.
        actionSheetDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        actionSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        actionSheetDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle);
        actionSheetDialog.show();
    }

    /**
     * Clears the group and inflates one titled value row per rule detail, restoring each value
     * from the cache and watching it. All fields go into editTexts, including those without a
     * rulePro, which are then never filled from the rule or the cache.
     */
    private void addSimpleRuleRows(RuleContentItem bean, int type, LinearLayout group, List<EditText> editTexts) {
        group.removeAllViews();
        List<RuleDetail> subBeans = bean.getRuleDetails();

        if (subBeans != null) {
            for (int i = 0; i < subBeans.size(); i++) {
                RuleDetail ruleDetail = subBeans.get(i);
                CentreRulePro centreRulePro = ruleDetail.getRulePro();
                View view = LayoutInflater.from(this).inflate(R.layout.visit_report_item_view, null);
                TextView titleTV = view.findViewById(R.id.title);
                TextView unitTV = view.findViewById(R.id.unit);
                TextView splineTV = view.findViewById(R.id.spline);
                EditText valueEdit = view.findViewById(R.id.value_edit);
                editTexts.add(valueEdit);
                if (i == subBeans.size()) {
                    splineTV.setVisibility(View.GONE);
                } else {
                    splineTV.setVisibility(View.VISIBLE);
                }
                if (centreRulePro != null) {
                    String key = type + centreRulePro.getName() + centreRulePro.getTitle();
                    titleTV.setText(centreRulePro.getTitle());
                    String unit = centreRulePro.getUnit();

                    // Text rows get the 500-character limit and the StringUtil filter; numeric
                    // rows keep their layout's filters.
                    if (TextUtils.isEmpty(unit)) {
                        valueEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                        valueEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500), StringUtil.getInputFilter()});
                    } else {
                        unitTV.setText(unit);
                        valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    // A cached value wins and is copied into the detail; otherwise the server
                    // value is shown.
                    String itemStr = visitPrefs.getString(key, "");
                    if (!TextUtils.isEmpty(itemStr)) {
                        valueEdit.setText(itemStr);
                        ruleDetail.setValue(itemStr);
                    } else {
                        valueEdit.setText(ruleDetail.getValue());
                    }
                    valueEdit.setHintTextColor(getResources().getColor(R.color.update_info_color));
                    valueEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String v = valueEdit.getText().toString().trim();
                            SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
                            visitPrefsEditor.putString(key, v);
                            visitPrefsEditor.commit();
                            ruleDetail.setValue(v);
                        }
                    });


                }
                group.addView(view);
            }
        }
    }
    /**
     * Photo picking always goes through the camera activity.
     */
    private void pickPhoto() {
        launchCamera();
    }

    /**
     * Shows a bottom-sheet scroll picker with six fixed relationship options. Commit copies the
     * selected item into the relationship field and into the dialog's field, and cancel only
     * dismisses.
     */
    private void  showRelationshipPicker() {
        List<String> relationshipList = new ArrayList<>();
        relationshipList.add("店主");
        relationshipList.add("子女");
        relationshipList.add("夫妻");
        relationshipList.add("亲属");
        relationshipList.add("雇佣");
        relationshipList.add("其他");

        Dialog actionSheetDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.store_add_business_dialog,null);
        TextView cancelBtn = contentView.findViewById(R.id.cancelBtn);
        TextView commitBtn = contentView.findViewById(R.id.commitBtn);
        ScrollPickerView scrollPickerView = contentView.findViewById(R.id.scroll_picker_view);
        TextView titleTV = contentView.findViewById(R.id.title);
        scrollPickerView.setLayoutManager(new LinearLayoutManager(this));
        titleTV.setText("选择关系");

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSheetDialog.dismiss();
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected item is cast to String because the picker holds the option list
                // built above.
                relationship = (String) scrollPickerAdapter.getSelectedItem();
                relationshipEdit.setText(relationship);
                actionSheetDialog.dismiss();
            }
        });

        actionSheetDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        actionSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        actionSheetDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle);
        actionSheetDialog.show();

        // The adapter is built and attached after the dialog is shown, and it replaces the field's
        // earlier adapter, so commit always reads the current picker.
        scrollPickerAdapter = new ScrollPickerAdapter2.ScrollPickerAdapterBuilder<>(this)
                .setDataList(relationshipList)
                .selectedItemOffset(0)
                .setDivideLineColor("#E4E7F2")
                .setItemViewProvider(new ScrollPickerTextItem())
                .setOnClickListener(new ScrollPickerAdapter2.OnClickListener() {
                    @Override
                    public void onSelectedItemClicked(View v) {

                    }
                })
                .build();
        scrollPickerView.setAdapter(scrollPickerAdapter);
    }

    /**
     * Static helper that posts the begin-visit request with a new client-side guid, time,
     * position, distance, images and center fields. On success it stores the store name and device
     * start time, sets the end-visit alarm, records the visited store and runs the locate check;
     * the callback then gets state 1, the guid and the server's data time.
     */
    public static void beginVisit(final BaseActivity activity, int isPlan, final String userGuid,
                                  final String userName, final String deptGuid, final String storeId,
                                  final String storeName, final LocationInfo locationInfo, final YumStoreInfo sinfo,
                                  boolean showLocate, boolean showImage, boolean showRemark, final String remark,
                                  List<File> outFiles, String visitType, final IVisitCallback callback) {
        activity.showProgressDialog("上报中...");
        // Without a usable fix both coordinates stay "0" and the distance is measured from (0, 0).
        String lat = "0";
        String lng = "0";
        if (locationInfo != null && !locationInfo.isEmptyLocate()) {
            lat = locationInfo.getLat();
            lng = locationInfo.getLng();
        }
        int distSpan = (int) LocationUtil.getDistanceFromStrings(lat, lng, sinfo.getLat(), sinfo.getLon());

        long startTimeL = ClockUtil.getCurrentTime();
        String start_time = DateUtil.formatDateTime(startTimeL);
        String visitDate = ClockUtil.getCurrentDate();
        JSONObject postData = new JSONObject();
        // The guid is generated here, sent as the visit id and returned through the callback, so
        // the caller learns it only on success.
        final String visitGuid = StringUtil.getGuid();
        postData.put("guid", visitGuid);
        postData.put("is_plan", isPlan);
        postData.put("emp_guid", userGuid);
        postData.put("emp_name", userName);
        postData.put("dept_guid", deptGuid);
        postData.put("visit_date", visitDate);
        postData.put("store_guid", storeId);
        postData.put("start_time", start_time);
        postData.put("start_lng", lng);
        postData.put("start_lat", lat);
        postData.put("mainPostId", DbEditor.INSTANCE.getString("yum_mainpost_id", ""));
        postData.put("start_address", locationInfo == null ? "" : locationInfo.getAddress());
        postData.put("start_loc_type", locationInfo == null ? "" : locationInfo.getType());
        postData.put("province", locationInfo == null ? "" : locationInfo.getProvince());
        postData.put("city", locationInfo == null ? "" : locationInfo.getCity());
        postData.put("county", locationInfo == null ? "" : locationInfo.getDistrict());
        postData.put("street", locationInfo == null ? "" : locationInfo.getStreet());
        postData.put("start_dist_span", distSpan);

        // "before_begin_visit" is the only step the server is asked to run before the begin
        // record.
        JSONArray beforeGroup = new JSONArray();
        beforeGroup.add("before_begin_visit");
        postData.put("before", beforeGroup);

        if (showImage) {
            postData.put("start_img", ImageOperateView.joinFileNames(outFiles));
        }

        if (showRemark) {
            postData.put("start_remark", remark);
        }

        postData.put("user_name",userName);
        postData.put("store_name", storeName);
        postData.put("perf_center_id", DbEditor.INSTANCE.getString("yum_performance_centerid", ""));
        postData.put("acctg_center_id", DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
        postData.put("accounting", DbEditor.INSTANCE.getString("yum_accounting_center", ""));
        postData.put("performance", DbEditor.INSTANCE.getString("yum_performance_center",""));
        // The group id comes from the "step_guid" value in DbEditor.
        postData.put("visit_group_guid", DbEditor.INSTANCE.getString("step_guid",""));

        NetResultParser resultParser = new NetResultParser(activity);
        resultParser.setSuccessCallback(new SuccessCallback() {

            @Override
            public void doWhenSucc(String jsonResult) {
                activity.hideProgressDialog();
                YumVisitUtils.clearVisitData(storeId);
                // The server's data_time is preferred; a parse exception falls back to device
                // time, and fastjson's getLongValue gives 0 rather than throwing when the key is
                // absent.
                long dataTimeL = startTimeL;
                try {
                    JSONObject jsonObject = JSON.parseObject(jsonResult);
                    dataTimeL = jsonObject.getLongValue("data_time");
                } catch (Exception e) {
                    e.printStackTrace();
                    dataTimeL = System.currentTimeMillis();
                }
                // The device time is what gets stored and used for the alarm, while the callback
                // receives the server-derived start time.
                long currTime = System.currentTimeMillis();
                DbEditor.INSTANCE.put("yum_storename_currvisit", storeName);
                DbEditor.INSTANCE.put("yum_starttime_currvisit", currTime);
                DbEditor.INSTANCE.commit();

                // 设置结束拜访提醒
                YumTimeUtil.initEndVisitAlarm(activity, currTime);

                YumVisitUtils.setVisitStoreId(storeId);
                final long startTimeF = dataTimeL;

                // The callback runs only from the locate check's completion runnable.
                YumCheckVisitLocateAction.checkVisitLocate(locationInfo, false, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(1, visitGuid, startTimeF);
                        }
                    }
                });
            }

        });
        String facePathUrl = "mobi2";
        String visitAction = "begin_visit";
        NetWorkMgr.INSTANCE.postJson(facePathUrl, visitAction, postData.toJSONString(), outFiles, resultParser, null, true);

    }

    /**
     * A start visit calls beginVisit, passing visitType as isPlan and visitTypeName as the type
     * string, and on completion returns the result to the caller. An end visit first runs the
     * locate check with the current fix and then validates the form with an empty remark.
     */
    private void dispatchSubmit(YumStoreInfo winfo, List<File> files, boolean endError) {
        if (isStartVisit) {
            beginVisit(this, visitType, userGuid, userName, deptGuid, storeId, storeName, currentLocation, winfo, showLocate, showImage, showRemark,
                    "", files, this.visitTypeName, new IVisitCallback() {

                        @Override
                        public void onComplete(int state, String status_guid, long startTime) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("visitState", state);
                            mIntent.putExtra("visitGuid", status_guid);
                            mIntent.putExtra("startTime", startTime);
                            setResult(Activity.RESULT_OK, mIntent);
                            finishSelf();
                        }
                    });
        } else {
            YumCheckVisitLocateAction.checkVisitLocate(currentLocation, true, new Runnable() {
                @Override
                public void run() {
                    String remark = "";
                    validateAndSubmit(remark, files, endError);
                }
            });
        }
    }

    /**
     * Validates and submits the end visit. A required time reason is checked first, then each
     * shown section in a fixed order: xingxiang, chenlie, kucun, peixun, zhuxiao, xiaoliang, price
     * and problem. The first failure shows a toast and returns, so later sections are not checked.
     * Passing sections get their photo names or key persons written into the rule list before the
     * photos are uploaded.
     */
    private void validateAndSubmit(final String remark, List<File> files, final boolean endError) {
        String reason = timeRemarkEdit.getText().toString().trim();
        if (hasTimeReason && TextUtils.isEmpty(reason)) {
            Toast.makeText(YumVisitStatusSubmitActivity2.this, "请填写说明", Toast.LENGTH_SHORT).show();
        } else {
            if (isStartVisit) {
                // In this branch the end report goes straight to submitEndVisit with none of the
                // rule checks, passing endError as isNoVisit.
                this.submitEndVisit(this, storeId, currentLocation, storeInfo, showImage, showRemark, remark, "", files, new IVisitCallback() {

                    @Override
                    public void onComplete(int state, String status_guid,
                                           long startTime) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("visitState", state);
                        mIntent.putExtra("visitGuid", status_guid);
                        mIntent.putExtra("startTime", startTime);
                        setResult(Activity.RESULT_OK, mIntent);
                        finishSelf();
                    }
                }, endError, false, this.visitType, visitTypeName, reason);
            } else {
                // len is 0 when no rules were loaded, so the loops that copy values into rule
                // items do nothing.
                int len = ruleContentItems != null ? ruleContentItems.size() : 0;
                if (hasXingxiangRule) {
                    if (xingxiangPaths.size() < xingxiangPhotoNum) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "形象请至少上传" + xingxiangPhotoNum + "张照片", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Each entry, whether a local path or a cloud URL, is reduced to the text
                    // after its last separator, such as "abc.jpg", and passed through
                    // getUploadFileName.
                    List<String> pics = new ArrayList<>();
                    for (int i = 0; i < xingxiangPaths.size(); i++) {
                        File file = new File(xingxiangPaths.get(i));
                        String name = file.getName();
                        pics.add(FileUtil.getUploadFileName(name));
                    }
                    // Only the first rule item of the matching type receives the names.
                    for (int i = 0; i < len; i++) {
                        if (ruleContentItems.get(i).getType() == 1) {
                            ruleContentItems.get(i).setValues(pics);
                            break;
                        }
                    }
                }

                if (hasChenlieRule) {
                    if (chenliePaths.size() < chenliePhotoNum) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "陈列请至少上传" + chenliePhotoNum + "张照片", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    List<String> pics = new ArrayList<>();
                    for (int i = 0; i < chenliePaths.size(); i++) {
                        File file = new File(chenliePaths.get(i));
                        String name = file.getName();
                        pics.add(FileUtil.getUploadFileName(name));
                    }
                    for (int i = 0; i < len; i++) {
                        if (ruleContentItems.get(i).getType() == 2) {
                            ruleContentItems.get(i).setValues(pics);
                            break;
                        }
                    }
                }

                // Both kucun and taotaiji fields must be filled when a type 3 rule exists.
                if (hasKucunRule) {
                    boolean emptyKucunEdit = false;
                    for(EditText edit : kucunEdits) {
                        String infoStr = edit.getText().toString().trim();
                        if (TextUtils.isEmpty(infoStr)) {
                            emptyKucunEdit = true;
                            break;
                        }
                    }

                    if (emptyKucunEdit) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "请填写库存_门店库存相关信息", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    boolean emptyTaoTaiJiEdit = false;
                    for(EditText edit : taotaijiEdits) {
                        String infoStr = edit.getText().toString().trim();
                        if (TextUtils.isEmpty(infoStr)) {
                            emptyTaoTaiJiEdit = true;
                            break;
                        }
                    }
                    if (emptyTaoTaiJiEdit) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "请填写库存_淘汰机盘点相关信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (this.hasPeixunRule) {
                    if (peixunPaths.size() < peixunPhotoNum) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "培训请至少上传" + peixunPhotoNum + "张照片", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    List<String> pics = new ArrayList<>();
                    for (int i = 0; i < peixunPaths.size(); i++) {
                        File file = new File(peixunPaths.get(i));
                        String name = file.getName();
                        pics.add(FileUtil.getUploadFileName(name));
                    }
                    for (int i = 0; i < len; i++) {
                        if (ruleContentItems.get(i).getType() == 4) {
                            ruleContentItems.get(i).setValues(pics);
                            break;
                        }
                    }

                }

                if (this.hasZhuxiaoRule) {
                   boolean emptyZhuxiaoEdit = false;
                    for (EditText edit : mendianZhuxiaoEdits) {
                        String infoStr = edit.getText().toString().trim();
                        if (TextUtils.isEmpty(infoStr)) {
                            emptyZhuxiaoEdit = true;
                            break;
                        }
                    }
                    if (emptyZhuxiaoEdit) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "请填写门店助销相关信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (this.hasXiaoliangRule) {
                    boolean emptyXiaoliangEdit = false;
                    for(EditText edit : mendianXiaoliangEdits) {
                        String infoStr = edit.getText().toString().trim();
                        if (TextUtils.isEmpty(infoStr)) {
                            emptyXiaoliangEdit = true;
                            break;
                        }
                    }

                    if (emptyXiaoliangEdit) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "请填写信息收集_门店销量相关信息", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    boolean emptyJingpinEdit = false;
                    for(EditText edit : jingpinEdits) {
                        String infoStr = edit.getText().toString().trim();
                        if (TextUtils.isEmpty(infoStr)) {
                            emptyJingpinEdit = true;
                            break;
                        }
                    }
                    if (emptyJingpinEdit) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "请填写信息收集_竞品信息相关信息", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // At least one key person is required when a type 6 rule exists.
                    if (personAdapter.getKeyPersonInfos().size() == 0) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "请填写信息收集_门店关键信息相关信息", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    for (RuleContentItem bean : ruleContentItems) {
                        if (bean.getType() == 6) {
                            // The person rows go into the third sub-rule, the one loadRuleContent
                            // fed the person adapter from.
                            bean.getSubRules().get(2).setKeyPersonInfos(personAdapter.getKeyPersonInfos());
                        }
                    }
                }

                if (this.hasPriceRule) {
                    if (pricePaths.size() < pricePhotoNum) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "价格管理_零售价格管理请至少上传" + pricePhotoNum + "张照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean emptyPriceEdit = false;
                    for(EditText edit : finalPriceEdits) {
                        String infoStr = edit.getText().toString().trim();
                        if (TextUtils.isEmpty(infoStr)) {
                            emptyPriceEdit = true;
                            break;
                        }
                    }
                    if (emptyPriceEdit) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "请填写价格管理_成交价管理相关信息", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    List<String> pics = new ArrayList<>();
                    for (int i = 0; i < pricePaths.size(); i++) {
                        File file = new File(pricePaths.get(i));
                        String name = file.getName();
                        pics.add(FileUtil.getUploadFileName(name));
                    }
                    for (int i = 0; i < len; i++) {
                        if (ruleContentItems.get(i).getType() == 7) {
                            // Price photo names go into the first sub-rule of the type 7 item.
                            ruleContentItems.get(i).getSubRules().get(0).setValues(pics);
                            break;
                        }
                    }

                }

                if (this.hasProblemRule) {

                    // Only the field text is checked here; its rule detail was kept up to date by
                    // the watcher set in loadRuleContent.
                    String prob = customProblemEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(prob)) {
                        Toast.makeText(YumVisitStatusSubmitActivity2.this, "请填写问题处理相关信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The upload list is the xingxiang, chenlie, peixun and price photos in that
                // order; visit photos are not included.
                List<String> allPaths = new ArrayList<>();
                allPaths.addAll(xingxiangPaths);
                allPaths.addAll(chenliePaths);
                allPaths.addAll(peixunPaths);
                allPaths.addAll(pricePaths);

                uploadImagesAndSubmit(allPaths, remark, files, endError, reason);

            }
        }
    }

    /**
     * Uploads the existing local files among allPaths as a form upload, then sends the end report.
     * On success the whole visit cache is cleared and the result goes back to the caller; a failed
     * upload shows a toast and sends nothing.
     */
    private void uploadImagesAndSubmit(final List<String> allPaths, final String remark, final List<File> files, final boolean endError, final String reason) {
        showProgressDialog("");

        List<File> outFiles = new ArrayList<>();
        for (int i = 0; i < allPaths.size(); i++) {
            File outFile = new File(allPaths.get(i));
            // Paths that are not existing files, such as cloud URLs restored from the server, are
            // skipped rather than uploaded.
            if (!outFile.exists()) {
                continue;
            } else {
                outFiles.add(outFile);
            }
        }

        NetPostMgr.NetWorkParam params = new NetPostMgr.NetWorkParam();
        params.setFileType(NetPostMgr.NetWorkParam.FILETYPE_FORM);
        params.setUrl(BaseApplication.getBaseUrl());
        params.setFiles(outFiles);
        String facePathUrl = StringUtil.getGuid();
        NetWorkMgr.INSTANCE.submitFile(facePathUrl, params, new CompletionCallback() {
            @Override
            public void onCompleted() {
                Log.d("uploadImg", "onCompleted");
                // The upload's dialog is hidden before submitEndVisit opens its own progress
                // dialog.
                hideProgressDialog();
                submitEndVisit(YumVisitStatusSubmitActivity2.this, storeId, currentLocation,
                        storeInfo, showImage, showRemark, remark, "", files, new IVisitCallback() {

                            @Override
                            public void onComplete(int state, String status_guid, long startTime) {
                                SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
                                // clear() also removes the stored cache day, so the next onCreate
                                // starts with an empty cache.
                                visitPrefsEditor.clear();
                                visitPrefsEditor.commit();
                                Intent mIntent = new Intent();
                                mIntent.putExtra("visitState", state);
                                mIntent.putExtra("visitGuid", status_guid);
                                mIntent.putExtra("startTime", startTime);
                                setResult(Activity.RESULT_OK, mIntent);
                                finishSelf();
                            }
                        }, endError, false, YumVisitStatusSubmitActivity2.this.visitType, visitTypeName, reason);
            }

            @Override
            public void onError() {
                ToastUtils.s(YumVisitStatusSubmitActivity2.this, "图片上传失败");
                hideProgressDialog();
            }
        });
    }

    /**
     * Starts the rotate animation and requests a single high-accuracy fix with the location cache
     * turned off, so every call waits for a fresh position. The client and animation are created
     * on first use and reused.
     */
    private void startLocation() {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtil.createRotateAnimation();
        }
        progressImage.startAnimation(rotateAnimation);

        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
        }
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();

    }

    /**
     * Completion hook for both flows: state 1 after a begin and 2 after an end, with the visit
     * guid and the start time.
     */
    public interface IVisitCallback {

        public void onComplete(int state, String status_guid, long startTime);

    }

    /**
     * Opens the shared camera activity for one back-camera shot without its own watermark, written
     * to the temp directory; request code 1936 makes handleCameraResult re-save the image at a
     * smaller size.
     */
    private void launchCamera() {
        boolean isOpenFront = false;
        tempImageDir = getExternalFilesDir("image_common_tempdir");
        Intent intent = new Intent(this, CommonTakeImgActivity.class);
        intent.putExtra("output",tempImageDir.getPath());
        intent.putExtra("EXTRA_ISOPENFRONT",isOpenFront);
        intent.putExtra("EXTRA_MAXCOUNT",1);
        intent.putExtra("EXTRA_CAMERATYPE",1);
        intent.putExtra("IS_NEED_WATER",false);
        startActivityForResult(intent, 1936);
    }

    /**
     * Routes results: 1936 and 1937 are camera captures, 20001 is the birthday date, and anything
     * else goes to the image view. A successful image-view result also records the current time as
     * watermark text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode ,data);
        if (requestCode == 1936 || requestCode == 1937) {
            if (resultCode == RESULT_OK) {
                handleCameraResult(requestCode, data);
            }
        } else if (requestCode == 20001) {
            if (resultCode == RESULT_OK) {
                // The picked date is kept in the birthday field as well as shown, because the
                // dialog's commit reads the field.
                birthday = data.getStringExtra("selectDate");
                birthdayEdit.setText(birthday);
            }
        } else {
            imageOperateView.onPhotoResult(requestCode, resultCode, data);
            if (data != null && resultCode ==  RESULT_OK) {
                watermarkText = ClockUtil.getCurrentTimeStr();
            }
        }
    }
    /**
     * Reads the launch extras, opens the visit cache and resets it when the day changed, sets up
     * the map, binds the views, then shows either the start screen or the end form. Location
     * starts at once when coarse location is granted, otherwise after the permission result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitstatus_submit2);

        this.isStartVisit = this.getIntent().getBooleanExtra("EXTRA_ISSTARTVISIT", true);
        this.showLocate = this.getIntent().getBooleanExtra("EXTRA_SHOWLOCATE", true);
        this.showImage = this.getIntent().getBooleanExtra("EXTRA_SHOWIMAGE", true);
        this.showRemark = this.getIntent().getBooleanExtra("EXTRA_SHOWREMARK", true);
        this.storeId = this.getIntent().getStringExtra("store_id");
        this.storeName = this.getIntent().getStringExtra("store_name");
        this.visitType = this.getIntent().getIntExtra("visit_type", 0);
        this.visitTime = this.getIntent().getLongExtra("EXTRA_TIME", 0);
        this.visitTypeName = this.getIntent().getStringExtra("planguid");

        this.initialLocation = (LocationInfo) this.getIntent().getSerializableExtra("EXTRA_LOCATIONINFO");

        this.storeInfo = (YumStoreInfo) this.getIntent().getSerializableExtra("EXTRA_DATA");

        userGuid = DbEditor.INSTANCE.getString("userGuid", "");
        userName = DbEditor.INSTANCE.getString("userName", "");
        deptGuid = DbEditor.INSTANCE.getString("deptGuid", "");

        visitPrefs = getSharedPreferences("ygh_visit_sp_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor visitPrefsEditor = visitPrefs.edit();
        // The cache is keyed to the device's current day as a yyyy-MM-dd string; a different
        // stored day clears every cached entry before today is stored.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        boolean isToday = TextUtils.equals(today, visitPrefs.getString("visit_info_cache_time", ""));
        if (!isToday) {
            visitPrefsEditor.clear();
        }
        visitPrefsEditor.putString("visit_info_cache_time", today);
        visitPrefsEditor.commit();

        mapView = findViewById(R.id.map);
        // The saved state is forwarded so the map can restore itself.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The zoom sits 3 levels below the map's maximum; a maximum of 20 gives 17.
        defaultZoom = aMap.getMaxZoomLevel() - 3;
        aMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoom));
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        initViews();


        if (this.isStartVisit) {
            contentLayout.setVisibility(View.GONE);
        } else {
            // Milliseconds become whole minutes by truncation; for example 1 790 000 ms gives 29.
            checkVisitTime(((int) (visitTime / (60 * 1000))) + "");
            contentLayout.setVisibility(View.VISIBLE);
            // Adapters must exist before loadRuleContent, because its callback fills their lists
            // and calls notifyDataSetChanged.
            initAdapters();
            loadRuleContent();
        }

        // Only coarse location is requested, with code 111, which onRequestPermissionsResult
        // checks.
        String[] locationPerm = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION };
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, locationPerm, 111);
        } else {
            startLocation();
        }
    }

    /**
     * Stops the spinner, stores the fix, shows its address or falls back to reverse geocoding,
     * then replaces any earlier marker with one at the fix and animates the camera there over 800
     * ms. A null fix only shows the retry message.
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (null != progressImage) {
            progressImage.setAnimation(null);
            if (progressImage.getAnimation() != null) {
                progressImage.getAnimation().cancel();
            }
        }
        if (null != loc) {
            currentLocation = new LocationInfo(loc, 12);
            String address = loc.getAddress();
            if (!TextUtils.isEmpty(address)) {
                locateAddressView.setText(address);
            } else {
                locateAddressView.setText("暂时无法获取地址,请刷新再试");
                LatLonPoint latLonPoint = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
                // When the fix has no address, reverse geocoding fills the label and the stored
                // location's address later.
                reverseGeocode(latLonPoint);

            }
            // clear() removes the previous marker so that only the newest fix is drawn.
            aMap.clear();
            LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.anchor(0.5f,0.5f);
            aMap.addMarker(markerOptions);

            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom),
                    800, null);
        } else {
            locateAddressView.setText("暂时无法获取地址,请刷新再试");
        }
    }

    /**
     * Looks up an address for the point asynchronously with a radius of 500. A found address is
     * shown with a trailing "." and stored on the current location; an empty one stores the retry
     * message as the address, and a null result changes nothing.
     */
    private void reverseGeocode(LatLonPoint point) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (result == null || result.getRegeocodeAddress() == null) {
                    return;
                }
                RegeocodeAddress address = result.getRegeocodeAddress();
                String addressStr = address.getFormatAddress();
                if (!TextUtils.isEmpty(addressStr)) {
                    locateAddressView.setText(address.getFormatAddress() + ".");
                    currentLocation.setAddress(addressStr);
                } else {
                    currentLocation.setAddress("暂时无法获取地址,请刷新再试");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rcode)  {
            }
        });
        geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(point, 500.0F, "autonavi"));
    }

    /**
     * The map is resumed together with the activity so it keeps drawing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * The map is paused together with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * The location client is released before the map and before the superclass call.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Location starts only when code 111 comes back granted; a denial leaves no fix, so trySubmit
     * blocks submits when a location is required.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        }
    }
}
