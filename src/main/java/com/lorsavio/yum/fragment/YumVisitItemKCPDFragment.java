/*
 * Runs the inventory-count step of a store visit. It loads the current user's product rows from
 * the customer-inventory API into a form table and lets the user type a counted stock quantity per
 * row. Each row's edit field is tied to that row's JSON under the key stock_check_quantity, which
 * submit later reads back from the table's data list before uploading all rows with visit and user
 * headers. initUI runs before initData so the row binder is in place when rows arrive.
 */
package com.lorsavio.yum.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.visitstep.VisitStepFragment;
import com.lorsavio.lib.component.common.ListableTextWatcher;
import com.lorsavio.lib.component.view.FormTableView;
import com.lorsavio.lib.form.rowinfo.TableRowInfo;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.R;

import java.util.List;

public class YumVisitItemKCPDFragment extends VisitStepFragment
{
	private BaseActivity activity;
	private FormTableView tableView;
	/**
	 * One watcher is shared by every row and told which row JSON belongs to each position.
	 */
	private ListableTextWatcher stockWatcher;
	
	/**
	 * Created lazily on the first row and reused; each call maps the position to that row's JSON,
	 * so a rebound position points at the new row.
	 */
	private void recordRow(int position,JSONObject item)
	{
		if(stockWatcher==null)
		{
			stockWatcher=new ListableTextWatcher();
			stockWatcher.setKey("stock_check_quantity");
		}
		stockWatcher.putJson(position, item);
	}
	
	private void initData()
	{
		activity.showBlockingProgress("加载界面中...");
		NetResultParser parser=new NetResultParser(activity);
		parser.setSuccessCallback(new SuccessCallback()
		{
			@Override
			public void doWhenSucc(String result)
			{
				List<JSONObject> list=JsonUtil.parseList(result);
				TableRowInfo tableRowInfo=new TableRowInfo();
				tableRowInfo.setItemResName("yum_recycle_item_kcpd");
				tableRowInfo.setList(list);
				tableView.setData(tableRowInfo);
			}
		});
		String url=NetConfig.getApiUrl();
		// The signed-in user's id is sent as the emp_id query parameter.
		String apiUrl="pssing-biz/v2/customer-inventory?emp_id="+BaseApplication.getCurrentUserId();
		NetWorkMgr.INSTANCE.execCloudInterface(url, apiUrl, false, parser);
	}
	
	private void initUI()
	{
		tableView.setListener(new FormTableView.ICovertDataView()
		{
			private static final long serialVersionUID=-1084503728872455605L;

			@Override
			public void covertDataView(Context context,FormTableView formView,View rowView,JSONObject item,int position)
			{
				TextView productModelView= rowView.findViewById(R.id.item_productname);
				TextView orderQuantityView= rowView.findViewById(R.id.item_name);
				TextView saleQuantityView= rowView.findViewById(R.id.item_price);
				TextView returnQuantityView= rowView.findViewById(R.id.item_price2);
				TextView invQuantityView= rowView.findViewById(R.id.item_check);
				EditText stockQuantityView= rowView.findViewById(R.id.item_stock_real);
				
				String productModel=item.getString("productModel");
				String orderQuantity=item.getString("orderQuantity");
				String saleQuantity=item.getString("saleQuantity");
				String returnQuantity=item.getString("returnQuantity");
				String invQuantity=item.getString("invQuantity");
				
				productModelView.setText("产品: "+productModel);
				orderQuantityView.setText(orderQuantity);
				saleQuantityView.setText(saleQuantity);
				returnQuantityView.setText(returnQuantity);
				invQuantityView.setText(invQuantity);

				// recordRow must come first: before the first row the watcher does not exist, and
				// initEditText would receive null.
				recordRow(position, item);
				ListableTextWatcher.initEditText(stockQuantityView, stockWatcher, position);
				
				String stockCheckQuantity=item.getString("stock_check_quantity");
				stockQuantityView.setText(stockCheckQuantity);
			}
		});
	}
	
