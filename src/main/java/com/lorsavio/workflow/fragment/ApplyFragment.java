/*
 * Shows the application menu: a horizontal top bar, a grid of menu items, a search entry and a
 * check box that hides or shows the grid. Menu items come from setMenuItems, which must be called
 * before the view is created, since the grid adapter, the grid click handler and the search intent
 * all read that list. onCreate collects the allowed menu codes that are handed to the search
 * screen. Tapping a grid entry passes its name to handleItemClick, which maps known names to a
 * fixed form launch, a web page, another screen or a "not open" toast, and for any other name
 * falls back to the item's own action.
 */
package com.lorsavio.workflow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.menu.MenuDataManager;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.action.ApproveAction;
import com.lorsavio.workflow.activity.ApplySearchActivity;
import com.lorsavio.workflow.activity.ApproveStartActivity;
import com.lorsavio.workflow.activity.UserSelectActivity.SelectType;
import com.lorsavio.workflow.adapter.ApplyTopBarItemAdapter;
import com.lorsavio.workflow.adapter.ApproveMenuItemAdapter;
import com.lorsavio.lib.component.view.ExpandGridView;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplyFragment extends Fragment implements ApplyTopBarItemAdapter.OnAdapterItemClickListener {
	private View searchLayout;
	private Activity activity;
	private RecyclerView topBarRecycler;
	private ApplyTopBarItemAdapter topBarAdapter;
	private ExpandGridView menuLayout;
	private ApproveMenuItemAdapter menuAdapter;
	/**
	 * Supplied from outside and shared with the grid adapter and search intent; grid positions
	 * index into this list.
	 */
	private List<MenuItem> menuItems;
	private CheckBox showMenuBtn;
	/**
	 * Filled in onCreate; a set, so duplicate codes collapse, and passed whole to the search
	 * screen.
	 */
	private Set<String> codes = new HashSet<>();
	
	public ApplyFragment() {
		super();
	}

	@Override
	public void onClick(int position, int id) {
	}
	
	/**
	 * Prefilled values for the gift request: the logged-in user name and the accounting center
	 * stored locally, or an empty string when none is stored.
	 */
	private JSONObject buildApplyParams() {
		JSONObject params = new JSONObject();
		params.put("applicant", BaseApplication.getUserName());
		params.put("performance_center", DbEditor.INSTANCE.getString("yum_accounting_center", ""));
		return params;
	}
	/**
	 * The switch matches on the displayed name, so a renamed menu entry drops to the default
	 * branch; position is used only there.
	 */
	protected void handleItemClick(String item, int position) {
		if(item == null){
			return;
		}
		switch (item) {
		case "通用申请":
			ApproveAction.gotoActionApproveStart(activity);
			break;
		case "请假申请":
			// Each form launch passes its title, the same fixed arguments and a form identifier
			// specific to that entry.
			ApproveStartActivity.startApproval(activity, "请假申请", null, 0, SelectType.ALL, 5, null,"90C3D5D00CD41D1EE050840A06394BC5", null);
			break;
		case "开分销申请":
			ApproveStartActivity.startApproval(activity, "开分销申请", null, 0, SelectType.ALL, 5, null, "90C3D5D00CD51D1EE050840A06394BC5", null);
			break;
		case "闭分销申请":
			ApproveStartActivity.startApproval(activity, "闭分销申请", null, 0, SelectType.ALL, 5, null, "90C3D5D00CD61D1EE050840A06394BC5", null);
			break;
		case "人事管理申请":
			ApproveStartActivity.startApproval(activity, "人事管理申请", null, 0, SelectType.ALL, 5, null, "90C3D5D00CD71D1EE050840A06394BC5", null);
			break;
		case "货转演示机申请":
			ApproveStartActivity.startApproval(activity, "货转演示机申请", null, 0, SelectType.ALL, 5, null, "90C3D5D00CD81D1EE050840A06394BC5", null);
			break;
		case "区域门店演示机申请":
			ApproveStartActivity.startApproval(activity, "区域门店演示机申请", null, 0, SelectType.ALL, 5, null, "90C3D5D00CD91D1EE050840A06394BC5", null);
			break;
		case "政策申请":
			ApproveStartActivity.startApproval(activity, "政策申请", null, 0, SelectType.ALL, 5, null, "90C3D5D00CDA1D1EE050840A06394BC5", null);
			break;
		case "客户交接盘点表":
			ApproveStartActivity.startApproval(activity, "客户交接盘点表", null, 0, SelectType.ALL, 5, null, "90C3D5D00CDB1D1EE050840A06394BC5", null);
			break;
		case "赠品申请":
			JSONObject params = buildApplyParams();
			// Only this entry passes prefilled params; the other form launches pass null.
			ApproveStartActivity.startApproval(activity, "赠品申请", null, 0, SelectType.ALL, 5, null,"3cc2e4dfcd94423f9fde4de94493a8c7", params);
			break;
		case "广告制作申请单":
			// The page address depends on whether the build is configured for the test
			// environment.
			boolean isTest = ConfigUtil.isTestEnvironment();
			String url;
			if(isTest){
				url = "http://192.168.20.163:8095/a/oa";
			}else{
				url = "http://portal.example/a/oa";
			}
			NaviWebViewActivity.startWebPage(activity, url, "广告制作申请单", false, true, false);
			break;
		case "放款申请":
			ApproveStartActivity.startApproval(activity, "放款申请", null, 0, SelectType.ALL, 5, null,"aa7266cd3a594a1bbe1bae6691b85de9", null);
			break;
		case "特殊提成奖励申请":
			ApproveStartActivity.startApproval(activity, "特殊提成、奖励申请", null, 0, SelectType.ALL, 5, null,"18ee7193311b4b2dbc3485f7b53078b2", null);
			break;
		case "外出申请":
			// Started through an implicit action string, so some installed component must declare
			// that action or startActivity throws ActivityNotFoundException.
			activity.startActivity(new Intent("attendance_out_work_apply"));
			break;
		case "淘汰机提成":
			ApproveStartActivity.startApproval(activity, "淘汰机提成", null, 0, SelectType.ALL, 5, null,"c2e99da5306f450893536224c8d3141d", null);
			break;
		case "促销活动申请":
			CommonTools.showToast(activity, "暂未开放");
			break;
		default:
			// For unmatched names the item at the same position decides: a leaf whose action
			// starts with web_h5 opens its URL in a web view, and anything else shows the "not
			// open" toast. This needs menuItems set and position within it.
			if(menuItems.get(position).getChildren().isEmpty()){
				if(menuItems.get(position).getAction().startsWith("web_h5")){
					Intent intent = new Intent("bailing_webview_activity");
					intent.putExtra("url", menuItems.get(position).getUrl());
					startActivity(intent);
				}else{
					CommonTools.showToast(getContext(), "暂未开放");
				}
			}else{
				CommonTools.showToast(getContext(), "暂未开放");
			}
			break;
		}
	}
	/**
	 * Stores the list without copying; the adapter keeps whatever list is held when onCreateView
	 * runs, so a later call does not change the grid.
	 */
	public void setMenuItems(List<MenuItem> menuItems){
		this.menuItems = menuItems;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity fragmentActivity = getActivity();
		activity = fragmentActivity;
		// Runs after attachment, so activity is set before any click handler uses it.
		codes.addAll(MenuDataManager.getMenuCodes(fragmentActivity));
		initData();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_apply_process, container, false);
		topBarRecycler = view.findViewById(R.id.top_bar);
		menuLayout = view.findViewById(R.id.menu_layout);
		WatermarkUtil.applyPlainWatermark(activity, menuLayout, 0);
		showMenuBtn = view.findViewById(R.id.show_menu_btn);
		searchLayout = view.findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search does nothing until a menu list has been set.
				if(menuItems == null){
					return;
				}
				Intent searchIntent = new Intent(activity, ApplySearchActivity.class);
				// Both extras go under the keys list and codes; codes is a HashSet, which is
				// serializable.
				searchIntent.putExtra("list", (Serializable)menuItems);
				searchIntent.putExtra("codes", (Serializable)codes);
				startActivity(searchIntent);
			}
		});
		showMenuBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked hides the grid and unchecked shows it; the listener fires only on
				// changes, so the starting visibility comes from the layout.
				if(isChecked){
					menuLayout.setVisibility(View.GONE);
				}else{
					menuLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		topBarAdapter = new ApplyTopBarItemAdapter(getActivity());
		topBarAdapter.setItemClickListener(this);
		// Horizontal orientation lets the top bar scroll sideways.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		topBarRecycler.setLayoutManager(layoutManager);
		topBarRecycler.setAdapter(topBarAdapter);
		menuAdapter = new ApproveMenuItemAdapter(getActivity(), menuItems);
		menuLayout.setAdapter(menuAdapter);
		menuLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight into menuItems because the adapter was built from the
				// same list.
				String item = menuItems.get(position).getName();
				handleItemClick(item, position);
			}});
		return view;
	}
	private void initData() {
	}
}
