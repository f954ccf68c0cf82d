/*
 * Base screen for showing achievement figures. onCreate reads an optional table record from the
 * "EXTRA_DATA" intent extra, builds the header and list views, then calls the subclass's loadData.
 * Subclasses supply the row layout, the title, the data loading and the binding of each row. They
 * fill dataList for the shared adapter to show, and can pass summary figures to bindAchievements.
 */
package com.lorsavio.yum.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumAchievementsInfo;
import com.lorsavio.yum.bean.YumAchievementsTableInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractYumAchievementsActivity extends BaseActivity {
	protected Context context = this ;
	private RecyclerView recyclerView ;
	protected CommonAdapter adapter ;
	/**
	 * The adapter receives this list in initViews, so it must be changed in place; assigning a new
	 * list here would not reach the adapter.
	 */
	protected List<YumAchievementsTableInfo> dataList = new ArrayList<YumAchievementsTableInfo>(); 
	protected YumAchievementsTableInfo tableInfo ;
	protected TextView scoreView;
	protected TextView rankView;
	protected TextView salesTargetView;
	protected TextView salesVolumeView;
	protected TextView saleCompleteRateView;
	protected TextView competitionRatioView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yum_activity_common_achievement);
		// This is null when the extra is absent, and initViews then falls back to the stored user
		// name.
		tableInfo = (YumAchievementsTableInfo)getIntent().getSerializableExtra("EXTRA_DATA");
		initViews();
		// loadData runs after initViews, so the adapter and header views are already assigned when
		// subclasses use them.
		loadData();
	}

	/**
	 * Called once from initViews to pick the row layout for the adapter.
	 */
	protected abstract int getItemLayoutId() ;
	public abstract String getPageTitle() ;
	protected abstract void loadData() ;
	protected abstract void convertItem(ViewHolder holder, YumAchievementsTableInfo info, int position) ;
	//绑定绩效数据到界面上
	public void bindAchievements(YumAchievementsInfo info) {
		if (info != null) {
			scoreView.setText("绩效：" + info.getScore());
			rankView.setText("排名：" + info.getRank());
			salesVolumeView.setText("销量：" + info.getSalesVolume());
			salesTargetView.setText("目标：" + info.getSalesTarget());
			
			// When the value is empty, the view keeps whatever text it already had.
			if(!TextUtils.isEmpty(info.getCompetitionRatio())) 
				competitionRatioView.setText("竞争对手比值：" + info.getCompetitionRatio());
			String saleCompleteRate = info.getSaleCompleteRate();
			if(!TextUtils.isEmpty(saleCompleteRate)){
				// The stored value is a fraction, so "0.85" becomes roughly 85 and is formatted to
				// two decimals with a percent sign; a non-numeric string makes Float.valueOf
				// throw.
				saleCompleteRate = StringUtil.formatDecimal(Float.valueOf(saleCompleteRate)*100,2)+"%" ;
				saleCompleteRateView.setText("销售完成率：" + saleCompleteRate);
			}
	    }
	}
	
	protected void initViews(){
		TopBar topBar = findViewById(R.id.panel_top);
		topBar.setTitle(getPageTitle());
		// Only the left button has an action, which closes the screen; the right button does
		// nothing.
		topBar.setTopBarClickListener(new ButtonClickListener() {
			@Override
			public void rightBtnClick() {
				
			}

			@Override
			public void leftBtnClick() {
				finishSelf();
			}
		});
		
		TextView name = findViewById(R.id.name) ;
		scoreView = findViewById(R.id.score) ;
		rankView = findViewById(R.id.rank) ;
		salesTargetView = findViewById(R.id.salesTarget) ;
		salesVolumeView = findViewById(R.id.salesVolume) ;
		saleCompleteRateView = findViewById(R.id.saleCompleteRate) ;
		competitionRatioView = findViewById(R.id.competitionRatio) ;
		
		if(tableInfo == null) {
			name.setText("姓名："+ DbEditor.INSTANCE.getString("userName", ""));
		}
		else {
			name.setText("姓名："+tableInfo.getEmp_name());
		}
		
		
		recyclerView = findViewById(R.id.panel_recyclerview) ;
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		// Each row's binding is passed on to the subclass's convertItem.
		adapter = new CommonAdapter<YumAchievementsTableInfo>(this, getItemLayoutId(),dataList) {
			@Override
			protected void convert(ViewHolder holder, YumAchievementsTableInfo info, int position) {
				convertItem(holder, info, position) ;
			}
			
		} ;
		recyclerView.setAdapter(adapter);
	}

}
