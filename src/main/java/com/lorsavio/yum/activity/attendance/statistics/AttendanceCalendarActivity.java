/*
 * Shows one employee's attendance for a month in a calendar, colours each day by its result, and
 * lists the punch records of the selected day, with a way to apply for a missed punch. onCreate
 * chooses the employee: the person passed in when opened from the detail screen, otherwise the
 * stored current user. It then binds the header views and calls initViews, which sets the calendar
 * range and starts loadCalendarData. Each load fetches a whole month, caches its days and leave
 * entries, repaints markers and counters, then calls showDayDetail; tapping a day reuses that
 * cache without a new request. The shared year, month and day fields hold the current position,
 * with month 1-based.
 */
package com.lorsavio.yum.activity.attendance.statistics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.attendance.checkout.CheckOutApplyActivity;
import com.lorsavio.yum.activity.attendance.checkout.CheckWorkOutSideApplyActivity;
import com.lorsavio.yum.activity.attendance.scheduling.AttendanceSelectPersonActivity;
import com.lorsavio.yum.bean.QueryShiftCalendarReq;
import com.lorsavio.yum.bean.QuerySupplementaryNumResp;
import com.lorsavio.yum.bean.attendance.AttendanceCalendarDTO;
import com.lorsavio.yum.bean.attendance.AttendanceCalendarMonthDTO;
import com.lorsavio.yum.bean.attendance.AttendanceDetailItemResp;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;
import com.lorsavio.yum.bean.attendance.LeaveInfosDTO;
import com.lorsavio.yum.bean.attendance.VmsgAttendanceLogDTO;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 考勤台历
 */