	@Override
	public void submit()
	{
		// visitItem comes from VisitStepFragment; without it there is no visit to attach the count
		// to, so nothing is sent.
		if(visitItem==null)
		{
			activity.showToast("参数异常");
			return;
		}

		List<JSONObject> list=tableView.getDataList();
		// Missing or empty quantities count as 0, and the step is refused unless the total is
		// positive, e.g. rows 0, 3 and blank sum to 3 and pass, while all blank sum to 0 and show
		// the prompt.
		long sumStockCheckQuantity=0;
		for(JSONObject item:list)
		{
			long quantity=item.getLongValue("stock_check_quantity");
			sumStockCheckQuantity+=quantity;
		}
		if(sumStockCheckQuantity<=0)
		{
			activity.showToast("请填写库存信息");
			return;
		}

		activity.showBlockingProgress("数据提交中...");
		
		NetResultParser parser=new NetResultParser(activity);
		parser.setShowResultMessage(false);
		parser.setSuccessCallback(new SuccessCallback()
		{
			@Override
			public void doWhenSucc(String result)
			{
				// On success the caller receives RESULT_OK with isSteps set to true before the
				// activity closes.
				Intent intent=new Intent();
				intent.putExtra("isSteps", true);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.showErrorToast("上报成功");
				activity.finishSelf();
			}
		});

		// Stored user and center values fall back to an empty string when absent and are sent as
		// such.
		String userGuid=DbEditor.INSTANCE.getString("userGuid", "");
		String userName=DbEditor.INSTANCE.getString("userName", "");
		String step_guid=DbEditor.INSTANCE.getString("step_guid", "");
		String accountingCenter=DbEditor.INSTANCE.getString("yum_accounting_center","");
		String accountingCenterId=DbEditor.INSTANCE.getString("yum_accounting_centerid", "");
		String perfCenterId=DbEditor.INSTANCE.getString("yum_performance_centerid","");
		String perfCenter=DbEditor.INSTANCE.getString("yum_performance_center","");

		JSONObject headers=new JSONObject();
		headers.put("step_guid", step_guid);
		headers.put("visit_guid", visitItem.getVisitGuid());
		headers.put("store_guid", visitItem.getStoreGuid());
		headers.put("step_item_guid", visitItem.getStepItemGuid());
		headers.put("perf_center_id", perfCenterId);
		headers.put("performance", perfCenter);
		headers.put("acctg_center_id", accountingCenterId);
		headers.put("accounting", accountingCenter);
		headers.put("user_id", userGuid);
		headers.put("user_name", userName);
		headers.put("store_name", visitItem.getStoreName());
		
		JSONArray array=new JSONArray();
		// Each row is copied with snake_case keys; quantities are forwarded as the strings held in
		// the row, not as the longs used for the total.
		for(JSONObject item:list)
		{
			String productModel=item.getString("productModel");
			String orderQuantity=item.getString("orderQuantity");
			String saleQuantity=item.getString("saleQuantity");
			String returnQuantity=item.getString("returnQuantity");
			String invQuantity=item.getString("invQuantity");
			String stockCheckQuantity=item.getString("stock_check_quantity");
			
			JSONObject row=new JSONObject();
			row.put("product_model", productModel);
			row.put("order_quantity", orderQuantity);
			row.put("sale_quantity", saleQuantity);
			row.put("return_quantity", returnQuantity);
			row.put("inv_quantity", invQuantity);
			row.put("stock_check_quantity", stockCheckQuantity);
			
			array.add(row);
		}
		NetWorkMgr.INSTANCE.execCloudInsert("pssing_visit_kcpd", null, array, headers, null, null, parser);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		activity=(BaseActivity)getActivity();
		initUI();
		initData();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The table is built in code as the fragment's whole view and kept in the field for
		// initUI, initData and submit.
		tableView=new FormTableView(inflater.getContext());
		return tableView;
	}
}
