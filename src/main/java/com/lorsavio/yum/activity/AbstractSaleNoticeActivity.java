package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.activity.BaseCommonActivity;
import com.lorsavio.lib.common.converter.NotifyConverter;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.core.notify.NormalNotifyConverter;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.yum.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 公告列表界面（全部公告/未读公告）
 */
public abstract class AbstractSaleNoticeActivity extends BaseCommonActivity implements AdapterView.OnItemClickListener,ButtonClickListener {
	protected abstract String getNoticeQueryCode();
	protected abstract String getUnreadQueryCode();
	protected abstract String getTitleText();
	
	private RadioButton unreadTab;//未读标签
	private SmartRefreshLayout refreshLayout;
	private DateTimeSelectionView timeView;

	private List<NotificationsInfo> list=new ArrayList<>();//可显示列表
	private List<NotificationsInfo> allNotifiList=new ArrayList<>();//所有公告列表
	private List<NotificationsInfo> unreadNotifiList=new ArrayList<>();//未读公告列表
	private NotifiAdapter adapter;
	private int pageNo = 1;
	private int pageSize = 10;
	private boolean hasMoreData = true;
	private HashSet<String> allNotifiCodes=new HashSet<>();
	private HashSet<String> unreadNotifiCodes=new HashSet<>();
	private SearchLayoutView searchView;
	private int curTabType = 0;// 0:所有公告 1:未读公告
	private int curPos=0;
	private int unreadCount=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_history);
		Intent intent=getIntent();
		unreadCount=intent.getIntExtra("EXTRA_UNREADED", 0);
		findView();
		refreshNotice(null);//加载所有公告
		loadUnreadNotifiList();//加载未读公告
	}

	private void findView(){
		TopBar topBar= findViewById(R.id.notifi_top_bar);
		FlowRadioGroup tabGroup= findViewById(R.id.panel_group);
		RadioButton allTab= findViewById(R.id.radiobtn_content);
		unreadTab= findViewById(R.id.radiobtn_content2);
		timeView= findViewById(R.id.panel_dateview);
		searchView= findViewById(R.id.panel_search);
		ImageView imageView = findViewById(R.id.iv_empty_view);
		ListView listView= findViewById(R.id.listview_notice_history);
		refreshLayout = findViewById(R.id.refresh_notice_history);
		
		topBar.setTitle(getTitleText());
		topBar.setRightText("全部置为已读");
		topBar.setTopBarClickListener(this);
		allTab.setText("全部公告");
		unreadTab.setText("未读公告");
		listView.setEmptyView(imageView);
		searchView.setHint("请输入公告信息");
		searchView.setVisibility(View.VISIBLE);
		
		updateUnreadText(unreadCount);
		
		setRefreshEnabled(true);
		refreshLayout.setEnableAutoLoadMore(false);
		refreshLayout.setRefreshHeader(new ClassicsHeader(this));
		tabGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
				if (checkedId==R.id.radiobtn_content) {
					switchTab(0);
					timeView.setVisibility(View.VISIBLE);
					setRefreshEnabled(true);
				}else if (checkedId==R.id.radiobtn_content2) {
					switchTab(1);
					timeView.setVisibility(View.GONE);
					setRefreshEnabled(false);
				}
			}
		});
		
		searchView.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
			@Override
			public void onSearch(String text) {
				searchForAllNotifi(text);
			}
		});
		
		timeView.setQueryBtnListener(new DateTimeSelectionView.OnQueryBtnClickListener() {
			@Override
			public void onQueryBtnClick(String startDate, String endDate) {
				refreshNotice(null);
			}
		});
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
	        @Override
	        public void onRefresh(final RefreshLayout refreshlayout) {
	    		refreshNotice(new Runnable() {
					@Override
					public void run() {
						refreshlayout.finishRefresh();
					}
				});
	        }
	    });
		
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
	        @Override
	        public void onLoadMore(final RefreshLayout refreshlayout) {
	        	if(hasMoreData){
	        		loadNotice(new Runnable() {
						@Override
						public void run() {
							refreshlayout.finishLoadMore();
						}
					});
	        	}else{
	        		CommonTools.showToast(AbstractSaleNoticeActivity.this,"无更多数据！");
	        		refreshlayout.finishLoadMore();
	        	}
	        }
	    });
		
		adapter = new NotifiAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * 清空已加载的公告后从第一页重新加载
	 */
	private void refreshNotice(Runnable onCompleteRunnable) {
		pageNo = 1;
		allNotifiCodes.clear();
		list.clear();
		allNotifiList.clear();
		loadNotice(onCompleteRunnable);
	}
	
	/**
	 * 加载公告信息
	 */
	protected void loadNotice(final Runnable onCompleteRunnable) {
		showProgressDialog("界面加载中...");
		NetQueryResultParser parser=new NetQueryResultParser(this);
		parser.setQuerySuccListener(new QuerySuccListener() {
			@Override
			public void doWhenSucc(QueryResultInfo resultInfo) {
				handleNotice(resultInfo);
			}
		});
		parser.setFailCallback(new FailCallback() {
			@Override
			public void doWhenFail(String errorCode, String errorMessage) {
				AbstractBasicActivity.showAlert(AbstractSaleNoticeActivity.this, null,"系统异常，请重新登录后再尝试操作！",false);
			}
		});
		parser.setOnCompleteRunnable(onCompleteRunnable);
		
	
		QueryInfo info=new QueryInfo.Builder(getNoticeQueryCode())
				.addParameter("emp_guid", BaseApplication.getUserId_2())
				.addParameter("start_date", timeView.formatStartWith("yyyyMMdd"))
				.addParameter("end_date", timeView.formatEndWith("yyyyMMdd"))
				.build();
		
		NetQueryMgr.queryList(info, parser);
	}
	
	/**
	 * 处理公告信息
	 * @param resultInfo
	 */
	protected void handleNotice(QueryResultInfo resultInfo){
		List<JSONObject> jsonList=resultInfo.fetchJsonListResult();
		if(jsonList==null){
			return ;
		}	
		List<NotificationsInfo> parsedList=new ArrayList<>();
		for (JSONObject jdata : jsonList) {	
			NotificationsInfo info=new NotificationsInfo(jdata);
			parsedList.add(info);
		}
		if(pageNo==1){
			if(curTabType==0){
				list.clear();
			}
			allNotifiList.clear();
		}
		if(parsedList.size()<pageSize){
			//无更多数据
			hasMoreData=false;
		}else{
			hasMoreData=true;
			pageNo++;
		}
		for (NotificationsInfo info : parsedList) {
			String notifi_code=info.getGuid();
			if(!allNotifiCodes.contains(notifi_code)){
				allNotifiCodes.add(notifi_code);
				if(curTabType==0){
					list.add(info);
				}
				allNotifiList.add(info);
			}
		}
		NotificationsInfo.topRanking(list);
		
		//若是搜索状态，则不直接performAction
		if (searchView.isContentEmpty()) {
			performAction();
		} else{
			searchView.setContent("");
		}
	}
	
	/**
	 * 加载未读公告信息
	 */
	private void loadUnreadNotifiList() {
		unreadNotifiCodes.clear();
		unreadNotifiList.clear();
		if(curTabType==1){
			list.clear();
		}
		
		showProgressDialog("界面加载中...");
		NetQueryResultParser parser=new NetQueryResultParser(this);
		parser.setQuerySuccListener(new QuerySuccListener() {
			@Override
			public void doWhenSucc(QueryResultInfo resultInfo) {
				handleUnreadNotice(resultInfo);
			}
		});
		parser.setFailCallback(new FailCallback() {
			@Override
			public void doWhenFail(String errorCode, String errorMessage) {
				AbstractBasicActivity.showAlert(AbstractSaleNoticeActivity.this, null,"系统异常，请重新登录后再尝试操作！",false);
			}
		});
			
		QueryInfo info=new QueryInfo.Builder(getUnreadQueryCode())
				.addParameter("emp_guid", BaseApplication.getUserId_2())
				.build();
		
		NetQueryMgr.queryList(info, parser);
	}
	
	/**
	 * 处理未读公告信息
	 * @param resultInfo
	 */
	protected void handleUnreadNotice(QueryResultInfo resultInfo){
		List<JSONObject> jsonList=resultInfo.fetchJsonListResult();
		if(jsonList==null){
			return ;
		}	
		List<NotificationsInfo> parsedList=new ArrayList<>();
		for (JSONObject jdata : jsonList) {	
			NotificationsInfo info=new NotificationsInfo(jdata);
			parsedList.add(info);
		}

		for (NotificationsInfo info : parsedList) {
			String notifi_code=info.getGuid();
			if(!unreadNotifiCodes.contains(notifi_code)){
				unreadNotifiCodes.add(notifi_code);
				unreadNotifiList.add(info);
				if(curTabType==1){
					list.add(info);
				}
			}
		}
		NotificationsInfo.topRanking(list);
		
		//若是搜索状态，则不直接performAction
		if (searchView.isContentEmpty()) {
			performAction();
		} else{
			searchView.setContent("");
		}
		
	}
	
	/**
	 * 在当前标签的公告中按标题或类型搜索
	 * @param key
	 */
	private void searchForAllNotifi(String key){
		list.clear();
		List<NotificationsInfo> nlist=new ArrayList<>();
		if(curTabType==0){
			nlist.addAll(allNotifiList);
		}else{
			nlist.addAll(unreadNotifiList);
		}
		for (NotificationsInfo item : nlist) {
			String notifi_title=item.getTitle();
			if(notifi_title!=null&&notifi_title.contains(key)){
				list.add(item);
			}else {
				String notifi_type=item.getNotice_type();
				if(notifi_type!=null&&notifi_type.contains(key)){
					list.add(item);
				}
			}
		}
		performAction();
	}
	
	/**
	 * 刷新界面
	 */
	@Override
	public void performAction(){
		updateUnreadText(unreadNotifiList.size());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 
	 * @param tabType 0:全部公告栏  1:未读公告栏
	 */
	private void switchTab(int tabType){
		curTabType = tabType;
		list.clear();
		if(tabType==0){
			list.addAll(allNotifiList);
		}else {
			list.addAll(unreadNotifiList);
		}
		performAction();
	}
	
	public class NotifiAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NotificationsInfo item = list.get(position);
			NotifyConverter converter = new NormalNotifyConverter(true, true);
			if(convertView==null){
				convertView=converter.getView(AbstractSaleNoticeActivity.this);
			}
			converter.convert(AbstractSaleNoticeActivity.this, convertView,item,position);
			return convertView;
		}
		
		public class ViewHolder{
			private View itemView;
			private SparseArray<View> views;
			private NotificationsInfo object;
			public ViewHolder(View itemView) {
				this.itemView=itemView;
				this.views=new SparseArray<>();
			}
			
			public NotificationsInfo getObject() {
				return this.object;
			}

			public View getView(int id){
				View v=views.get(id);
				if (v==null) {
					v= itemView.findViewById(id);
					views.put(id, v);
				}
				return v;
			}
			
			public ViewHolder setText(int viewId,String text){
				TextView tv = (TextView) getView(viewId);
	            if (tv != null)
	            {
	                tv.setText(text);
	            }
	            return this;
			}
			
			public void setObject(NotificationsInfo object) {
				this.object = object;
			}
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==99) {
			try {
				NotificationsInfo info=list.get(curPos);
				removeNotifi(info.getGuid());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据guid删除已读公告
	 * @param guid
	 */
	private void removeNotifi(String guid){
		for(NotificationsInfo info:allNotifiList){
			if(info.getGuid().equals(guid)){
				info.setIsread(true);
				break;
			}
		}
		
		NotificationsInfo target=null;
		for(NotificationsInfo info:unreadNotifiList){
			if(info.getGuid().equals(guid)){
				target=info;
				break;
			}
		}
		if(target!=null){
			unreadNotifiList.remove(target);
		}
		if(curTabType==1){
			list.remove(target);
		}
		
		performAction();
	}
	
	/**
	 * 设置下拉刷新和上拉加载的使用
	 * @param enabled
	 */
	private void setRefreshEnabled(boolean enabled){
		refreshLayout.setEnableRefresh(enabled);
		refreshLayout.setEnableLoadMore(enabled);
	}
	
	//更新未读信息显示的数字
	private void updateUnreadText(int num){
		if (num>0) {
			unreadTab.setText("未读公告 "+num+"条");
		}else{
			unreadTab.setText("未读公告");
		}
	}
	
	private void markAllRead(){
		showProgressDialog("请稍候...");
		StringBuilder sb=new StringBuilder();
		for(NotificationsInfo item:unreadNotifiList){
			sb.append(item.getGuid()).append(",");
		}
		if(sb.length()>0){
			sb.deleteCharAt(sb.length()-1);
			NormalNotifyConverter.postReceipt(this,true,sb.toString(),new Runnable() {
				@Override
				public void run() {
					refreshNotice(null);
					loadUnreadNotifiList();
				}
			});
		}else{
			hideProgressDialog();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NotificationsInfo noticeInfo=list.get(position);
		if(noticeInfo==null){
			return;
		}
		String url=noticeInfo.getUrl();
		if(TextUtils.isEmpty(url)){//公告链接为空
			return;
		}
		curPos=position;
		NormalNotifyConverter.postReceipt(noticeInfo);
		Intent intent=new Intent();
		intent.setAction("android.intent.action.HtmlInfoActivity");
		intent.putExtra("url", url);
		intent.putExtra("can_be_comment", noticeInfo.getCanBeComment());
		intent.putExtra("guid", noticeInfo.getGuid());
		startActivityForResult(intent, 99);
	}

	@Override
	public void leftBtnClick() {
		finishSelf();
	}

	@Override
	public void rightBtnClick() {
		CommonTools.showConfirmDialogWithButtons(this,"提示","是否全部置为已读？","是","否",false,new Runnable() {
			@Override
			public void run() {
				markAllRead();
			}
		}, null);
	}

}