public class AttendanceCalendarActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	
	private ImageView headerImg;
	private TextView nameText, defaultNameText, tipsText, workNumText, leaveTimeText;
	private ImageView nameArrow;
	private View leaveTimeLayout, bottomLayout;
	private Button commitButton;
	private TextView parkRuleText;
	private NestedScrollView logView;
	private View tipsLayout;
	
	/**
	 * A non-empty list makes the name row open the person picker, which receives this same list.
	 */
	protected List<DirectSubordinateResponse> subordinates;//下属集合
	private AttendanceDetailItemResp selectedPerson;//直接下属
	/**
	 * Employee id sent with every month request; replaced when a subordinate is picked in the
	 * person picker.
	 */
	private String selectedEmpId;//选中人员的id
	private boolean fromDetail;//是否从考勤详情中进入
	/**
	 * Days of the loaded month, null while a request is in flight or after it failed;
	 * showDayDetail reads it to build the log rows.
	 */
	private List<AttendanceCalendarDTO> calendarDays;//日历信息
	/**
	 * Leave entries of the loaded month, cleared and refilled together with calendarDays.
	 */
	private List<LeaveInfosDTO> leaveInfos;//请假信息
	private View avatarLayout;//头像布局
	
	private TextView normalNumText, unnormalNumText;
	private CheckBox monthSelectBox, expandBox;
	private CalendarLayout calendarLayout;
	private CalendarView calendarView;
	/**
	 * Bounds of the month picker: the first day of the previous month through the current month,
	 * set in initViews.
	 */
	private Calendar startCalendar, endCalendar;
	/**
	 * month is 1-based, so it matches CalendarView and the yyyy-MM-dd strings in the response.
	 */
	private int year, month;
	/**
	 * Selected day of the month; any month switch sets it back to 1, so the detail after loading
	 * shows the month's first day.
	 */
	private int day = 1;
	
	/**
	 * Opens a year-and-month wheel limited to startCalendar..endCalendar; confirming moves the
	 * fields to the first day of the chosen month, scrolls the calendar there and reloads the
	 * data.
	 */
	private void showDatePicker() {
		TimePickerBuilder wheelSelectTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				Calendar newCalendar = Calendar.getInstance();
				newCalendar.setTime(date);
				year = newCalendar.get(Calendar.YEAR);
				month = newCalendar.get(Calendar.MONTH) + 1;
				// Resetting day to 1 makes both the request date and the detail shown after
				// loading point at the chosen month's first day.
				day = 1;
				monthSelectBox.setText(year + "年" + month + "月");
				calendarView.scrollToCalendar(year, month, day);//滚动到该日期
				loadCalendarData();
			}
		});
		wheelSelectTime.setCancelText("取消");
		wheelSelectTime.setSubmitText("确定");
		wheelSelectTime.setTitleText("选择年月");
		wheelSelectTime.isCyclic(true);
		wheelSelectTime.isDialog(false);
		wheelSelectTime.setTitleColor(0xff242733);
		wheelSelectTime.setSubmitColor(0xff375fff);
		wheelSelectTime.setCancelColor(0xff242733);
		wheelSelectTime.setBgColor(Color.WHITE);
		wheelSelectTime.setContentTextSize(15);
		wheelSelectTime.setLineSpacingMultiplier(48);
		wheelSelectTime.setTitleBgColor(Color.WHITE);
		ClockUtil.getCurrentTime();
		wheelSelectTime.setRangDate(startCalendar, endCalendar);
		// Only the first two wheels, year and month, are shown; the day and time wheels are
		// hidden.
		wheelSelectTime.setType(new boolean[]{true, true, false, false, false, false});
		final BasePickerView tp = wheelSelectTime.build();
		tp.show();
		// Unchecking on dismiss puts the box back in its resting state, so the next tap checks it
		// again and onCheckedChanged opens a new picker; without this a second tap would only
		// uncheck it.
		tp.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object o) {
				monthSelectBox.setChecked(false);
			}
		});
	}

	/**
	 * Maps a punch result code to its badge: codes 0 to 8 each set one drawable, and any other
	 * code, including -1, leaves the image view unchanged.
	 */
	private void setStatusImage(int result, ImageView statusImg) {
		switch (result) {
			case 0://正常
				statusImg.setImageResource(R.drawable.attendance_log_zhengchang);
				break;
			case 1://迟到
				statusImg.setImageResource(R.drawable.attendance_log_chidao);
				break;
			case 2://缺卡
				statusImg.setImageResource(R.drawable.attendance_log_queka);
				break;
			case 3://补卡
				statusImg.setImageResource(R.drawable.attendance_log_buka);
				break;
			case 4://请假
				statusImg.setImageResource(R.drawable.attendance_log_qingjia);
				break;
			case 5://调休
				statusImg.setImageResource(R.drawable.attendance_log_tiaoxiu);
				break;
			case 6://年假
				statusImg.setImageResource(R.drawable.attendance_log_nianjia);
				break;
			case 7://早退
				statusImg.setImageResource(R.drawable.attendance_log_zaotui);
				break;
			case 8://旷工
				statusImg.setImageResource(R.drawable.attendance_log_kuanggong);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Requests the attendance of selectedEmpId for the month holding year/month/day. Cache and
	 * screen are cleared first, so during the request, and after a failure, the counters read 0
	 * and the log is empty; success refills both and redraws the detail for the current day.
	 */
	private void loadCalendarData() {
		calendarDays = null;
		leaveInfos = null;
		logView.removeAllViews();
		parkRuleText.setText("");
		normalNumText.setText("正常(0)");
		unnormalNumText.setText("异常(0)");
		workNumText.setText("请假(0)");
		
		JSONObject param = new JSONObject();
		// Zero-pads day and month so the date reads yyyy-MM-dd: month 3 and day 7 become "03" and
		// "07".
		String sday = day + "";
		if(day < 10) {
			sday = "0" + sday;
		}
		String smonth = month + "";
		if(month < 10) {
			smonth = "0" + smonth;
		}
		String date = year + "-" + smonth + "-" + sday;
		try {
	        QueryShiftCalendarReq req = new QueryShiftCalendarReq();
	        req.setEmpId(selectedEmpId);
	        req.setDate(date);
	        // Turns the request bean into a JSONObject by a JSON round trip; if that throws, the
	        // empty object created above is sent instead.
	        param = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
	        e.printStackTrace();
        }
		NetResultParser resultParser = new NetResultParser(this);
		resultParser.setSuccessCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String content) {

			}
		});
		resultParser.setSuccessNewCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String content) {
				// The body is parsed into the month DTO; a null result leaves the screen in the
				// cleared state set at the top.
				AttendanceCalendarMonthDTO attendanceCalendarDTO = JSON.parseObject(content, AttendanceCalendarMonthDTO.class);
				if(attendanceCalendarDTO != null) {
					calendarDays = attendanceCalendarDTO.getData();
					leaveInfos = attendanceCalendarDTO.getLeaveInfos();
					updateSchemeDates(calendarDays, attendanceCalendarDTO);
					normalNumText.setText("正常(" + attendanceCalendarDTO.getNormalDays() + ")");
					unnormalNumText.setText("异常(" + attendanceCalendarDTO.getAbnormalDays() + ")");
					workNumText.setText("请假(" + attendanceCalendarDTO.getLeaveNum() + ")");
					// The detail uses the fields as they are when the response arrives, so a day
					// tapped during loading is the one drawn.
					showDayDetail(year, month, day);
				}
			}
		});
		resultParser.setFailCallback(new FailCallback() {
			@Override
			public void doWhenFail(String errorCode, String errorMessage) {
				// Shows the error message, or the error code when there is no message.
				Toast.makeText(AttendanceCalendarActivity.this, errorMessage != null ? errorMessage : errorCode, Toast.LENGTH_SHORT).show();
			}
		});

		resultParser.setOnCompleteRunnable(new Runnable() {
			@Override
			public void run() {

			}
		});
		// The base URL comes from preferences, with an empty default, and is passed together with
		// the path to NetWorkMgr.
		String cloudUrl = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
		String path = "/jsbs-vmsg/attendance/app/attendanceCalendar";
		NetWorkMgr.INSTANCE.execCloudInterfaceNew(cloudUrl, path, param, resultParser, true);
	}
	
	/***
	 * 取某年某月的天数
	 * @param year 年份
	 * @param month 月份
	 */
	public static int getDaysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		// Day is set to 1 before any field is computed, so a current day such as 31 cannot push a
		// shorter month into the next one.
		calendar.set(Calendar.DATE, 1);
		// Rolling DATE back by one from the 1st wraps inside the same month without changing the
		// month, landing on its last day: for month 4 the 1st rolls to the 30th and 30 is
		// returned.
		calendar.roll(Calendar.DATE, -1);
		return calendar.get(Calendar.DATE);
	}
	
	/**
	 * Builds one day marker; the month passed in is 1-based, like the fields of this class.
	 */
	private com.haibin.calendarview.Calendar createScheme(int year, int month, int day, int color, String scheme) {
		com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
		calendar.setYear(year);
		calendar.setMonth(month);
		calendar.setDay(day);
		calendar.setSchemeColor(color);//天数颜色
		calendar.setScheme(scheme);//天数上小点
		return calendar;
	}
	
	/**
	 * Uses the same zero-padding as the request, so the result matches the response's date strings
	 * when compared with TextUtils.equals.
	 */
	private String formatDate(int year, int month, int day) {
		String sday = day + "";
		if(day < 10) {
			sday = "0" + sday;
		}
		String smonth = month + "";
		if(month < 10) {
			smonth = "0" + smonth;
		}
		return year + "-" + smonth + "-" + sday;
	}
	
	private void updateSchemeDates(List<AttendanceCalendarDTO> calendarDays, AttendanceCalendarMonthDTO attendanceCalendarDTO) {
		// Clearing first means the previous month's or previous employee's marks disappear even
		// when the new list is empty and the method returns early.
		calendarView.setSchemeDate(new HashMap<String, com.haibin.calendarview.Calendar>());             //清除上一个月的标记
		if(calendarDays == null || calendarDays.size() == 0) {
			return ;
		}
		Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
		// Each date is split on "-" into year, month and day, so it has to be in yyyy-MM-dd form;
		// parseInt reads "05" as 5.
		for(AttendanceCalendarDTO item : calendarDays) {
			String date = item.getDate();
			int year = Integer.parseInt(date.split("-")[0]);
			int month = Integer.parseInt(date.split("-")[1]);
			int day = Integer.parseInt(date.split("-")[2]);
			// Result 0 and every other result get different colours; the key is the marker's own
			// toString, the form setSchemeDate looks days up by.
			if(item.getResult() == 0) {//正常
				map.put(createScheme(year, month, day, 0xffff870f,"").toString(), createScheme(year, month, day, 0xffff870f,""));
			} else {
				map.put(createScheme(year, month, day, 0xff04cc89,"").toString(), createScheme(year, month, day, 0xff04cc89,""));
			}
		}
		List<LeaveInfosDTO> leaveInfos = attendanceCalendarDTO.getLeaveInfos();
		if(leaveInfos != null) {
			for(LeaveInfosDTO item : leaveInfos) {
				String date = item.getDate();
				int year = Integer.parseInt(date.split("-")[0]);
				int month = Integer.parseInt(date.split("-")[1]);
				int day = Integer.parseInt(date.split("-")[2]);
				// Leave days are put last, so a leave on a day that also has an attendance entry
				// replaces that day's colour in the map.
				map.put(createScheme(year, month, day, 0xff375fff,"").toString(), createScheme(year, month, day, 0xff375fff,""));
			}
		}
		calendarView.setSchemeDate(map);
	}
	
	/**
	 * Binds the calendar controls, starts at today, limits the calendar to the previous month
	 * through the end of the current one, registers listeners, then issues the first load. logView
	 * and parkRuleText must already be bound because loadCalendarData clears them; onCreate binds
	 * both before calling this.
	 */
	private void initViews() {
		calendarView = findViewById(R.id.calendarView);
		calendarLayout = findViewById(R.id.calendarLayout);
		monthSelectBox = findViewById(R.id.month_select_tv);
		expandBox = findViewById(R.id.expand_btn);
		monthSelectBox.setOnCheckedChangeListener(this);
		expandBox.setOnCheckedChangeListener(this);
		normalNumText = findViewById(R.id.normal_num_tv);
		unnormalNumText = findViewById(R.id.unnormal_num_tv);
		// Keeps expandBox in step when the user drags the calendar between month and week view.
		// The listener is detached around setChecked because onCheckedChanged would otherwise call
		// expand or shrink again and undo the drag.
		calendarView.setOnViewChangeListener(new CalendarView.OnViewChangeListener() {
			@Override
			public void onViewChange(boolean isMonthView) {
				if(isMonthView) {
					tipsLayout.setVisibility(View.VISIBLE);
					if(expandBox.isChecked()) {
						expandBox.setOnCheckedChangeListener(null);
						expandBox.setChecked(false);
						expandBox.setOnCheckedChangeListener(AttendanceCalendarActivity.this);
					}
				} else {
					tipsLayout.setVisibility(View.GONE);
					if(!expandBox.isChecked()) {
						expandBox.setOnCheckedChangeListener(null);
						expandBox.setChecked(true);
						expandBox.setOnCheckedChangeListener(AttendanceCalendarActivity.this);
					}
				}
			}
		});
		// tipsLayout is only read when the view-change listener fires, which happens after this
		// line has run.
		tipsLayout = findViewById(R.id.tips_layout);
		long cur = ClockUtil.getCurrentTime();
		Calendar curCal = Calendar.getInstance();
		curCal.setTimeInMillis(cur);
		year = curCal.get(Calendar.YEAR);
		month = curCal.get(Calendar.MONTH) + 1;
		// day starts at today's date, so the first detail shown is today's.
		day = curCal.get(Calendar.DATE);
		monthSelectBox.setText(year + "年" + month + "月");
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		endCalendar.set(Calendar.MONTH, curCal.get(Calendar.MONTH));
		startCalendar.set(Calendar.DAY_OF_MONTH, 1);
		// The lower bound is the first day of the previous month; January wraps to December
		// of the previous year.
		if(month == 1) {
			startCalendar.set(Calendar.YEAR, year - 1);
			startCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
		} else {
			// Calendar.MONTH is 0-based, hence two subtractions: for month 5 it becomes 3, so the
			// range starts on the 1st of month 4.
			startCalendar.set(Calendar.MONTH, month - 1 - 1);
		}
		// Last day of the current month, for example 30 for month 4, closes the selectable range.
		int endDay = getDaysInMonth(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1);
		// The +1 turns java.util.Calendar's 0-based months into the 1-based months CalendarView
		// takes.
		calendarView.setRange(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1, 1,    //设置日历最小可选择的日期
				endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1, endDay);              //设置日历最大可选择的日期
		calendarView.scrollToCalendar(year, month, day);                               //初始显示日期
		calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
			@Override
			public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

			}
			
			@Override
			public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
				// Tapping a day only redraws the detail from the cached month; no request is sent.
				year = calendar.getYear();
				month = calendar.getMonth();
				day = calendar.getDay();
				showDayDetail(year, month, day);
			}
		});
		calendarView.setWeekViewScrollable(false);
		calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
			@Override
			public void onMonthChange(int y, int m) {
				// Switching months in the calendar resets to day 1, updates the month label and
				// fetches the new month.
				year = y;
				month = m;
				day = 1;
				monthSelectBox.setText(year + "年" + month + "月");
				loadCalendarData();
			}
		});
		loadCalendarData();
	}

	/**
	 * Asks the server whether the user may still apply for a make-up punch, and opens
	 * CheckOutApplyActivity only when applying is allowed and the remaining count is above 0.
	 * Every other non-null reply shows the same "used up" toast. The day and record are passed on,
	 * so the form gets the shift part id and name, plus the start or end time chosen by flag.
	 */
	private void checkSupplementaryAndApply(String selectTime, VmsgAttendanceLogDTO one, String flag) {
		NetResultParser checkSupplementary = new NetResultParser(AttendanceCalendarActivity.this);
		
		checkSupplementary.setSuccessCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String content) {

			}
		});
		checkSupplementary.setSuccessNewCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String content) {
				QuerySupplementaryNumResp resp = JSON.parseObject(content, QuerySupplementaryNumResp.class);
				if (resp != null ) {
					if (resp.isAllowAttendanceLoseApply()) {
						if (!TextUtils.isEmpty(resp.getRemainingCardsNum())) {
							if (Integer.parseInt(resp.getRemainingCardsNum()) > 0) {
								Intent intent = new Intent(AttendanceCalendarActivity.this, CheckOutApplyActivity.class);
								intent.putExtra("selectedTime", selectTime);
								intent.putExtra("classesPartId", one.getClassesPartId());
								intent.putExtra("classPartName", one.getClassPartName());
								// "start" sends the shift's start time and "end" its end time; any
								// other flag sends no classTime.
								if (flag.equals("start")) {
									intent.putExtra("classTime", one.getStartTime());
								} else if (flag.equals("end")) {
									intent.putExtra("classTime", one.getEndTime());
								}
								startActivity(intent);
							} else {
								Toast.makeText(AttendanceCalendarActivity.this, "本月补卡次数已用完，无法申请补卡", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(AttendanceCalendarActivity.this, "本月补卡次数已用完，无法申请补卡", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(AttendanceCalendarActivity.this, "本月补卡次数已用完，无法申请补卡", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		checkSupplementary.setFailCallback(new FailCallback() {
			@Override
			public void doWhenFail(String errorCode, String errorMessage) {
				Toast.makeText(AttendanceCalendarActivity.this, errorMessage != null ? errorMessage : errorCode, Toast.LENGTH_SHORT).show();
			}
		});

		checkSupplementary.setOnCompleteRunnable(new Runnable() {
			@Override
			public void run() {

			}
		});
		// The employee id goes in the query string, so no request body is sent.
		String cloudUrl = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
		// Remaining make-up punches are queried for the logged-in user from
		// BaseApplication.getUserId_2(), not for selectedEmpId.
		String path = "/jsbs-vmsg/attendance/loseApply/querySupplementaryNum?empId=" + BaseApplication.getUserId_2();
		NetWorkMgr.INSTANCE.execCloudInterfaceNew(cloudUrl, path, null, checkSupplementary, false);
	}

	// 加载工作记录的照片（最多3张）
	private void loadImages(List<String> startImgs, View startImgLayout, ImageView start_img1, ImageView start_img2, ImageView start_img3) {
		// Shows up to three cloud photos of one punch, each centre-cropped with 28px rounded
		// corners; a null or empty list hides the whole container. The list size decides how many
		// slots are visible: two photos show slots 1 and 2 and hide slot 3.
		if (startImgs != null && startImgs.size() > 0) {
			startImgLayout.setVisibility(View.VISIBLE);
			int size = startImgs.size();
			if (size == 1) {
				start_img1.setVisibility(View.VISIBLE);
				start_img2.setVisibility(View.GONE);
				start_img3.setVisibility(View.GONE);
				RequestBuilder<Drawable> glide = Glide.with(this).load(ImageHelper.getCloudImageUrl(startImgs.get(0)));
				RequestOptions ro = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28));
				glide.apply(ro);
				glide.into(start_img1);
			} else if (size == 2) {
				start_img1.setVisibility(View.VISIBLE);
				start_img2.setVisibility(View.VISIBLE);
				start_img3.setVisibility(View.GONE);
				RequestBuilder<Drawable> glide = Glide.with(this).load(ImageHelper.getCloudImageUrl(startImgs.get(0)));
				RequestOptions ro = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28));
				glide.apply(ro);
				glide.into(start_img1);

				RequestBuilder<Drawable> glide1 = Glide.with(this).load(ImageHelper.getCloudImageUrl(startImgs.get(1)));
				RequestOptions ro1 = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28));
				glide1.apply(ro1);
				glide1.into(start_img2);
			} else if (size == 3) {
				start_img1.setVisibility(View.VISIBLE);
				start_img2.setVisibility(View.VISIBLE);
				start_img3.setVisibility(View.VISIBLE);
				RequestBuilder<Drawable> glide = Glide.with(this).load(ImageHelper.getCloudImageUrl(startImgs.get(0)));
				RequestOptions ro = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28));
				glide.apply(ro);
				glide.into(start_img1);

				RequestBuilder<Drawable> glide1 = Glide.with(this).load(ImageHelper.getCloudImageUrl(startImgs.get(1)));
				RequestOptions ro1 = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28));
				glide1.apply(ro1);
				glide1.into(start_img2);

				RequestBuilder<Drawable> glide2 = Glide.with(this).load(ImageHelper.getCloudImageUrl(startImgs.get(2)));
				RequestOptions ro2 = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28));
				glide2.apply(ro2);
				glide2.into(start_img3);
			}
		} else {
			startImgLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws the lower panel for one day from calendarDays and leaveInfos only. It shows a leave
	 * line when a leave matches the date, then takes the first calendar entry with that date,
	 * inflates one row per shift log into a new vertical LinearLayout, and adds it to logView.
	 * Rest days (status 2) and leave days (status 3) show a tip instead of the log, and a day with
	 * no entry shows "无".
	 */
	private void showDayDetail(int year, int month, int day) {
		logView.removeAllViews();
		parkRuleText.setText("");
		
		String date = formatDate(year, month, day);
		String info = "";
		if(leaveInfos != null) {
			for(LeaveInfosDTO item : leaveInfos) {
				// When several leave entries share the date, the title of the last one is kept.
				if(TextUtils.equals(date, item.getDate())) {
					info = item.getLeaveTitle();
				}
			}
		}
		if(!info.equals("")) {
			leaveTimeText.setText("请假 :" + info);
			leaveTimeText.setVisibility(View.VISIBLE);
			leaveTimeLayout.setVisibility(View.VISIBLE);
		} else {
			leaveTimeText.setVisibility(View.GONE);
			leaveTimeLayout.setVisibility(View.GONE);
		}

		// The outside-work apply bar starts hidden; only a matched day whose needShowApplyWorkOut
		// is 0 shows it again.
		bottomLayout.setVisibility(View.GONE);

		if(calendarDays == null || calendarDays.size() <= 0) {
			tipsText.setText("无");
			tipsText.setVisibility(View.VISIBLE);
			parkRuleText.setVisibility(View.GONE);
			logView.setVisibility(View.GONE);
			return ;
		}
		
		boolean hasData = false;
		String sday = day + "";
		if(day < 10) {
			sday = "0" + sday;
		}
		String smonth = month + "";
		if(month < 10) {
			smonth = "0" + smonth;
		}
		String selectTime = year + "-" + smonth + "-" + sday;
		// 状态
		int recordStatus = 1;
		for(AttendanceCalendarDTO item : calendarDays) {
			if(TextUtils.equals(selectTime, item.getDate())) {
				hasData = true;
				recordStatus = item.getStatus();
				String workTimeInfo = item.getDisplayedWorkTimeStr();
				if(!TextUtils.isEmpty(workTimeInfo)) {
					parkRuleText.setVisibility(View.VISIBLE);
					parkRuleText.setText(workTimeInfo);
				} else {
					parkRuleText.setVisibility(View.GONE);
				}
				List<VmsgAttendanceLogDTO> list = item.getLogs();
				// A new container is built on each redraw; logView was emptied at the top, so rows
				// never pile up across selections.
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);

				if (item.getNeedShowApplyWorkOut() == 0) {
					bottomLayout.setVisibility(View.VISIBLE);
				} else {
					bottomLayout.setVisibility(View.GONE);
				}

				// A matched day with no logs adds nothing here, yet logView is still made visible
				// below unless the status is 2 or 3.
				if(list != null && list.size() > 0) {
					for(final VmsgAttendanceLogDTO one : list) {
						View dayItem = LayoutInflater.from(this).inflate(R.layout.attendance_log_item_view, null);
						TextView title1 = dayItem.findViewById(R.id.title1);
						TextView title2 = dayItem.findViewById(R.id.title2);
						TextView info1 = dayItem.findViewById(R.id.info1);
						TextView info2 = dayItem.findViewById(R.id.info2);
						TextView remark1 = dayItem.findViewById(R.id.remark1);//备注1
						TextView remark2 = dayItem.findViewById(R.id.remark2);//备注2
						// 补卡
						TextView start_check_tv = dayItem.findViewById(R.id.start_check_tv);
						TextView end_check_tv = dayItem.findViewById(R.id.end_check_tv);
						// 班次标题
						TextView class_title_tv = dayItem.findViewById(R.id.class_title_tv);
						ImageView status_img1 = dayItem.findViewById(R.id.status_img1);//工作状态1
						ImageView status_img2 = dayItem.findViewById(R.id.status_img2);
						ImageView status_img1_1 = dayItem.findViewById(R.id.status_img1_1);//工作状态2
						ImageView status_img2_1 = dayItem.findViewById(R.id.status_img2_1);

						ImageView end_img1 = dayItem.findViewById(R.id.end_img1);
						ImageView end_img2 = dayItem.findViewById(R.id.end_img2);
						ImageView end_img3 = dayItem.findViewById(R.id.end_img3);

						ImageView start_img1 = dayItem.findViewById(R.id.start_img1);
						ImageView start_img2 = dayItem.findViewById(R.id.start_img2);
						ImageView start_img3 = dayItem.findViewById(R.id.start_img3);

						View end_img_layout = dayItem.findViewById(R.id.end_img_layout);
						View start_img_layout = dayItem.findViewById(R.id.start_img_layout);

						TextView outwork_invalid_tv = dayItem.findViewById(R.id.outwork_invalid_tv1);
						TextView outwork_invalid_tv2 = dayItem.findViewById(R.id.outwork_invalid_tv2);
						
						String startTime = one.getPunchStartTime();
						String endTime = one.getPunchEndTime();
						String startAddress = one.getPunchStartLocation();
						String endAddress = one.getPunchEndLocation();
						// 签到工作记录备注
						String startPuchRemark = one.getStartRemark();
						// 签退工作记录备注
						String endPuchRemark = one.getEndRemark();

						// 是否需要补卡 1 不需要，其他需要
						int needShowStartApply = one.getNeedShowStartApply();

						int needShowEndApply = one.getNeedShowEndApply();
						if(!TextUtils.isEmpty(startTime)) {
							title1.setText(startTime);
						}
						if(!TextUtils.isEmpty(endTime)) {
							title2.setText(endTime);
						}
						if(TextUtils.isEmpty(startAddress)) {
							info1.setVisibility(View.GONE);
						} else {
							info1.setVisibility(View.VISIBLE);
							info1.setText("地址：" + startAddress);
						}
						if(TextUtils.isEmpty(endAddress)) {
							info2.setVisibility(View.GONE);
						} else {
							info2.setVisibility(View.VISIBLE);
							info2.setText("地址：" + endAddress);
						}
						if(TextUtils.isEmpty(startPuchRemark)) {
							remark1.setVisibility(View.GONE);
						} else {
							remark1.setVisibility(View.VISIBLE);
							remark1.setText("备注：" + startPuchRemark);
						}
						if(TextUtils.isEmpty(endPuchRemark)) {
							remark2.setVisibility(View.GONE);
						} else {
							remark2.setVisibility(View.VISIBLE);
							remark2.setText("备注：" + endPuchRemark);
						}
						// A value of 1 hides the make-up link; any other value shows it.
						if (needShowStartApply == 1) {
							start_check_tv.setVisibility(View.GONE);
						} else {
							start_check_tv.setVisibility(View.VISIBLE);
						}

						if (needShowEndApply == 1) {
							end_check_tv.setVisibility(View.GONE);
						} else {
							end_check_tv.setVisibility(View.VISIBLE);
						}
						// 班次标题
						class_title_tv.setText(one.getClassPartName());

						// Each listener captures this row's record and the selected date, so the
						// link applies for that exact shift side.
						start_check_tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								checkSupplementaryAndApply(selectTime, one, "start");
							}
						});
						end_check_tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								checkSupplementaryAndApply(selectTime, one, "end");
							}
						});

						// The "invalid" label is hidden for every row and shown only when an
						// outside-work punch is marked invalid.
						outwork_invalid_tv.setVisibility(View.GONE);

						// result=-1 不显示(休息，无状态)
						// result=4显示请假不显示用工作无效状态
						if (one.getPunchStartResult() == 4) {
							setStatusImage(one.getPunchStartResult(), status_img1);
						} else if(one.getPunchStartResult() != -1) {
							// 1 外勤
							if (one.getPunchStartType() == 1) {
								status_img1.setImageResource(R.drawable.attendance_log_waiqin2);
								// 0 工作有效，其他工作无效
								if (one.getPunchStartState() == 0) {
									setStatusImage(one.getPunchStartResult(), status_img1_1);
								} else {
									status_img1_1.setImageResource(R.drawable.attendance_log_wuxiao2);
									outwork_invalid_tv.setVisibility(View.VISIBLE);
								}
							} else {
								setStatusImage(one.getPunchStartResult(), status_img1);
							}
						}

						outwork_invalid_tv2.setVisibility(View.GONE);
						// result=-1 不显示(休息，无状态)
						// result=4显示请假不显示用工作无效状态
						if (one.getPunchEndResult() == 4) {
							setStatusImage(one.getPunchEndResult(), status_img2);
						} else if(one.getPunchEndResult() != -1) {
							if(one.getPunchEndType() == 1) {
								status_img2.setImageResource(R.drawable.attendance_log_waiqin2);
								if(one.getPunchEndState() == 0) {
									setStatusImage(one.getPunchEndResult(), status_img2_1);
								} else {
									status_img2_1.setImageResource(R.drawable.attendance_log_wuxiao2);
									outwork_invalid_tv2.setVisibility(View.VISIBLE);
								}
							} else {
								setStatusImage(one.getPunchEndResult(), status_img2);
							}
						}

						// 加载签到工作记录照片
						loadImages(one.getStartImages(), start_img_layout, start_img1, start_img2, start_img3);

						// 加载签退工作记录照片
						loadImages(one.getEndImages(), end_img_layout, end_img1, end_img2, end_img3);

						layout.addView(dayItem);
					}
					logView.addView(layout);
				}
				// Stops at the first entry with the selected date; later entries with the same
				// date are ignored.
				break;
			}
		}
		if(!hasData) {
			tipsText.setText("无");
			tipsText.setVisibility(View.VISIBLE);
			parkRuleText.setVisibility(View.GONE);
			logView.setVisibility(View.GONE);
		} else {
			//休息,请假和正常考勤区分开来
			if(recordStatus == 2) {
				tipsText.setText("今天休息哦~");
				tipsText.setVisibility(View.VISIBLE);
				parkRuleText.setVisibility(View.GONE);
				logView.setVisibility(View.GONE);
			} else if(recordStatus == 3) {
				tipsText.setText("今天请假哦~");
				tipsText.setVisibility(View.VISIBLE);
				parkRuleText.setVisibility(View.GONE);
				logView.setVisibility(View.GONE);
			} else {
				tipsText.setVisibility(View.GONE);
				logView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 15001 is the request code used when onCreate opens AttendanceSelectPersonActivity. The
		// returned subordinate replaces the name and id, and the same year and month are then
		// fetched for that person; the avatar is left as it was.
		if (resultCode == Activity.RESULT_OK && requestCode == 15001) {
			DirectSubordinateResponse subItem = (DirectSubordinateResponse) data.getSerializableExtra("direct");
			nameText.setText(subItem.getName());
			selectedEmpId = subItem.getEmpId();
			loadCalendarData();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The expand button toggles by the layout's real state rather than isChecked, so a drag
		// that already changed the view cannot leave the two out of step.
		int id = buttonView.getId();
		if(id == R.id.expand_btn) {
			if(calendarLayout.isExpand()) {
				calendarLayout.shrink();
			} else {
				calendarLayout.expand();
			}
		} else if(id == R.id.month_select_tv) {
			// The picker opens only when the box becomes checked; the uncheck done on dismiss does
			// nothing here.
			if(isChecked) {
				showDatePicker();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 禁止截屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_attendance_calendar);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Unchecked cast of the caller's list; a null or empty list hides the name arrow and
		// leaves the name row without a click handler.
		subordinates = (List<DirectSubordinateResponse>) getIntent().getSerializableExtra("subordinatelist");
		fromDetail = getIntent().getBooleanExtra("isFromDetail", false);
		headerImg = findViewById(R.id.header_img);
		nameText = findViewById(R.id.name);
		nameArrow = findViewById(R.id.name_arrow);
		defaultNameText = findViewById(R.id.default_name);
		tipsText = findViewById(R.id.tips_tv);
		workNumText = findViewById(R.id.work_num_tv);
		leaveTimeText = findViewById(R.id.leave_time_tv);//请假时间
		leaveTimeLayout = findViewById(R.id.leave_time_layout);
		bottomLayout = findViewById(R.id.bottom_layout);
		commitButton = findViewById(R.id.commit_btn);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AttendanceCalendarActivity.this, CheckWorkOutSideApplyActivity.class);
				startActivity(intent);
			}
		});
		if(subordinates != null && subordinates.size() > 0) {
			nameArrow.setVisibility(View.VISIBLE);
			findViewById(R.id.person_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(AttendanceCalendarActivity.this, AttendanceSelectPersonActivity.class);
					intent.putExtra("subordinatelist", (Serializable) subordinates);
					startActivityForResult(intent, 15001);
				}
			});
		} else {
			nameArrow.setVisibility(View.GONE);
		}
		// From the detail screen the "select_person" extra has to be present, because its employee
		// id is read right away.
		if(fromDetail) {
			selectedPerson = (AttendanceDetailItemResp) getIntent().getSerializableExtra("select_person");
			selectedEmpId = selectedPerson.getEmpId();
			String icon = selectedPerson.getIcon();
			String name = selectedPerson.getName();
			nameText.setText(name);
			if(icon != null) {
				RequestBuilder<Drawable> glide = Glide.with(this).load(icon);
				RequestOptions ro = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
				glide.apply(ro);
				glide.into(headerImg);
				defaultNameText.setVisibility(View.GONE);
			} else {
				headerImg.setBackground(getResources().getDrawable(R.drawable.default_usericon));
				defaultNameText.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(name)) {
					defaultNameText.setText("#");
				} else {
					// The avatar placeholder shows the last two characters of the name, so a
					// three-character name shows its last two; an empty name shows "#".
					int nlen = name.length();
					if(nlen > 2) {
						name = name.substring(nlen - 2, nlen);
					}
					defaultNameText.setText(name);
				}
			}
		} else {
			// Otherwise the logged-in user's id and name come from local storage, and the avatar
			// is looked up by that id.
			String userId = DbEditor.INSTANCE.getString("userGuid", "");
			String userName = DbEditor.INSTANCE.getString("userName", "");
			selectedEmpId = userId;
			nameText.setText(userName);
			IMUser user = UserUtils.getUserById(userId);
			if(user == null || user.getIcon() == null) {
				headerImg.setBackground(getResources().getDrawable(R.drawable.default_usericon));
				defaultNameText.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(userName)) {
					defaultNameText.setText("#");
				} else {
					int nlen = userName.length();
					if(nlen > 2) {
						userName = userName.substring(nlen - 2, nlen);
					}
					defaultNameText.setText(userName);
				}
			} else {
				RequestBuilder<Drawable> glide = Glide.with(this).load(user.getIcon());
				RequestOptions ro = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
				glide.apply(ro);
				glide.into(headerImg);
				defaultNameText.setVisibility(View.GONE);
			}
		}
		avatarLayout = findViewById(R.id.avatar_layout);
		avatarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Bound before initViews because the first load, started there, clears both views.
		parkRuleText = findViewById(R.id.park_rule_tv);
		logView = findViewById(R.id.log_view);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// enabled is inherited; the status bar colour is applied on the first resume only, then
		// the flag is cleared so later resumes skip it.
		if (enabled) {
			StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
			enabled = false;
		}
	}
}
