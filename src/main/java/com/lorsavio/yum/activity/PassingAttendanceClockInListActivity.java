/*
 * Lists the current user's attendance records between the dates picked in a DateTimeSelectionView.
 * The boolean "param" extra chooses the mode. In clock-in mode the clock-in form's records come
 * from the generic form query. In attendance mode data comes from a separate endpoint, and each
 * record is copied onto the form's keys (F14, F1_address, F2) plus a built time_status. Both
 * loaders replace the shared items list on success and notify one adapter, so one row layout
 * renders both modes. The query button reloads in the current mode.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.activity.ZoomableImgShowActivity;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.R;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PassingAttendanceClockInListActivity extends BaseActivity {
	/**
	 * Backing list of the adapter; it is replaced only in success callbacks, so a failed request
	 * leaves the previous rows on screen.
	 */
	private List<JSONObject> items = new ArrayList<JSONObject>();
	private CommonAdapter<JSONObject> adapter;
	/**
	 * Read once in onCreate; it picks the loader, the row title and how picture URLs are built.
	 */
	private boolean kqMode = false;
	private DateTimeSelectionView timeSelectionView;
	
	/**
	 * 加载打卡记录
	 */
	private void loadClockInRecords() {
		// The request sends the form GUID, the tenant and two conditions: user_guid equal to the
		// current user, and create_time between the view's formatted start and end dates.
		showProgress("加载界面中...");
		JSONObject requestObj = new JSONObject();
		JSONArray conditions = new JSONArray();
		requestObj.put("form_guid", "996BCB23A18BCA74E050840A063968FF");
		requestObj.put("tenant_id", BaseApplication.getTenantId());
		requestObj.put("conditions", conditions);
		
		JSONObject condItem = new JSONObject();
		condItem.put("code", "user_guid");
		condItem.put("op", "equal");
		condItem.put("value", BaseApplication.getUserId_2());
		conditions.add(condItem);
		
		condItem = new JSONObject();
		condItem.put("code", "create_time");
		condItem.put("op", "between");
		condItem.put("value", timeSelectionView.getFormatStartDate());
		condItem.put("value2", timeSelectionView.getFormatEndDate());
		conditions.add(condItem);
		
		NetResultParser callback = new NetResultParser(this);
		callback.setSuccessCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String jsonStr) {
				// Every parsed object becomes a row as is; convert reads F1_address, F2, F14,
				// data_time and store_name from it.
				List<JSONObject> data = JsonUtil.parseObjectList(jsonStr);
				items.clear();
				items.addAll(data);
				adapter.notifyDataSetChanged();
			}
		});
		NetWorkMgr.INSTANCE.execCloudInterface("data-service/comm-form/query", requestObj, callback);
	}
	
	/**
	 * 加载考勤记录
	 */
	private void loadKqRecords() {
		showProgress("加载界面中...");
		NetResultParser callback = new NetResultParser(this);
		callback.setSuccessCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String jsonStr) {
				items.clear();
				List<JSONObject> data = JsonUtil.parseObjectList(jsonStr);
				for (JSONObject record : data) {
					String clockType = record.getString("clock_type");
					String clockTime = record.getString("clock_time");
					String statusStr = null;
					String clockStatus = record.getString("clock_status");
					// clock_status "1" means late (迟到) and "2" means leaving early (早退); any other
					// value, including a missing one, counts as normal (正常).
					if ("1".equals(clockStatus)) {
						statusStr = "迟到";
					} else if ("2".equals(clockStatus)) {
						statusStr = "早退";
					} else {
						statusStr = "正常";
					}
					String timeStatus = null;
					// For example, clock_type "0", clock_time "08:58" and status "0" give
					// "上班打卡（08:58 正常)". A clock_type other than "0" or "1" leaves time_status
					// null, so the row title shows empty.
					if ("0".equals(clockType)) {
						timeStatus = "上班打卡（" + clockTime + " " + statusStr +")";
					} else if ("1".equals(clockType)) {
						timeStatus = "下班打卡（" + clockTime + " " + statusStr + ")";
					}
					record.put("time_status", timeStatus);
					// Copies the attendance fields onto the form's key names so that convert can
					// read the same keys in both modes.
					record.put("F14", record.getString("clock_picture"));
					record.put("F1_address", record.getString("address"));
					record.put("F2", record.getString("remarks"));
					
					items.add(record);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		// Query parameters are the user, the tenant and the view's formatted start and end dates,
		// appended in that order.
		String url = "pssing-biz/attendance/get-kq-data?user_id=" + BaseApplication.getUserId_2()
			+ "&tenant_id="+BaseApplication.getTenantId();
		
		url += "&start_time=" + timeSelectionView.getFormatStartDate() + "&end_time=" + timeSelectionView.getFormatEndDate();
		NetWorkMgr.INSTANCE.execCloudInterface(url, true, callback);
	}
	
	private void initViews() {
		TopBar topBar = findViewById(R.id.panel_top);
		SearchLayoutView panel_search = findViewById(R.id.panel_search);
		
		ListView mListView = findViewById(R.id.panel_listview);
		View emptyView = findViewById(R.id.panel_emptyview);
		timeSelectionView = findViewById(R.id.panel_timeview);
		
		topBar.setTitle("考勤记录");
		
		panel_search.setVisibility(View.GONE);
		timeSelectionView.setVisibility(View.VISIBLE);
		
		// The empty view is shown whenever items holds no rows, including before the first load
		// succeeds.
		mListView.setEmptyView(emptyView);
		
		topBar.setTopBarClickListener(new ButtonClickListener() {
			@Override
			public void leftBtnClick() {
				finishSelf();
			}
			
			@Override
			public void rightBtnClick() {}
		});
		
		// The dates passed in are not used; both loaders read the formatted dates from
		// timeSelectionView itself.
		timeSelectionView.setQueryBtnListener(new DateTimeSelectionView.OnQueryBtnClickListener() {
			@Override
			public void onQueryBtnClick(String startDate, String endDate) {
				if (kqMode) {
					loadKqRecords();
				} else {
					loadClockInRecords();
				}
			}
		});
		
		// Fills one row: the address, a remark line hidden when F2 is empty, a title that depends
		// on the mode, the store name, and a thumbnail of the first picture that opens all of the
		// row's pictures in a zoomable viewer.
		adapter = new CommonAdapter<JSONObject>(this, R.layout.yum_item_attendance_clockin, items) {
			@Override
			protected void convert(ViewHolder helper,
					JSONObject item, int position) {
				TextView remarkView = (TextView) helper.getView(com.lorsavio.lib.im.R.id.remarkView);
				helper.setText(com.vivojsft.vmail.R.id.addrView, item.getString("F1_address"));
				String remark = item.getString("F2");
				if (TextUtils.isEmpty(remark)) {
					remarkView.setVisibility(View.GONE);
				} else {
					remarkView.setVisibility(View.VISIBLE);
					remarkView.setText("备注: " + remark);
				}
				
				TextView titleView = (TextView) helper.getView(com.lorsavio.lib.im.R.id.timeView);
				CommonImageView imageView = (CommonImageView) helper.getView(com.lorsavio.lib.main.R.id.imageView);
				TextView storeNameView = (TextView) helper.getView(com.vivojsft.vmail.R.id.storeNameView);
				if (kqMode) {
					titleView.setText(item.getString("time_status"));
				} else {
					// data_time is taken as epoch milliseconds; fastjson's getLongValue gives 0
					// when the key is absent.
					titleView.setText("打卡时间: " + DateUtil.formatDateTime(item.getLongValue("data_time")));
				}
				
				String storeName = item.getString("store_name");
				if (!TextUtils.isEmpty(storeName)) {
					storeNameView.setText("门店名称：" + storeName);
				} else {
					storeNameView.setText("");
				}
				imageView.setDefaultImageResId(R.drawable.default_img);
				String pictures = item.getString("F14");
				final List<String> picList = new ArrayList<String>();
				String cacheBaseUrl = ImageHelper.getImageCacheBaseUrl();
				if (!TextUtils.isEmpty(pictures)) {
					// F14 holds comma-separated picture ids, so "a,b" yields two URLs. Attendance
					// mode builds them from the cache base URL and the tenant; clock-in mode uses
					// the cloud image URL.
					String[] dataArray = pictures.split(",");
					for (String pic : dataArray) {
						String url;
						if (kqMode) {
							url = ImageHelper.buildImageUrl(cacheBaseUrl,pic, BaseApplication.getTenantId(), false);
						} else {
							url = ImageHelper.getCloudImageUrl(pic);
						}
						picList.add(url);
					}
				}
				// Only the first URL is loaded into the thumbnail.
				if (picList.size() > 0) {
					String url = picList.get(0);
					imageView.loadUrl(url);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The viewer opens at index 0 over this row's own picList, which the
						// listener keeps.
						ZoomableImgShowActivity.startImageViewerDefault(PassingAttendanceClockInListActivity.this, picList, 0, false, null,1);
					}
				});
			}
		};
		mListView.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_querylist_layout2);
		// A missing extra gives false, which is clock-in mode, as used when opening the list from
		// the clock-in form.
		kqMode = getIntent().getBooleanExtra("param", false);
		initViews();
		
		// The first load runs after initViews, because both loaders need timeSelectionView for the
		// dates and the adapter for the refresh.
		if (kqMode) {
			loadKqRecords();
		} else {
			loadClockInRecords();
		}
	}
}
