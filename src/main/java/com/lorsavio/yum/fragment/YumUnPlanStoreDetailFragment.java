/*
 * Lists stores passed in through setStores using the shared store row view, hiding capital, level,
 * distance and state and reusing the sale-time line to show the customer level; an empty list
 * shows the panel's empty image.
 */
package com.lorsavio.yum.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorsavio.lib.common.view.StoreItemView;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YumUnPlanStoreDetailFragment extends Fragment
{
	private Activity activity;
	/**
	 * The adapter takes the list this field refers to when initUI runs, so stores must be set
	 * before the activity is created.
	 */
	private List<YumStoreInfo> stores=new ArrayList<YumStoreInfo>();
	private CommonAdapter<YumStoreInfo> adapter;
	
	private void initUI()
	{
		View rootView=getView();
		if(rootView==null)
		{
			return;
		}
		ImageView emptyView= rootView.findViewById(R.id.panel_emptyview);
		ListView listView= rootView.findViewById(R.id.panel_listview);
		listView.setEmptyView(emptyView);
		adapter=new CommonAdapter<YumStoreInfo>(activity,R.layout.item_outplan_store,stores)
		{
			@Override
			protected void convert(ViewHolder helper, YumStoreInfo item, int position)
			{
				StoreItemView storeItemView=helper.getView(R.id.panel_storeitem);
				storeItemView.setStoreInfo(activity,item,0,null);
				storeItemView.setCaptitalViewVisible(false);
				storeItemView.setSaleTimeSegViewVisible(true);
				storeItemView.setLevelViewVisible(false);
				storeItemView.setDistanceViewVisbile(false);
				storeItemView.setStateViewVisbile(false);
				storeItemView.setSaleTimeSegViewText("客户级别:"+item.getCustom_level());
			}
		};
		listView.setAdapter(adapter);
	}
	
	/**
	 * A null argument is ignored and the current list kept.
	 */
	public void setStores(List<YumStoreInfo> stores)
	{
		if(stores!=null)
		{
			this.stores=stores;
		}
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		activity=getActivity();
		initUI();
	}
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.common_querylist_fragment2, null);
	}
}
