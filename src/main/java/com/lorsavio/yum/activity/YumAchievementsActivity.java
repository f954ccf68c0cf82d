/*
 * Loads and lists achievement rows for one person at a level derived from the menu key. start
 * packs the title, key and an optional drilled-into row into the intent. loadData uses that row's
 * emp_guid, or the current user when there is no row, and calls the emp-achievement API. It then
 * refills the adapter with the returned rows and passes the whole response to bindAchievements.
 * Tapping a row that has an emp_guid starts this screen again with the same title and key for that
 * person, so each drill-down adds a screen.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumAchievementsInfo;
import com.lorsavio.yum.bean.YumAchievementsTableInfo;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 业绩（基层、督导、经理、片区动态报表、总经理、业务部门、中心经理业绩）：菜单的key定层级，
 * 按用户（下钻时为点中行的人员）和层级取业绩；点人员行以EXTRA_DATA下钻到该人员
 */
public class YumAchievementsActivity extends AbstractYumAchievementsActivity {
	/** 菜单key，如yum_submenu_base_achievement */
	public static final String EXTRA_KEY = "EXTRA_KEY";

	/**
	 * A null tableInfo opens the current user's figures; a row opens the figures of that row's
	 * person.
	 */
	public static void start(android.content.Context context, String title, String key, YumAchievementsTableInfo tableInfo) {
		Intent intent = new Intent(context, YumAchievementsActivity.class);
		intent.putExtra("EXTRA_TITLE", title);
		intent.putExtra(EXTRA_KEY, key);
		intent.putExtra("EXTRA_DATA", tableInfo);
		context.startActivity(intent);
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.yum_item_achievement;
	}

	@Override
	public String getPageTitle() {
		return TextUtils.isEmpty(title) ? "业绩" : title;
	}

	@Override
	protected void loadData() {
		String key = getIntent().getStringExtra(EXTRA_KEY);
		// yum_submenu_base_achievement -> base
		String level = key == null ? "" : key.replace("yum_submenu_", "").replace("_achievement", "");
		String empId = tableInfo == null ? BaseApplication.getUserId_2() : tableInfo.getEmp_guid();
		showProgressDialog("加载数据中...");
		NetResultParser parser = new NetResultParser(this);
		parser.setSuccessCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(String result) {
				YumAchievementsInfo info = JSON.parseObject(result, YumAchievementsInfo.class);
				// An unparsable or empty result returns early and leaves the current rows on
				// screen.
				if (info == null) {
					return;
				}
				dataList.clear();
				if (info.getRows() != null) {
					dataList.addAll(info.getRows());
				}
				adapter.notifyDataSetChanged();
				bindAchievements(info);
			}
		});
		// For key yum_submenu_base_achievement at the top level, the path ends with emp_id set to
		// the current user's id and level=base.
		String url = "pssing-biz/v2/emp-achievement?emp_id=" + empId + "&level=" + level;
		NetWorkMgr.INSTANCE.execCloudInterface(NetConfig.getApiUrl(), url, false, parser);
	}

	@Override
	protected void convertItem(ViewHolder holder, final YumAchievementsTableInfo info, int position) {
		// 人员行显示姓名与岗位，门店行显示门店名称
		String name = TextUtils.isEmpty(info.getEmp_name()) ? info.getStore_name() : info.getEmp_name() + "（" + info.getRole_name() + "）";
		holder.setText(R.id.itemContentView, name);
		holder.setText(R.id.itemContentView2, "目标：" + info.getSales_target() + "  销量：" + info.getSales_volume() + "  预估：" + info.getSales_estimate());
		holder.setText(R.id.itemContentView3, "完成率：" + info.getComplete_rate() + "  绩效：" + info.getScore());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only rows with an emp_guid drill down; taps on other rows do nothing.
				if (!TextUtils.isEmpty(info.getEmp_guid())) {
					// getPageTitle returns the current title, so every drill-down level shows the
					// same heading and keeps the same level key.
					start(context, getPageTitle(), getIntent().getStringExtra(EXTRA_KEY), info);
				}
			}
		});
	}
}
