/*
 * Shows the id/name pairs passed in a parcelable list as a searchable multi-choice list and
 * returns the checked ones. onCreate copies every pair into full lists and into filter lists, and
 * the adapter shows filterNames. Each edit of the search box rebuilds the filter lists from the
 * full ones. Submit reads the checked positions against the filter lists and returns comma-joined
 * ids and names with result code 130.
 */
package com.lorsavio.lib.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorsavio.base.bean.DataInfo;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.form.bean.PandBean;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectWithSetActivity extends BaseActivity{
	private Context context;
	
	private List<String> allNames;
	private List<String> allIds;
	private List<String> filterNames;
	private List<String> filterIds;
	private ArrayAdapter<String> adapter;

	private ListView listView;
    private String selectedNames;
    private String selectedIds;
	
	/**
	 * The lists are created in the constructor so they exist before onCreate fills them.
	 */
	public  MultiSelectWithSetActivity() {
		context = this;
		allNames = new ArrayList<String>();
		allIds = new ArrayList<String>();
		filterNames = new ArrayList<String>();
		filterIds = new ArrayList<String>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_goods_change);
        StatusBarUtils.setStatusBarColor(this, -12866335);
        //获取list对象
        DataInfo datainfo=(DataInfo) this.getIntent().getParcelableExtra("key_list_object");
        @SuppressWarnings("unchecked")
		List<PandBean> list = (List<PandBean>) (List) datainfo.getList();
        // Each id and name is added to the full and the filter lists at the same index, keeping
        // all four lists aligned.
        for (PandBean pandBean : list) {
        	String id = pandBean.getId();
 			String name = pandBean.getName();
 			allIds.add(id);
 			allNames.add(name);
 			filterIds.add(id);
 			filterNames.add(name);
		}
        //初始化界面
		initViews();
	}
	
	private void initViews(){
		listView = findViewById(R.id.upload_goodschange_listview);
		Button submitButton = findViewById(R.id.upload_submit);
		Button backButton = findViewById(R.id.upload_backbtn);
		LinearLayout panelForm = findViewById(R.id.panel_form);
		LinearLayout panelContent = findViewById(R.id.panel_content);
		EditText seachText = findViewById(R.id.goods_seach);
		submitButton.setVisibility(View.VISIBLE);
		//移除所有子view
		panelForm.removeAllViews();
		//将listview的权重以及后加入到父view
		panelContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The form panel was just emptied, and the content panel, now set to fill its parent, is
		// put back as its only child, so the list takes the whole panel.
		panelForm.addView(panelContent);
		
		seachText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String seachStr = s.toString();
				filterList(seachStr);

				 
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {submitSelection();
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		
		adapter = new ArrayAdapter<String>(this, R.layout.multi_selectview_item, 
				filterNames);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	/**
	 * Matching is a case-sensitive substring test, so an empty search restores every item, and
	 * "ab" keeps "cab" but not "AB". Choices are cleared because positions shift as items drop
	 * out.
	 */
	private void filterList(String seachStr){
		filterIds.clear();
		filterNames.clear();
		for (int i = 0; i < allNames.size(); i++) {
			String string = allNames.get(i);
			if(string.contains(seachStr)){
				filterIds.add(allIds.get(i));
				filterNames.add(string);
			}
		}
		listView.clearChoices();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 提交选择
	 */
	private void submitSelection() {
		long[] selectPositions = listView.getCheckItemIds();
		int length = selectPositions.length;
		if(length==0){
			CommonTools.showToast(context, "请选择数据", 2);
		} else {
			for (int i = 0; i < length; i++) {
				// Positions index the filter lists, that is, what is currently displayed, not the
				// full lists.
				String name = filterNames.get((int)selectPositions[i]);
	 			String id = filterIds.get((int)selectPositions[i]);
	 			// The first item starts both strings and later ones are prefixed with a comma, so
	 			// ids 3 and 7 give "3,7".
	 			if(i==0){
	 				selectedIds = id;
	 				selectedNames = name;
	 			}else{
	 				selectedIds += "," + id;
	 				selectedNames += "," + name;
	 			}
			}
			Intent resultIntent = new Intent();
			resultIntent.putExtra("infoid", selectedIds);
			resultIntent.putExtra("infoname", selectedNames);
			// Result code 130 is set before finishSelf so it is delivered on close; the back
			// button instead closes through closeActivity with no result set.
			setResult(130, resultIntent);
			finishSelf();
		}
	}
	private void closeActivity() {
		finish();
	}

}
