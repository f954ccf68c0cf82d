/*
 * Displays a list of employees passed in through setItems, each row with name, mobile, role name
 * and a circular avatar that shows a letter from the name; an empty list shows the panel's empty
 * image.
 */
package com.lorsavio.yum.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.yum.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YumUnPlanEmpDetailFragment extends Fragment
{
	private Activity activity;
	/**
	 * Replaced wholesale by setItems; the adapter receives whatever list this field refers to when
	 * initUI runs, so setItems belongs before the activity is created.
	 */
	private List<JSONObject> items=new ArrayList<JSONObject>();
	private CommonAdapter<JSONObject> adapter;

	/**
	 * Without a view there is nothing to bind, so it returns and no adapter is created.
	 */
	private void initUI()
	{
		View rootView=getView();
		if(rootView==null)
		{
			return;
		}
		ImageView emptyView = rootView.findViewById(R.id.panel_emptyview);
		ListView listView= rootView.findViewById(R.id.panel_listview);
		listView.setEmptyView(emptyView);
		adapter=new CommonAdapter<JSONObject>(activity,R.layout.user_select_fragment_item,items)
		{
			@Override
			protected void convert(ViewHolder helper, JSONObject item, int position)
			{
				TextView nameView = helper.getView(R.id.name);
				CommonImageView image = helper.getView(R.id.image);
				TextView phoneView = helper.getView(R.id.phone);
				TextView roleNameView = helper.getView(R.id.roleName);

				String name = item.getString("emp_name");
				String mobile = item.getString("mobile");
				String roleName = item.getString("role_name");

				image.setPhone(mobile);
				image.setCircularImage(true);
				nameView.setText(name);
				phoneView.setText(mobile);
				roleNameView.setText(roleName);
				// Avatar text is the last character of the name, e.g. "Wang Li" gives "i"; a
				// one-character name is used whole, and an empty or null name shows "#".
				if(TextUtils.isEmpty(name))
				{
					image.setText("#");
				}
				else
				{
					int len=name.length();
					if(len>1)
					{
						image.setText(name.substring(len-1,len));
					}
					else
					{
						image.setText(name);
					}
				}
				image.loadUrl(null);
			}
		};
		listView.setAdapter(adapter);
	}

	
	/**
	 * A null argument is ignored and the current list kept.
	 */
	public void setItems(List<JSONObject> items)
	{
		if(items!=null)
		{
			this.items=items;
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
