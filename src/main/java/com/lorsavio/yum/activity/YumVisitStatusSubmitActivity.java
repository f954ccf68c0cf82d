/*
 * Screen that starts or ends a store visit. It takes a location fix, collects photos and remarks,
 * and posts a begin or end record to the server. onCreate reads the intent flags, builds the views
 * and starts locating. For an end visit it also asks the server whether the minimum visit duration
 * was met. The confirm button runs validateAndSubmit, then processImages stamps watermarks off the
 * UI thread, then dispatchSubmit calls postBeginVisit, or passes a location check and then calls
 * submitEndVisit and postEndVisit; both post methods update shared preference keys for the current
 * visit and report through IVisitCallback, which this screen turns into its activity result.
 */
package com.lorsavio.yum.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.ImageOperateView;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.AnimationUtil;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.util.LocationUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.VisitTime;
import com.lorsavio.yum.bean.VisitTimeResp;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.locateaction.YumCheckVisitLocateAction;
import com.lorsavio.yum.utils.YumTimeUtil;
import com.lorsavio.yum.utils.YumVisitUtils;

import java.io.File;
import java.util.List;

/**
 * Implements the location listener so that the client created in startLocate delivers its one-shot
 * fix to onLocationChanged.
 */
public class YumVisitStatusSubmitActivity extends BaseActivity implements AMapLocationListener {

	private YumStoreInfo storeInfo;
	private ImageOperateView imageOperateView;
	private RemarkView remarkView,chancePointView;
	private RemarkView timeRemarkView;
	private TextView labelView;
	private String storeId, storeName; // 店面id,店名
	/**
	 * Read from the visit_type extra, default 0. It is passed as is_plan when beginning a visit
	 * and picks the extra server step when ending one.
	 */
	private int visitType;
	/**
	 * Milliseconds from the EXTRA_TIME extra, default 0; onCreate turns it into whole minutes for
	 * checkVisitTime.
	 */
	private long visitTime;//打卡距离设置时间
	private boolean showLocate, showImage, showRemark, startVisit;
	/**
	 * currentLocation is the latest fix taken on this screen and is what gets submitted;
	 * initLocation comes from the intent and is only the fallback in processImages.
	 */
	private LocationInfo currentLocation, initLocation;
	private ImageView progressView;
	private RotateAnimation rotateAnimation;
	private TextView addressView;
	private AMapLocationClient locationClient;
	/**
	 * Set in onActivityResult and read by processImages for the watermark text.
	 */
	private String photoTime;



	/**
	 * Set from the checkVisitTime response; while true, submitEndVisit will not post without a
	 * time remark. It starts false and stays false if the check never answers.
	 */
	private boolean visitTimeShort;
	private String userGuid;
	private String userName;
	private String deptGuid;
	private String planGuid;

	/**
	 * visitState is 1 after a begin visit and 2 after an end visit; startTime is the visit start
	 * in milliseconds.
	 */
	public static interface IVisitCallback {
		public void onComplete(int visitState, String visitId, long startTime);
	}

