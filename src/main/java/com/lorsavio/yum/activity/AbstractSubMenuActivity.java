package com.lorsavio.yum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.common.menu.MenuDataManager;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.GridDividerDecoration;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.utils.DateParser;
import com.lorsavio.yum.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractSubMenuActivity extends BaseActivity  {
	protected CommonAdapter<Map<String, String>> adapter ;
	protected List<Map<String, String>> menuMaps = new ArrayList<Map<String, String>>() ;
	protected Map<String, Map<String, String>> menuByCode = new HashMap<String, Map<String, String>>();
	protected MenuItem selectedMenu ;
	private Set<String> menuCodes = new HashSet<>();
	protected List<MenuItem> menuItems = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_submenu);
		selectedMenu = (MenuItem)getIntent().getSerializableExtra("MENU_DATA");
		if(selectedMenu != null ){
			if(selectedMenu.getChildren() != null){
				menuItems.addAll(selectedMenu.getChildren());
			}
		}
		Collections.sort(menuItems, new MenuItem());
		
		menuCodes.addAll(MenuDataManager.getMenuCodes(this));
		for(MenuItem m : menuItems){
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", m.getName());
			map.put("code", m.getAction());
			map.put("id", m.getGuid()+"");
			menuMaps.add(map);
		}
		
		if(isFilterEnabled()){ 
			filterMenus();
		}
		
		initRecyclerView();
	}
	
	/**
	 * 只保留menuCodes中包含的菜单，并按code和id记录到menuMap中供后续查询
	 */
	private void filterMenus(){
		List<Map<String, String>> needRemovedList = new ArrayList<>();
		for(Map<String, String> map : menuMaps){
			String code = map.get("code") ;
			if(isHidden(code)){
				menuByCode.put(code, map);
				menuByCode.put(map.get("id"), map);
				continue;
			}
			needRemovedList.add(map);
		}
		menuMaps.removeAll(needRemovedList);
	}
	
	/**
	 * 是否开启子菜单过滤的功能
	 * @return
	 */
	protected abstract boolean isFilterEnabled() ;
	
	protected boolean isHidden(String code){
		return menuCodes.contains(code) ;
	}
	protected void initRecyclerView(){
		TopBar topBarSubmenu = findViewById(R.id.panel_top);
		RecyclerView mRecyclerView = findViewById(R.id.panel_recyclerview);

		if (title == null)
			title = "子菜单";
		topBarSubmenu.setTitle(title);

		topBarSubmenu.setTopBarClickListener(new ButtonClickListener() {
			@Override
			public void rightBtnClick() {
			}

			@Override
			public void leftBtnClick() {
				finishSelf();
			}
		});
		adapter = new CommonAdapter<Map<String, String>>(this, R.layout.yum_recycle_item_sub_menu,menuMaps) {
			@Override
			protected void convert(ViewHolder holder, final Map<String, String> info, final int position) {
				holder.setText(R.id.item_name, info.get("name"));
				CommonImageView civIcon = holder.getView(R.id.item_icon);
				final TextView tvCount = holder.getView(R.id.unread_msg_number);

				holder.setIsRecyclable(false);

				if (menuItems.get(position).getAndroidIcon() != null)
					civIcon.loadUrl(menuItems.get(position).getAndroidIcon());
				else
					civIcon.setBackground(getResources().getDrawable(R.drawable.submneu_icon));
				int unread = DateParser.parseInt(info.get("count"));
				if(unread>0){
					tvCount.setText(unread>99?"99+":String.valueOf(unread));
					tvCount.setVisibility(View.VISIBLE);
				}else{
					tvCount.setVisibility(View.GONE);
				}
				holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						onMenuItemClick(info.get("code"), info.get("name"), position);
					}
				});
			}
		};

		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		mRecyclerView.addItemDecoration(new GridDividerDecoration(1, getResources().getColor(R.color.line)));
		mRecyclerView.setAdapter(adapter);
	}

	protected abstract void onMenuItemClick(String code, String name, int position) ;
	
}
