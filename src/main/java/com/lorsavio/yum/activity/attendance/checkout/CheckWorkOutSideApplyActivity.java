/*
 * Runs a form screen for an out-of-office request: the user picks a start and end date inside the
 * current month, types a reason, optionally attaches up to three photos, then submits. onCreate
 * wires the views, seeds the picker's start date from ClockUtil, and calls loadApprover to show
 * the reviewing superior. Picks in showDatePicker write shared fields (text, year/month/day, Date,
 * durationDays) that submitApply reads later. Photos come back through onActivityResult into
 * picturePaths, a list the grid adapter also holds. On commit, photos are uploaded first, and the
 * request is sent only after that upload reports completion.
 */
package com.lorsavio.yum.activity.attendance.checkout;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.CompletionCallback;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.pickimg.ImageCaptureMgr;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.workflow.adapter.ApprovePictrueSelectAdapter;
import com.lorsavio.lib.component.view.ExpandGridView;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.ScrollPickerAdapter2;
import com.lorsavio.yum.bean.QuerySuperiorResp;
import com.lorsavio.yum.bean.attendance.WorkOutApplyReq;
import com.luck.picture.lib.tools.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CheckWorkOutSideApplyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Dates formatted as yyyy-MM-dd with zero padding, e.g. 2024-03-05; these strings are what
	 * submitApply sends.
	 */
	private String startDateText, endDateText;
	/**
	 * Months here are 1-based (Calendar.MONTH + 1), so anything feeding them back into a Calendar
	 * must subtract 1. The start fields are seeded to today in onCreate before any pick.
	 */
	private int startYear, startMonth, startDay,endYear,endMonth,endDay;
	/**
	 * startDate stays null until the first start pick; the end picker is reachable only after the
	 * start field has text, which is set in the same step as startDate.
	 */
	private Date startDate,endDate;
	/**
	 * Inclusive day count from daysBetween; it remains 0 until both dates have been picked in an
	 * order that computes it.
	 */
	private int durationDays;

	private EditText startDateView, endDateView, dayCountView;
	private EditText reasonEdit;

	private View checkoutDateLayout;
	private View applyTimeLayout;
	private ExpandGridView pictureListView;

	private ImageView userAvatarView;
	private TextView defaultNameView;
	private TextView nameView;
	/**
	 * The same list instance is handed to the picture adapter, so adding or removing here and then
	 * calling notifyDataSetChanged updates the grid.
	 */
	private List<String> picturePaths = new ArrayList<String>();
	private ApprovePictrueSelectAdapter pictureAdapter;
	/**
	 * Assigned only in openCamera; handleImageResult writes re-encoded camera images into it.
	 */
	private File tempImageDir;

	/**
	 * Counts calendar days from date1 to date2 inclusive of both ends, ignoring time of day. Same
	 * date gives 1 and date2 earlier than date1 gives 0 or less, which the callers treat as
	 * invalid. Example in one year: Jan 30 (day 30) to Feb 2 (day 33) gives 33-30+1 = 4.
	 */
	private int daysBetween(Date date1, Date date2)
	{
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		int day1= cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);

		int year1 = cal1.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		if(year1 != year2)   //不同年
		{
			int timeDistance = 0 ;
			// Adds the full length of each year from year1 up to but not including year2. Example:
			// Dec 31 2023 (day 365) to Jan 1 2024 (day 1) adds 365 for 2023, so 365 + (1-365) + 1
			// = 2.
			for(int i = year1 ; i < year2 ; i ++)
			{
				if(i%4==0 && i%100!=0 || i%400==0)    //闰年
				{
					timeDistance += 366;
				}
				else    //不是闰年
				{
					timeDistance += 365;
				}
			}

			return timeDistance + (day2-day1) + 1 ;
		}
		else    //同一年
		{
			return day2-day1 + 1 ;
		}
	}

	private void showNoImageError(Uri uri)
	{
		ToastUtils.s(this,"没有获取到图片信息");
	}

	/**
	 * Null entries are skipped, so a partly filled array adds only its non-null URIs; the stored
	 * value is the file path, not the URI string.
	 */
	private void addImageUris(Uri[] uris)
	{
		for (Uri uri : uris)
		{
			if (uri != null)
			{
				Log.d("notifyResults",uri.getPath());
				picturePaths.add(uri.getPath());
			}
		}

		pictureAdapter.notifyDataSetChanged();
	}

	/**
	 * All-or-nothing per result: if any image fails to decode or its file is missing, it returns
	 * before addImageUris, so none of that batch is added.
	 */
	private void handleImageResult(int requestCode, Intent intent)
	{
		if (intent == null)
		{
			showNoImageError(null);
			return;
		}

		List<String> imgUriList = intent.getStringArrayListExtra("RESULT_DATA");
		if (imgUriList!=null && !imgUriList.isEmpty())
		{
			Uri[] uris = new Uri[imgUriList.size()];
			int i = 0;
			for (String imagePath : imgUriList)
			{
				File file;
				// Camera results (the request code openCamera uses) are downscaled to fit 720x720,
				// then saved as a JPEG at quality 100 under tempImageDir with a generated name.
				// Other codes use the returned path as-is.
				if (requestCode == 1936)
				{
					//对文件进行处理
					Bitmap bitmap = ImageHelper.decodeSampledFile(imagePath,720,720);
					if (bitmap==null)
					{
						showNoImageError(null);
						return;
					}

					//对文件进行保存
					String name = StringUtil.generateId();
					String filepath = tempImageDir.getPath() + File.separator + name+".jpg";
					file = new File(filepath);
					ImageHelper.saveBitmapToFile(bitmap,file,100);
				}
				else
				{
					file = new File(imagePath);
				}

				if (!file.exists())
				{
					showNoImageError(null);
					return;
				}

				uris[i] = Uri.fromFile(file);
				i++;
			}

			addImageUris(uris);
		}
		else
		{
			showNoImageError(null);
			return;
		}

	}

	/**
	 * Fetches the current user's superior and fills the approver area. The base URL comes from
	 * preferences with an empty default, and the path carries the employee id.
	 */
	private void loadApprover()
	{
		NetResultParser netParser = new NetResultParser(this);
		netParser.setSuccessCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String result) {
			}
		});
		netParser.setSuccessNewCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String result) {
				QuerySuperiorResp querySuperiorResp = JSON.parseObject(result, QuerySuperiorResp.class);
				if (querySuperiorResp != null) {
					 // A code of -1 marks no approver: the placeholder shows the vacancy text and
					 // a bottom sheet tells the user to submit anyway and contact HR.
					 if (querySuperiorResp.getCode() == -1) {
						 defaultNameView.setText("空缺");
						 showNoApproverDialog();
					 }else {
						 String name = querySuperiorResp.getName();
						 nameView.setText(name);
						 String pictureUrl = querySuperiorResp.getIcon();
						 if (!TextUtils.isEmpty(pictureUrl)) {
							 // Loads the avatar as a circle crop. The text placeholder is hidden
							 // as soon as the load starts and shown again only if the load fails.
							 RequestBuilder<Drawable> request = Glide.with(AbstractBasicApplication.app).load(pictureUrl);
							 request.apply(RequestOptions.bitmapTransform(new CircleCrop()));
							 request.listener(new RequestListener<Drawable>() {
								 @Override
								 public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									 userAvatarView.setBackground(getResources().getDrawable(R.drawable.default_usericon));
									 defaultNameView.setVisibility(View.VISIBLE);
									 if(TextUtils.isEmpty(name)){
										 defaultNameView.setText("#");
									 }else{
										 int length=name.length();
										 // Shows only the last two characters, e.g. a
										 // three-character name "ABC" becomes "BC"; an empty name
										 // shows "#".
										 if(length>2){
											 defaultNameView.setText(name.substring(length-2,length));
										 }else{
											 defaultNameView.setText(name);
										 }
									 }
									 return false;
								 }

								 @Override
								 public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									 return false;
								 }
							 });
							 request.into(userAvatarView);
							 defaultNameView.setVisibility(View.GONE);
						 } else {
							 // With no icon URL, uses the same fallback badge as a failed load.
							 userAvatarView.setBackground(getResources().getDrawable(R.drawable.default_usericon));
							 defaultNameView.setVisibility(View.VISIBLE);
							 if (TextUtils.isEmpty(name)) {
								 defaultNameView.setText("#");
							 } else {
								 int length = name.length();
								 if (length > 2) {
									 defaultNameView.setText(name.substring(length - 2, length));
								 } else {
									 defaultNameView.setText(name);
								 }
							 }
						 }
					 }
				} else {
					Toast.makeText(CheckWorkOutSideApplyActivity.this, "获取审批人失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		netParser.setFailCallback(new FailCallback() {
			@Override
			public void doWhenFail(String code, String reason) {
				Toast.makeText(CheckWorkOutSideApplyActivity.this, reason != null ? reason : code, Toast.LENGTH_SHORT).show();
			}
		});
		netParser.setOnCompleteRunnable(new Runnable() {
			@Override
			public void run() {
			}
		});

		final String  url=PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url","");
		String path="/jsbs-vmsg/attendance/loseApply/querySuperior?empId="+BaseApplication.getUserId_2()	;

		NetWorkMgr.INSTANCE.execCloudInterfaceNew(url,path,null,netParser,false);
	}

	/**
	 * flag 1 edits the end date and any other value edits the start date. The picker opens on the
	 * stored start date and shows only year, month and day columns.
	 */
	private void showDatePicker(int flag){
		TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				Calendar calendar = Calendar.getInstance();
				int currentYear = calendar.get(Calendar.YEAR);
				int currentMonth = calendar.get(Calendar.MONTH)+1;
				calendar.setTime(date);
				int year=calendar.get(Calendar.YEAR);
				int month=calendar.get(Calendar.MONTH)+1;
				int day=calendar.get(Calendar.DAY_OF_MONTH);
				// Selections outside the current calendar month are rejected with a toast and
				// change nothing.
				if(currentYear==year&&currentMonth==month){
					if(flag==1){
						// startDate is non-null here because onClick opens the end picker only
						// after the start field has text.
						int days=daysBetween(startDate,date);
						// Rejects an end before the start. An end on the same day gives 1 and is
						// accepted.
						if(days<=0){
							ToastUtils.s(CheckWorkOutSideApplyActivity.this,"结束时间不能在开始时间之前");
							return;
						}
						durationDays=days;
						endDate=date;
						endYear=year;
						endMonth=month;
						endDay=day;

						String month_str=endMonth<10?"0"+endMonth:""+endMonth;
						String day_str=endDay<10?"0"+endDay:""+endDay;
						endDateText=endYear+"-"+month_str+"-"+day_str;
						endDateView.setText(endDateText);
						dayCountView.setText(""+durationDays);
					}else {
						// When an end date already exists, a new start is checked against it and
						// the duration is recomputed. Without one, the field keeps showing the
						// current durationDays, which is 0 at first.
						if(endDate!=null){
							int days=daysBetween(date,endDate);
							if(days<=0){
								ToastUtils.s(CheckWorkOutSideApplyActivity.this,"结束时间不能在开始时间之前");
								return;
							}
							durationDays=days;
						}
						startDate=date;
						startYear=year;
						startMonth=month;
						startDay=day;

						String month_str=startMonth<10?"0"+startMonth:""+startMonth;
						String day_str=startDay<10?"0"+startDay:""+startDay;
						startDateText=startYear+"-"+month_str+"-"+day_str;
						startDateView.setText(startDateText);
						dayCountView.setText(""+durationDays);
					}
				}else {
					ToastUtils.s(CheckWorkOutSideApplyActivity.this,"只能选择当月时间 ");
				}
			}
		});
		builder.setCancelText("取消");
		builder.setSubmitText("确定");
		builder.setTitleText("选择日期");
		builder.isCyclic(true);
		builder.isDialog(false);
		builder.setTitleColor(0xff242733);
		builder.setSubmitColor(0xff375fff);
		builder.setCancelColor(0xff242733);
		builder.setBgColor(0xffffffff);
		builder.setContentTextSize(15);
		builder.setLineSpacingMultiplier(48f);
		builder.setTitleBgColor(0xffffffff);
		// 以开始日期作为选择器的初始日期
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, startYear);
		// The picker expects a 0-based Calendar month, while startMonth is stored 1-based.
		calendar.set(Calendar.MONTH, startMonth-1);
		calendar.set(Calendar.DAY_OF_MONTH, startDay);
		builder.setDate(calendar);
		builder.setType(new boolean[]{true, true, true, false, false, false});
		BasePickerView pvTime = builder.build();
		pvTime.show();
		pvTime.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object o) {
			}
		});
	}

	/**
	 * Full-width dialog anchored to the bottom; its only button just dismisses it and does not
	 * block submission.
	 */
	private void showNoApproverDialog() {
		Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.visit_info_tips_layout2, null);

		TextView info=contentView.findViewById(R.id.info);
		info.setText("当前审批人为空，请提交申请后联系人事处理。");
		TextView update = contentView.findViewById(R.id.commit_btn);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(contentView);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(layoutParams);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle);
		dialog.show();
	}

	/**
	 * With photos, it shows progress and uploads all files as a form post to the base URL.
	 * submitApply runs only from onCompleted, so a failed upload sends no request and leaves the
	 * form open for a retry. Without photos, it submits directly.
	 */
	private void commitWithImages()
	{
		if (picturePaths.size()>0)
		{
			showProgressDialog("");
			List<File> filelist = new ArrayList<File>();

			for (int i=0;i<picturePaths.size();i++)
			{
				File file = new File(picturePaths.get(i));
				filelist.add(file);
			}
			NetPostMgr.NetWorkParam netWorkParam = new NetPostMgr.NetWorkParam();
			netWorkParam.setFileType(NetPostMgr.NetWorkParam.FILETYPE_FORM);
			netWorkParam.setUrl(BaseApplication.getBaseUrl());
			netWorkParam.setFiles(filelist);

			String requestCallTag = StringUtil.generateId();
			NetWorkMgr.INSTANCE.submitFile(requestCallTag, netWorkParam, new CompletionCallback() {
				@Override
				public void onCompleted() {
					submitApply();
					hideProgressDialog();
				}

				@Override
				public void onError() {
					ToastUtils.s(CheckWorkOutSideApplyActivity.this,"图片上传失败");
					hideProgressDialog();
				}
			});
		}
		else
		{
			submitApply();
		}
	}

	/**
	 * The request lists each photo by its formatted file name, not its contents; the files
	 * themselves go up in commitWithImages.
	 */
	private void submitApply()
	{
		JSONObject postParams = new JSONObject();
		List<File> imgFiles = new ArrayList<File>();
		List<String> imgList = new ArrayList<String>();
		for (int i=0;i<picturePaths.size();i++)
		{
			imgFiles.add(new File(picturePaths.get(i)));
			imgList.add(FileUtil.formatFileName(new File(picturePaths.get(i)).getName()));
		}

		// Builds the body by serialising the request bean and parsing it back into a JSONObject.
		// If that throws, postParams stays the empty object created above.
		try {
			WorkOutApplyReq workOutApplyReq = new WorkOutApplyReq();
			workOutApplyReq.setEmpId(BaseApplication.getUserId_2());
			workOutApplyReq.setStartDate(startDateText);
			workOutApplyReq.setEndDate(endDateText);
			workOutApplyReq.setDurationDay(durationDays);
			workOutApplyReq.setImages(imgList);
			workOutApplyReq.setApplyReason(reasonEdit.getText().toString().trim());
			String reqStr = JSON.toJSONString(workOutApplyReq);
			postParams = JSON.parseObject(reqStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetResultParser netParser = new NetResultParser(this);
		netParser.setSuccessCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String result) {
			}
		});
		// On success it closes the screen, so a second submit from the same form is not possible
		// after success.
		netParser.setSuccessNewCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String result) {
				Toast.makeText(CheckWorkOutSideApplyActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		netParser.setFailCallback(new FailCallback() {
			@Override
			public void doWhenFail(String code, String reason) {
				Toast.makeText(CheckWorkOutSideApplyActivity.this, reason != null ? reason : code, Toast.LENGTH_SHORT).show();
			}
		});
		netParser.setOnCompleteRunnable(new Runnable() {
			@Override
			public void run() {
			}
		});
		NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl,"/jsbs-vmsg/attendance/flowApply/startOutWorkApply",postParams,netParser,true);
	}

	/**
	 * Points the capture screen at an app-specific external directory and asks for a single image
	 * with IS_NEED_WATER off. The result returns to onActivityResult under request code 1936.
	 */
	private void openCamera()
	{
		tempImageDir = getExternalFilesDir("image_common_tempdir");
		Intent intent = new Intent(this, CommonTakeImgActivity.class);
		intent.putExtra("output", tempImageDir.getPath());
		intent.putExtra("EXTRA_ISOPENFRONT", false);
		intent.putExtra("EXTRA_MAXCOUNT", 1);
		intent.putExtra("EXTRA_CAMERATYPE", 1);
		intent.putExtra("IS_NEED_WATER", false);
		startActivityForResult(intent, 1936);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored silently. Only the two listed request codes
		// reach handleImageResult, which receives the code so it can pick re-encoding or direct
		// use.
		if(resultCode==RESULT_OK){
			if (requestCode==1936 || requestCode==1937)
				handleImageResult(requestCode,data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn:
				this.finish();
				break;
			case R.id.start_date_tv:
			case R.id.checkout_date_layout:
				showDatePicker(0);
				break;
			case R.id.end_date_tv:
			case R.id.apply_time_layout:
				// The end picker needs a start date, both for the daysBetween check and as the
				// picker's anchor.
				if (TextUtils.isEmpty(startDateView.getText().toString())){
					ToastUtils.s(this,"请选择开始时间");
					return;
				}
				showDatePicker(1);
				break;
			case R.id.pictrue_select:
				// Caps attachments at three. Since openCamera asks for one image per capture, each
				// pick adds at most one.
				if (picturePaths.size()>=3)
				{
					ToastUtils.s(this,"最多支持上传3张图片");
					return;
				}

				ImageCaptureMgr.showCapturePopup(this, new Runnable()
				{
					@Override
					public void run() {
						openCamera();
					}
				}, new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
				break;
			case R.id.commit_btn:
				// Validation order is start date, then end date, then a non-blank trimmed reason;
				// the first missing item stops submission with its own toast.
				if (TextUtils.isEmpty(startDateView.getText().toString())){
					ToastUtils.s(this,"请选择开始时间");
					return;
				}
				if (TextUtils.isEmpty(endDateView.getText().toString())){
					ToastUtils.s(this,"请选择结束时间");
					return;
				}

				if (TextUtils.isEmpty(reasonEdit.getText().toString().trim()))
				{
					ToastUtils.s(this,"请填写外出事由");
					return;
				}
				commitWithImages();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_workoutside_apply_layout);

		WatermarkUtil.applyPlainWatermark(this,findViewById(R.id.main_layout),0xffffffff);
		WatermarkUtil.applyPlainWatermark(this,findViewById(R.id.main_layout2),0xffffffff);

		findViewById(R.id.backBtn).setOnClickListener(this);

		findViewById(R.id.commit_btn).setOnClickListener(this);
		findViewById(R.id.pictrue_select).setOnClickListener(this);

		startDateView = findViewById(R.id.start_date_tv);
		endDateView = findViewById(R.id.end_date_tv);
		reasonEdit = findViewById(R.id.apply_info_edit);
		dayCountView = findViewById(R.id.day_tv);
		// The reason is limited to 500 characters and also passes through StringUtil's filter.
		reasonEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500),StringUtil.getInputFilter()});

		reasonEdit.setHintTextColor(Color.parseColor("#B1B7CC"));
		startDateView.setHintTextColor(Color.parseColor("#B1B7CC"));
		endDateView.setHintTextColor(Color.parseColor("#B1B7CC"));
		dayCountView.setHintTextColor(Color.parseColor("#B1B7CC"));

		// The date and day-count fields are non-focusable so a tap opens the picker instead of a
		// keyboard. The day count has no click listener and is filled only by the picker.
		startDateView.setFocusable(false);
		startDateView.setFocusableInTouchMode(false);
		startDateView.setOnClickListener(this);

		endDateView.setFocusable(false);
		endDateView.setFocusableInTouchMode(false);
		endDateView.setOnClickListener(this);

		dayCountView.setFocusable(false);
		dayCountView.setFocusableInTouchMode(false);

		pictureListView = findViewById(R.id.pictrue_list_view);
		checkoutDateLayout = findViewById(R.id.checkout_date_layout);
		applyTimeLayout = findViewById(R.id.apply_time_layout);

		checkoutDateLayout.setOnClickListener(this);
		applyTimeLayout.setOnClickListener(this);

		userAvatarView = findViewById(R.id.user_avatar);
		defaultNameView = findViewById(R.id.default_name);
		nameView = findViewById(R.id.name);

		pictureAdapter = new ApprovePictrueSelectAdapter(this, picturePaths);
		pictureAdapter.setItemClickListener(new ApprovePictrueSelectAdapter.OnAdapterItemClickListener() {
			@Override
			public void onClick(int position, int adapterId) {
				// Removes the entry whose index equals position. If position is outside the list,
				// nothing is removed, but the grid is still refreshed.
				for(int i = picturePaths.size()-1; i >=0; i--){
					if(position == i){
						picturePaths.remove(i);
						break;
					}
				}

				pictureAdapter.notifyDataSetChanged();
			}
		});
		pictureListView.setAdapter(pictureAdapter);

		// Seeds only the integer start fields used to anchor the picker. startDate and the visible
		// text stay empty until the user picks.
		long currentTime= ClockUtil.getCurrentTime();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		startYear = calendar.get(Calendar.YEAR);
		startMonth = calendar.get(Calendar.MONTH)+1;
		startDay = calendar.get(Calendar.DAY_OF_MONTH);

		loadApprover();
	}

	//	设置状态栏颜色，在onResume里执行
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after the first run, so later resumes leave the status bar colour
		// alone.
		if (enabled) {
			StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
			enabled = false;  // 确保只执行一次
		}
	}

	/**
	 * Keeps a reference to the activity but does nothing when clicked.
	 */
	static class NoOpClickListener implements View.OnClickListener {
		final CheckWorkOutSideApplyActivity activity;

		NoOpClickListener(CheckWorkOutSideApplyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Picker counterpart of the click listener above: it holds the activity and ignores
	 * selected-item clicks.
	 */
	static class NoOpPickerClickListener implements ScrollPickerAdapter2.OnClickListener {
		final CheckWorkOutSideApplyActivity activity;

		NoOpPickerClickListener(CheckWorkOutSideApplyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelectedItemClicked(View view) {
		}
	}
}
