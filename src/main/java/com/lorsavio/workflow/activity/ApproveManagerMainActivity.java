/*
 * Approval home screen with two tabs, process approval and starting an application, each backed by
 * a fragment in one container. Its menu items come from the children of the MENU_DATA extra or,
 * without that extra, from the stored menu tree rebuilt under the saved root guid, taking the
 * children of every top item whose action is "yum_process_approval". The tab listener hides the
 * current fragment, adds the target on its first use and shows it afterwards, then records it as
 * current. Fragments restored after a configuration change are picked up before the first tab is
 * selected.
 */
package com.lorsavio.workflow.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.menu.MenuDataManager;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.fragment.ApplyFragment;
import com.lorsavio.workflow.fragment.ApproveProcessFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 审批主界面
 */
public class ApproveManagerMainActivity extends BaseActivity{
	// 返回按钮
	private ImageButton backButton;

	// 标题（流程审批、发起申请）
	private TextView titleView;

	// 选项卡
	private FlowRadioGroup tabGroup;

	// 当前显示的fragment
	protected Fragment currentFragment;

	// 流程审批
	private ApproveProcessFragment processFragment;

	// 发起申请
	private ApplyFragment applyFragment;

	/**
	 * Menu entry passed in the MENU_DATA extra; when null, menus are rebuilt from MenuDataManager
	 * instead.
	 */
	protected MenuItem menuItem;

	/**
	 * Filled in onCreate before any tab is chosen, then handed to ApplyFragment when it is created
	 * or restored.
	 */
	protected List<MenuItem> menuItems = new ArrayList<>();
	/**
	 * Collects items whose parent id, compared as text through String.valueOf, equals parentId, and
	 * recursively attaches their descendants. Parent links must form a tree. Returns an empty
	 * list, never null.
	 */
	private List<MenuItem> buildChildMenus(String parentId,List<MenuItem> data) {
		//获取二级
		List<MenuItem> childMenus = new ArrayList<>();
		for (MenuItem item : data) {
			if (String.valueOf(item.getParentId())!= null && String.valueOf(item.getParentId()).equals(parentId)) {
				childMenus.add(item);
			}
		}
		//设置孩子（三、四级....）
		for (MenuItem item : childMenus) {
			item.setChildren(buildChildMenus(String.valueOf(item.getGuid()),data));
		}
		if (childMenus.size() == 0) return  new ArrayList<>();
		return childMenus;
	}

	/**
	 * Top-level version of buildChildMenus. parentId must be non-null, and only this level is
	 * sorted, with MenuItem as the comparator.
	 */
	public List<MenuItem> getChildMenus(List<MenuItem> data,String parentId) {
		//获取二级
		List<MenuItem> childMenus = new ArrayList<>();
		for (MenuItem item : data) {
			if (parentId.equals(String.valueOf(item.getParentId()))) {
				childMenus.add(item);
			}
		}
		//设置孩子（三、四级....）
		for (MenuItem item : childMenus) {
			item.setChildren(buildChildMenus(String.valueOf(item.getGuid()),data));
		}
		Collections.sort(childMenus, new MenuItem());
		return childMenus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approve_manager_main);

		//获取传递参数
		menuItem = (MenuItem)getIntent().getSerializableExtra("MENU_DATA");
		final String approve = getIntent().getStringExtra("approve");

		if (menuItem != null) {
			if (menuItem.getChildren() != null) {
				menuItems.addAll(menuItem.getChildren());
			}
		} else {
			// Without an entry, getChildMenus builds the sorted top level under root_guid, and the
			// children of each item with the approval action are appended in that order.
			List<MenuItem> allMenuData = MenuDataManager.getMenus(ApproveManagerMainActivity.this);
			//找到根菜单
			String root_guid = DbEditor.INSTANCE.getString("root_guid", "");
			List<MenuItem> allData = getChildMenus(allMenuData, root_guid);
			for (MenuItem menuItem : allData) {
				if (menuItem.getAction().equals("yum_process_approval") && menuItem.getChildren() != null) {
					menuItems.addAll(menuItem.getChildren());
				}
			}
		}

		backButton = findViewById(R.id.backBtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView = findViewById(R.id.title);


		tabGroup = findViewById(R.id.radiogroup);
		tabGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final FlowRadioGroup group, int checkedId) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// The tab switch uses one transaction: hide whatever is current, then add the
				// target on first use or show it.
				if (checkedId == R.id.radio_work2) {// 流程审批
					((RadioButton) findViewById(R.id.radio_work2)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					((RadioButton) findViewById(R.id.radio_work)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					titleView.setText("流程审批");
					if (currentFragment != null) {
						ft.hide(currentFragment);
					}
					// The approval fragment gets the "approve" extra as an argument only when
					// first created; each later show calls reloadCurrentFragment on it.
					if (processFragment == null) {
						processFragment = new ApproveProcessFragment();
						if (processFragment != null) {
							Bundle bundle = new Bundle();
							bundle.putString("approve", approve);
							processFragment.setArguments(bundle);
							ft.add(R.id.frament, processFragment);
						}
					} else {
						ft.show(processFragment);
						processFragment.reloadCurrentFragment();
					}
					ft.commit();
					currentFragment = processFragment;
				} else if (checkedId == R.id.radio_work) {// 发起申请
					((RadioButton) findViewById(R.id.radio_work)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

					((RadioButton) findViewById(R.id.radio_work2)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					titleView.setText("发起申请");
					if (currentFragment != null) {
						ft.hide(currentFragment);
					}

					// The apply fragment receives menuItems when created; shown again, it keeps
					// the list it was given.
					if (applyFragment == null) {// 发起申请
						applyFragment = new ApplyFragment();
						if (applyFragment != null) {
							applyFragment.setMenuItems(menuItems);
							ft.add(R.id.frament, applyFragment);
						}
					} else {
						ft.show(applyFragment);
					}
					ft.commit();
					// Recorded after commit so the next tab switch hides this fragment.
					currentFragment = applyFragment;
				}
			}
		});
		// After a configuration change the restored tab fragments are reused, so a tab switch
		// shows or hides them instead of adding new ones over them.
		for (Fragment restored : getSupportFragmentManager().getFragments()) {
			// A restored fragment replaces lazy creation for its tab; the apply fragment is given
			// menuItems again because this onCreate rebuilt the list.
			if (restored instanceof ApproveProcessFragment) {
				processFragment = (ApproveProcessFragment) restored;
			} else if (restored instanceof ApplyFragment) {
				applyFragment = (ApplyFragment) restored;
				applyFragment.setMenuItems(menuItems);
			} else {
				continue;
			}
			// The restored fragment left visible becomes current, so the first tab switch hides
			// it.
			if (!restored.isHidden()) {
				currentFragment = restored;
			}
		}
		// 初始化tab
		tabGroup.check(R.id.radio_work2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the status bar to white only on the first resume while the flag is set, then clears
		// the flag.
		if (enabled) {
			StatusBarUtils.setStatusBarColor(ApproveManagerMainActivity.this, com.lorsavio.base.R.color.bar_white);
			enabled = false;
		}
	}

}