	/**
	 * Post BeginVisit
	 */
	public static void postBeginVisit(final BaseActivity activity, final int isPlan, final String empGuid, String empName, final String deptGuid,
			final String storeId, final String storeName, final LocationInfo initLocation, final YumStoreInfo storeInfo,
			final boolean showLocate, final boolean showImage, final boolean showRemark, final String remark, final List<File> fileList, String planGuid,
			final IVisitCallback callback) {

		// The progress dialog is hidden only in the success callback below.
		activity.showProgressDialog("上报中...");
		// Without a usable fix the coordinates stay "0", so the distance is measured from 0,0 to
		// the store.
		String olat = "0",olng = "0";
		if(initLocation != null && !initLocation.isEmptyLocate()) {
			olat = initLocation.getLat();
			olng = initLocation.getLng();
		}
		// The distance is truncated to int by the cast and sent as start_dist_span.
		int end_dist_span = (int)LocationUtil.getDistanceFromStrings(olat, olng, storeInfo.getLat(), storeInfo.getLon());

		final long start_time = ClockUtil.getCurrentTime();
		final String visitDate = ClockUtil.getCurrentDate();
		final JSONObject param = new JSONObject();
		// The visit id is made on the client, and the same value is handed to the callback, so the
		// caller learns it without reading the response.
		final String guid = StringUtil.getGuid();
		param.put("guid", guid);
		param.put("is_plan", isPlan);
		param.put("emp_guid",empGuid);
		param.put("emp_name",empName);
		param.put("dept_guid",deptGuid);
		param.put("visit_date", visitDate);
		param.put("store_guid", storeId);
		param.put("start_time", DateUtil.formatDateTime(start_time));
		param.put("start_lng", olng);
		param.put("start_lat", olat);
		param.put("mainPostId", DbEditor.INSTANCE.getString("yum_mainpost_id", ""));
		param.put("start_address",initLocation == null ? "":initLocation.getAddress());//地址
		param.put("start_loc_type",initLocation == null ? "":initLocation.getType());
		param.put("province", initLocation == null ? "" : initLocation.getProvince());
		param.put("city", initLocation == null ? "" : initLocation.getCity());
		param.put("county", initLocation == null ? "" : initLocation.getDistrict());
		param.put("street", initLocation == null ? "" : initLocation.getStreet());
		param.put("start_dist_span", end_dist_span);

		JSONArray after = new JSONArray();
		after.add("before_begin_visit");
		param.put("before", after);

		// Only the image field depends on showImage; fileList is still passed to postJson below
		// either way.
		if(showImage) {
			String fileName = ImageOperateView.joinFileNames(fileList);
			param.put("start_img", fileName);
		}

		if(showRemark) {
			param.put("start_remark", remark);
		}
		//参与人员信息
		param.put("user_name",empName);
		param.put("store_name",storeName);
		param.put("perf_center_id",DbEditor.INSTANCE.getString("yum_performance_centerid",""));
		param.put("acctg_center_id",DbEditor.INSTANCE.getString("yum_accounting_centerid",""));
		param.put("accounting",DbEditor.INSTANCE.getString("yum_accounting_center",""));
		param.put("performance",DbEditor.INSTANCE.getString("yum_performance_center",""));
		//添加拜访组
		param.put("visit_group_guid", DbEditor.INSTANCE.getString("step_guid", ""));

		NetResultParser parser = new NetResultParser(activity);
		parser.setSuccessCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String resultStr) {
				activity.hideProgressDialog();
				// clear vars on share preference
				YumVisitUtils.clearVisitData(storeId);
				// Uses the server time from data_time, or the device clock if parsing throws.
				long start_time = 0l;
				try {
					JSONObject retJo = JSON.parseObject(resultStr);
					start_time = retJo.getLongValue("data_time");
				} catch (Exception ex) {
					ex.printStackTrace();
					start_time = System.currentTimeMillis();
				}
				// The start time saved to preferences and used for the end-visit alarm is the
				// device clock when the response arrives, not the server time above.
				long start_time_l = System.currentTimeMillis();
				//write vars to share preference for visiting
				DbEditor.INSTANCE.put("yum_storename_currvisit", storeName);//currentVisit store name
				DbEditor.INSTANCE.put("yum_starttime_currvisit", start_time_l); //currentVisit starttime
				DbEditor.INSTANCE.commit();
				//设置拜访闹钟
				YumTimeUtil.initEndVisitAlarm(activity, start_time_l);

				YumVisitUtils.setVisitStoreId(storeId);
		// This is an effectively final copy, so the runnable can read the server start time.
		long start_time_f = start_time;
		// The caller is notified only when checkVisitLocate runs this runnable, with state 1, the
		// guid made above and the server start time.
		YumCheckVisitLocateAction.checkVisitLocate(initLocation, false,
						new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onComplete(1, guid, start_time_f);
								}
							}
						});
			}

		});

		// Files are uploaded together with the JSON; everything after a successful post happens in
		// the parser's callback.
		NetWorkMgr.INSTANCE.postJson("mobi2", "begin_visit", param.toJSONString(), fileList, parser, null, true);

	}

	/**
	 * Builds the end-visit payload: guid at top level, the end fields under data, chance point and
	 * store under data2, queued points under loc_points, and the ordered after list. It then posts
	 * the payload with the files.
	 */
	public static void postEndVisit(final BaseActivity activity, final String storeId, final LocationInfo location, final YumStoreInfo storeInfo, final boolean showImage,
			final boolean showRemark, final String remark, final String chancePoint, final List<File> fileList, final IVisitCallback callback, boolean isVisitTimeErr, boolean isPendingEnd, int visitType, String planGuid, final String checkTimeReason) {
		activity.showProgressDialog("上报中...");
		// Uses the same 0,0 fallback as postBeginVisit when no fix is usable.
		String lat = "0",lng = "0";
		if (location != null && !location.isEmptyLocate()) {
			lat = location.getLat();
			lng = location.getLng();
		}

		int end_dist_span = (int) (LocationUtil.getDistanceFromStrings(lat, lng, storeInfo.getLat(), storeInfo.getLon()));
		JSONObject postData = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject data2 = new JSONObject();
		// The visit id comes from the store info, not a new guid, and is returned to the callback
		// on success.
		String visitId = storeInfo.getVisitGuid();
		long end_time = ClockUtil.getCurrentTime();
		String endTimeStr = DateUtil.formatDateTime(end_time);

		postData.put("guid", visitId);
		data.put("end_time", endTimeStr);
		data.put("end_lng", lng);
		data.put("end_lat", lat);
		data.put("mainPostId", DbEditor.INSTANCE.getString("yum_mainpost_id", ""));
		data.put("end_dist_span", end_dist_span);
		data.put("end_address", location == null ? "" : location.getAddress());
		data.put("end_loc_type", location == null ? "" : location.getType());
		data.put("province", location == null ? "" : location.getProvince());
		data.put("city", location == null ? "" : location.getCity());
		data.put("county", location == null ? "" : location.getDistrict());
		data.put("street", location == null ? "" : location.getStreet());
		data.put("plan_guid", planGuid);
		data.put("check_time_remark", checkTimeReason);

		if (showImage) {
			String endImgs = ImageOperateView.joinFileNames(fileList);
			data.put("end_img", endImgs);
		}

		if (showRemark) {
			data.put("end_remark", remark);
		}

		// Sends only the steps completed for this store, as one string built by VisiSteps.
		data.put("visit_steps", VisiSteps.getCompletedVisitStepStr(storeId));

		long startTimeL = storeInfo.getStartTime();
		// A time error sends flag 1 and duration 0. Otherwise the duration is whole minutes since
		// the start time stored in storeInfo, and a pending end adds flag 2. This activity always
		// passes false for both flags.
		if (isVisitTimeErr) {
			// 超时
			data.put("visit_flag", 1);
			data.put("visit_duration", 0);
		} else {
			if (isPendingEnd) {
				data.put("visit_flag", 2);
			}
			// Example: a 150000 ms visit divided by 60000 gives 2 minutes. An end within the first
			// minute gives 0, which is sent as 1.
			int visitTime = (int) ((end_time - startTimeL) / (60*1000l));
			data.put("visit_duration", visitTime <= 0 ? 1:visitTime);
		}

		// Converts the deviation total from milliseconds to whole minutes; 125000 ms becomes 2.
		int deviationTimeTotal = (int) (YumVisitUtils.getDeviationTimeTotal() / 60000);
		data.put("departure_time", deviationTimeTotal);

		// Unlike the begin visit, the user name here is read from local storage rather than passed
		// in.
		data.put("user_name",DbEditor.INSTANCE.getString("userName",""));
		data.put("store_name",storeInfo.getName());
		data.put("perf_center_id",DbEditor.INSTANCE.getString("yum_performance_centerid",""));
		data.put("acctg_center_id",DbEditor.INSTANCE.getString("yum_accounting_centerid",""));
		data.put("accounting",DbEditor.INSTANCE.getString("yum_accounting_center",""));
		data.put("performance",DbEditor.INSTANCE.getString("yum_performance_center",""));

		postData.put("data", data);

		// The visit log is cleared only in the success callback, so it is not discarded when the
		// post fails.
		postData.put("mobile_visit_log", YumCheckVisitLocateAction.getLog());

		data2.put("chance_point", TextUtils.isEmpty(chancePoint) ? "" : chancePoint);
		data2.put("store_guid", storeId);
		postData.put("data2", data2);

		// The array is attached before it is filled; initSubmitErrorLocateList adds entries to the
		// same object, so they appear in the JSON string built later.
		JSONArray locArr = new JSONArray();
		postData.put("loc_points", locArr);
		YumCheckVisitLocateAction.initSubmitErrorLocateList(locArr, storeId, visitId);

		// The list keeps insertion order. The third step is added only for visit type 0 when
		// YumVisitUtils reports a non-sales user.
		JSONArray after = new JSONArray();
		after.add("visit_calculate");
		after.add("after_end_visit");

		if (visitType == 0 && YumVisitUtils.isNotSalesStaff()) {
			after.add("bs_after_ts_dsm_end_visit");
		}
		after.add("bs_after_statistics_end_visit");
		postData.put("after", after);

		NetResultParser parser = new NetResultParser(activity);
		parser.setSuccessCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String resultStr) {
				// Before the caller hears state 2, the success path clears the log, the stored
				// visit data and the saved start time, and cancels the end-visit alarm.
				activity.hideProgressDialog();
				YumCheckVisitLocateAction.clearLog();
				YumVisitUtils.clearVisitData(storeId);
				DbEditor.INSTANCE.removePromptly("yum_starttime_currvisit");
				// 关闭拜访闹钟
				YumTimeUtil.cancelEndVisitAlarm(activity);
				activity.showErrorToast("提交成功");
				if (callback != null) {
					callback.onComplete(2, visitId, startTimeL);
				}

			}
		});

		NetWorkMgr.INSTANCE.postJson("mobi2", "end_visit", postData.toJSONString(), fileList, parser, null, true);

	}


	/**
	 * Fallback for a fix that has no address. It asks the geocoder for one within 500 meters of
	 * the point and writes the result to the address view and currentLocation.
	 */
	private void reverseGeocode(LatLonPoint latLonPoint) {


		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		/**
		 * Searches the geocode name of a position asynchronously.
		 * 
		 */
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// On failure only currentLocation gets the retry message; the view already shows
				// the same text set in onLocationChanged.
				if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
					currentLocation.setAddress("暂时无法获取地址,请刷新再试");
					return;
				}
				RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
				String address = regeocodeAddress.getFormatAddress();
				if (!TextUtils.isEmpty(address)) {
					addressView.setText(regeocodeAddress.getFormatAddress()
							+ ".");
					currentLocation.setAddress(address);
				} else {
					currentLocation.setAddress("暂时无法获取地址,请刷新再试");
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}

		});

		// 逆地址编码查询
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 500f,
				"autonavi");
        // The answer arrives later in onRegeocodeSearched; the string argument of the query gives
        // the coordinate type of the point.
        geocoderSearch.getFromLocationAsyn(regeocodeQuery);
	}

	/**
	 * Must run after the intent flags are read, since the title, the store label and the visible
	 * panels depend on them.
	 */
	private void initViews() {
		TopBar topBar = this.findViewById(R.id.panel_top);
		View confirmView = this.findViewById(R.id.visipic_confirm);
		imageOperateView = this.findViewById(R.id.panel_imageview);
		remarkView = this.findViewById(R.id.panel_remark);
		chancePointView = this.findViewById(R.id.panel_chancepoint);
		//时间距离打卡备注
		timeRemarkView = this.findViewById(R.id.panel_time_remark);
		progressView = this.findViewById(R.id.app_progressbar2);
		labelView = this.findViewById(R.id.panel_label);
		addressView = this.findViewById(R.id.app_loadgps);
		// Tapping the location area runs startLocate again, which is also how a failed fix or a
		// refused permission can be retried.
		this.findViewById(R.id.location_frame2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocate();
			}
		});

		topBar.setTitle(startVisit ? "开始拜访" : "结束拜访");

		imageOperateView.setDescribeInfo("拜访照片");
		imageOperateView.setData(1);
		imageOperateView.setDrawWatermark(true); // 显示定位信息
		imageOperateView.setMaxImgCount(5);
		if(showLocate) {
			labelView.setText(storeName);
		}
		if(showImage) {
			imageOperateView.setVisibility(View.VISIBLE);
		}
		if(showRemark) {
			remarkView.setVisibility(View.VISIBLE);
		}

		// The chance point input is shown only when ending a visit.
		if (!startVisit) {
			chancePointView.setVisibility(View.VISIBLE);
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
		confirmView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				validateAndSubmit();
			}
		});
	}

	/**
	 * The bean is serialized and parsed back into a JSONObject; if that throws, an empty object is
	 * sent.
	 */
	private void checkVisitTime(String time) {

		JSONObject requestJson = new JSONObject();
		try {
			VisitTime bean = new VisitTime();
			bean.setVisitedTime(time);
			bean.setNowTime(System.currentTimeMillis() + "");
			requestJson = JSON.parseObject(JSON.toJSONString(bean));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetResultParser parser = new NetResultParser(this);
		parser.setSuccessCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String resultStr) {
				Log.d("checkVisitTime", resultStr);
				if(!TextUtils.isEmpty(resultStr)) {
					VisitTimeResp resp = JSON.parseObject(resultStr, VisitTimeResp.class);
					// Status 1 means the duration is long enough. Any other status shows the
					// remark with a hint carrying the required minutes and sets visitTimeShort.
					if (resp.getStatus() == 1) {
						timeRemarkView.setVisibility(View.GONE);
						visitTimeShort = false;
					} else {
						timeRemarkView.setVisibility(View.VISIBLE);
						visitTimeShort = true;
						timeRemarkView.setHint("未达最低拜访时长"+resp.getVisitSettingTime()+"分钟，请填写说明！");
					}
				}
			}
		});
		// The base URL comes from preferences; when it is absent, only the path is used.
		String vivotrain_DocumentCount_url = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "");
		String url = vivotrain_DocumentCount_url+"/jsbs-vmsg/visitTimeSetting/checkVisitTime";
		NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url,requestJson,parser);
	}

	/**
	 * Checks store info first, then a fix when showLocate is on. Each failure shows an alert and
	 * stops the submit.
	 */
	private void validateAndSubmit() {
		if(storeInfo == null) {
			AbstractBasicActivity.showAlert(this, "提示", "门店信息错误！", false);
			return;
		}

		if(showLocate) {
			if (currentLocation == null || currentLocation.isEmptyLocate()) {
				AbstractBasicActivity.showAlert(this, "提示", "请先定位！", false);
				return;
			}
		}

		List<File> files = imageOperateView.getAllFileList1();
		processImages(storeInfo, files,false);
	}

	/**
	 * Saves the chosen location, watermarks each photo on a background thread and overwrites the
	 * file at quality 100. It then returns to the UI thread for dispatchSubmit, which reads views.
	 */
	private void processImages(final YumStoreInfo info,final List<File> files, final boolean isVisitTimeErr) {
		//将定位信息暂时保存，用于拜访时自动提交位置信息
		final LocationInfo loc = currentLocation != null && !currentLocation.isEmptyLocate() ? currentLocation.clone() : initLocation.clone();
		String json = JsonUtil.toJsonString(loc);
		// Written at once under currvisit_locationinfo, before any upload starts.
		DbEditor.INSTANCE.putPromptly("currvisit_locationinfo", json);
		if (files != null) {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					try {
						for (File file : files) {
		                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			                // A file that cannot be decoded is left as it is.
			                if(bitmap != null) {
								// photoTime is null if no photo result arrived on this screen.
								String watermark = ImageHelper.getWatermarkText(photoTime, loc);
								if(!TextUtils.isEmpty(watermark)) {
									bitmap = ImageHelper.drawWatermark(bitmap, watermark, Color.RED);
								}
								ImageHelper.saveBitmap(bitmap, file, 100);
							}

						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dispatchSubmit(info, files,isVisitTimeErr);
						}
					});
				}
			});
		} else {
            // With no file list, the submit runs at once on the calling thread.
            dispatchSubmit(info, null,isVisitTimeErr);
		}
	}
	/**
	 * Each call drops any earlier client so that only one is active, then requests a single
	 * high-accuracy fix without the cache; the result arrives in onLocationChanged.
	 */
	private void startLocate() {
		if (rotateAnimation == null) {
			rotateAnimation = AnimationUtil.getRotateAnimation();
		}
        progressView.startAnimation(rotateAnimation);

		releaseLocationClient();
		locationClient = new AMapLocationClient(this);
		locationClient.setLocationListener(this);
		//设置定位参数
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// 设置是否单次定位
		locationOption.setOnceLocation(true);

		//关闭缓存机制
		locationOption.setLocationCacheEnable(false);
		//给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		//启动定位
		locationClient.startLocation();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The image view receives every result, including cancelled ones.
		imageOperateView.onPhotoResult(requestCode,  resultCode,  data);

		// photo
		if(data != null && resultCode == RESULT_OK) {
			// Records the current date-time, used later in the watermark text.
			photoTime = ClockUtil.getCurrentDateTime();
		}


	}
	/**
	 * The remark is read here on the UI thread. A begin visit posts at once with this screen's
	 * fix; an end visit first passes the fix to checkVisitLocate, whose runnable continues to
	 * submitEndVisit.
	 */
	private void dispatchSubmit(final YumStoreInfo info,final List<File> files, final boolean isVisitTimeErr) {
		final String remark = remarkView.getContent();

		if (startVisit) {
			// visitType is passed in as isPlan.
			postBeginVisit(this, visitType, userGuid, userName, deptGuid, storeId, storeName, currentLocation, info, showLocate, showImage,
					showRemark, remark, files, planGuid, new IVisitCallback() {
						@Override
						public void onComplete(int visitState, String visitId, long beginTime) {
							Intent intent = new Intent();
							intent.putExtra("visitState", visitState);
							intent.putExtra("visitGuid", visitId);
							intent.putExtra("startTime", beginTime);
							// The caller receives the state, visit id and start time as result
							// extras before the screen closes.
							setResult(RESULT_OK, intent);
							finishSelf();
						}
					});
		} else {
			YumCheckVisitLocateAction.checkVisitLocate(currentLocation, true, new Runnable() {
				@Override
				public void run() {
					submitEndVisit(remark, files,isVisitTimeErr);
				}
			});

		}
	}

	/**
	 * While the time check has flagged a short visit, this shows a toast and returns if no remark
	 * was written. The remark is sent as check_time_remark.
	 */
	private void submitEndVisit(String remark, List<File> files, boolean isVisitTimeErr) {
		String chancePoint = chancePointView.getContent();
		String timeRemark = timeRemarkView.getContent();

		if (visitTimeShort) {
			if (TextUtils.isEmpty(timeRemark)) {
				Toast.makeText(YumVisitStatusSubmitActivity.this, "请填写说明", Toast.LENGTH_SHORT).show();
				return;
			}

		}

		postEndVisit(this, storeId, currentLocation, storeInfo, showImage, showRemark, remark, chancePoint, files, new IVisitCallback() {
			@Override
			public void onComplete(int visitState, String visitId, long beginTime) {
				Intent intent = new Intent();
				intent.putExtra("visitState", visitState);
				intent.putExtra("visitGuid", visitId);
				intent.putExtra("startTime", beginTime);
				setResult(RESULT_OK, intent);
				finishSelf();
			}
		}, isVisitTimeErr,false, visitType, planGuid,timeRemark);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_visitstatus_submit);

		// Every display flag defaults to true, so an intent without extras opens a begin-visit
		// screen with all panels.
		startVisit = getIntent().getBooleanExtra("EXTRA_ISSTARTVISIT", true);
		showLocate = getIntent().getBooleanExtra("EXTRA_SHOWLOCATE", true);
		showImage = getIntent().getBooleanExtra("EXTRA_SHOWIMAGE", true);
		showRemark = getIntent().getBooleanExtra("EXTRA_SHOWREMARK", true);
		storeId = getIntent().getStringExtra("store_id");
		storeName = getIntent().getStringExtra("store_name");
		visitType = getIntent().getIntExtra("visit_type", 0);
		visitTime = getIntent().getLongExtra("EXTRA_TIME", 0l);
		planGuid = getIntent().getStringExtra("planguid");
		initLocation = (LocationInfo) getIntent().getSerializableExtra("EXTRA_LOCATIONINFO");
		storeInfo = (YumStoreInfo) getIntent().getSerializableExtra("EXTRA_DATA");

		// User details come from local storage and are empty when absent.
		userGuid = DbEditor.INSTANCE.getString("userGuid", "");
		userName = DbEditor.INSTANCE.getString("userName", "");
		deptGuid = DbEditor.INSTANCE.getString("deptGuid", "");

		initViews();

		// 结束拜访校验
		if (!startVisit) {
			// For example, 1,830,000 ms becomes 30 minutes, sent as the string "30".
			int visitTimeMin = (int)(visitTime / (60*1000l));
			checkVisitTime(visitTimeMin+"");
		}

		//进行定位权限检查
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Request code 111 is matched in onRequestPermissionsResult, which starts locating
			// once the permission is granted.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 111);
		} else {
			startLocate();
		}

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Stops the spinner started in startLocate, whether or not a fix arrived.
		if(progressView != null) {
			progressView.setAnimation(null);
			if(progressView.getAnimation() != null ){
				progressView.getAnimation().cancel();
			}
		}
		if(amapLocation != null){
			// Replaces any earlier fix; validateAndSubmit checks this object and the post methods
			// send it.
			currentLocation = new LocationInfo(amapLocation, 12);
			String address = amapLocation.getAddress();
			if (!TextUtils.isEmpty(address)) {
				addressView.setText(address);
			} else {
				addressView.setText("暂时无法获取地址,请刷新再试");
				//获取失败使用逆地址编码获取
				LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
				reverseGeocode(latLonPoint);
			}
		} else {
			addressView.setText("暂时无法获取地址,请刷新再试");
		}
	}

	/**
	 * 请求权限后的回调
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==111){
			// 请求被中断时结果数组为空
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// After a refusal, locating stays stopped until the user taps the location area.
				startLocate();
			}
		}

	}

	/**
	 * Stops and destroys the client and clears the field, so calling this again does nothing.
	 */
	private void releaseLocationClient() {
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases any active location client before the base class tears the screen down.
		releaseLocationClient();
		super.onDestroy();
	}
}
