/*
 * Shows a read-only week of day plans, one YumDayPlanView per weekday, for this week, last week or
 * next week. setPlanData only stores the week type and the date-keyed map, so it has to be called
 * before onActivityCreated, where the stored values are read once. onActivityCreated first binds
 * and labels the seven views in initUI, then initData looks up each date of the chosen week in the
 * map and hands that day's list to the view at the same position. If no map was set, the views
 * keep only their weekday labels.
 */
package com.lorsavio.yum.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.yum.R;
import com.lorsavio.yum.utils.YumTimeUtil;
import com.lorsavio.yum.view.YumDayPlanView;

import java.util.List;
import java.util.Map;

/**
 * 选择周计划表Fragment
 */
public class PlanSelectWeekFragment extends Fragment {
	/**
	 * Bound and labelled in initUI; initData fills them by position, from index 0 for 周一 to index
	 * 6 for 周日.
	 */
	private YumDayPlanView monDayPlanView, tueDayPlanView, wedDayPlanView, thuDayPlanView,
			friDayPlanView, satDayPlanView, sunDayPlanView;

	/**
	 * Keyed by the date strings that YumTimeUtil returns; a date with no key gives a null list to
	 * its view.
	 */
	private Map<String, List<JSONObject>> dayPlanMap;
	// 0: this week, 1: last week, otherwise next week
	private int planType;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.yum_activity_plan_select_week, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initUI must run first because initData dereferences the view fields; by this callback
		// onCreateView has returned, so getView() is available.
		initUI();
		initData();
	}

	private void initData() {
		if (dayPlanMap == null)
			return;

		List<String> logicStrDates;
		if (planType == 0) {
			logicStrDates = YumTimeUtil.getThisWeekDates();
		} else if (planType == 1) {
			logicStrDates = YumTimeUtil.getLastWeekDates();
		} else {
			logicStrDates = YumTimeUtil.getNextWeekDates();
		}

		// Position decides the target view: the first date goes to the view labelled 周一 and the
		// seventh to 周日. Dates after the seventh are ignored, and a shorter list leaves the
		// remaining views without data.
		for (int i = 0; i < logicStrDates.size(); i++) {
			String strDate = logicStrDates.get(i);
			List<JSONObject> dayPlanList = dayPlanMap.get(strDate);

			if (i == 0) {
				monDayPlanView.setPlanData(strDate, dayPlanList);
			} else if (i == 1) {
				tueDayPlanView.setPlanData(strDate, dayPlanList);
			} else if (i == 2) {
				wedDayPlanView.setPlanData(strDate, dayPlanList);
			} else if (i == 3) {
				thuDayPlanView.setPlanData(strDate, dayPlanList);
			} else if (i == 4) {
				friDayPlanView.setPlanData(strDate, dayPlanList);
			} else if (i == 5) {
				satDayPlanView.setPlanData(strDate, dayPlanList);
			} else if (i == 6) {
				sunDayPlanView.setPlanData(strDate, dayPlanList);
			}
		}
	}

	private void initUI() {
		View rootView = getView();
		if (rootView == null)
			return;

		// Hides the layout's own top bar, which this fragment does not use.
		rootView.findViewById(R.id.top_bar).setVisibility(View.GONE);

		monDayPlanView = rootView.findViewById(R.id.monDayPlanView);
		// Each view is display-only; setCanModify(false) is applied to all seven.
		monDayPlanView.setCanModify(false);
		monDayPlanView.setWeek("周一");

		tueDayPlanView = rootView.findViewById(R.id.tueDayPlanView);
		tueDayPlanView.setCanModify(false);
		tueDayPlanView.setWeek("周二");

		wedDayPlanView = rootView.findViewById(R.id.wedDayPlanView);
		wedDayPlanView.setCanModify(false);
		wedDayPlanView.setWeek("周三");

		thuDayPlanView = rootView.findViewById(R.id.thuDayPlanView);
		thuDayPlanView.setCanModify(false);
		thuDayPlanView.setWeek("周四");

		friDayPlanView = rootView.findViewById(R.id.friDayPlanView);
		friDayPlanView.setCanModify(false);
		friDayPlanView.setWeek("周五");

		satDayPlanView = rootView.findViewById(R.id.satDayPlanView);
		satDayPlanView.setCanModify(false);
		satDayPlanView.setWeek("周六");

		sunDayPlanView = rootView.findViewById(R.id.sunDayPlanView);
		sunDayPlanView.setCanModify(false);
		sunDayPlanView.setWeek("周日");

		monDayPlanView.setShowComplete(true);
		tueDayPlanView.setShowComplete(true);
		wedDayPlanView.setShowComplete(true);
		thuDayPlanView.setShowComplete(true);
		friDayPlanView.setShowComplete(true);
		satDayPlanView.setShowComplete(true);
		sunDayPlanView.setShowComplete(true);
	}

	/**
	 * Stores the values only and does not refresh views that are already filled.
	 */
	public void setPlanData(int planType, Map<String, List<JSONObject>> dayPlanMap) {
		this.planType = planType;
		this.dayPlanMap = dayPlanMap;
	}
}
