package com.lorsavio.yum.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.event.MenuUnreadEvent;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.action.PassingFeedbackAction;
import com.lorsavio.yum.activity.AbstractSubMenuActivity;
import com.lorsavio.yum.activity.YumSubMenuActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YumFeedBackModuleSubMenuActivity extends AbstractSubMenuActivity {

	/**
	 * The web feedback page identifies the user by tenant id, employee guid and employee name, all
	 * passed as query parameters.
	 */
	public static Intent createFeedbackIntent(Context context) {
		String url = StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(), "/pssing-biz/feedback-m/index.html?tenant_id="+BaseApplication.getTenantId()+"&emp_guid="+BaseApplication.getEmpGuid()+"&emp_name="+BaseApplication.getUserName());
		return NaviWebViewActivity.createBasicIntent(context, url, "问题反馈", false, true, false, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onMenuItemClick(String action,String menuName,int rightIconType) {
		// A null action is ignored.
		if(action==null){
			return;
		}
		switch (action){
			case "emp/feedback":
				startActivityForResult(createFeedbackIntent(this),1);
				break;
			// The three customer feedback codes open the same screen and differ only in the
			// feedback_flag extra.
			case "customer/feedback/all":
				Intent allFeedbackIntent = new Intent(this,FeedBackManagerMainActivity.class);
				allFeedbackIntent.putExtra("feedback_flag","customer/feedback/all");
				startActivity(allFeedbackIntent);
				break;
			case "customer/feedback/msg":
				Intent msgFeedbackIntent = new Intent(this,FeedBackManagerMainActivity.class);
				msgFeedbackIntent.putExtra("feedback_flag","customer/feedback/msg");
				startActivity(msgFeedbackIntent);
				break;
			case "customer/feedback/tracing":
				Intent tracingFeedbackIntent = new Intent(this,FeedBackManagerMainActivity.class);
				tracingFeedbackIntent.putExtra("feedback_flag","customer/feedback/tracing");
				startActivity(tracingFeedbackIntent);
				break;
			// Starts a sub menu for each child whose action matches. A menu without a child list
			// shows a "not yet open" toast instead.
			default:
	            if(selectedMenu.getChildren() != null){
					for(MenuItem menu:selectedMenu.getChildren()){
						if(action.equals(menu.getAction())) {
							Intent intent = new Intent(this,YumSubMenuActivity.class);
							intent.putExtra("EXTRA_TITLE", menu.getName());
							intent.putExtra("MENU_DATA", menu);
							startActivity(intent);
						}
					}
				}else{
					CommonTools.showToast(this,"暂未开放");
				}
		}
	}

	@Override
	protected boolean isFilterEnabled() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the main thread because it changes the adapter's data. "passing_feedback1" updates
	 * the employee feedback entry. "passing_feedback2" updates the first entry whose code contains
	 * "customer/feedback", and only that first match changes.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MenuUnreadEvent e) {
		if (TextUtils.equals(e.getMenuAction(),"yum/passing_feedback1")){
			for (Map<String, String> map : menuMaps){
				if (TextUtils.equals(map.get("code"),"emp/feedback")){
					map.put("count",""+e.getCount());
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}else if (TextUtils.equals(e.getMenuAction(),"yum/passing_feedback2")){
			for (Map<String, String> map : menuMaps){
				if (map.get("code").contains("customer/feedback")){
					map.put("count",""+e.getCount());
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * 刷新读取消息读取状态
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the counts are refreshed after returning from any opened
		// screen.
		PassingFeedbackAction.refreshUnreadNum(this);
	}

}
