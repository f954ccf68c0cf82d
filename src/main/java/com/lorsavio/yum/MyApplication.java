/*
 * Extends the shared base startup with this app's services: network base URL, menu controllers, an
 * update check, crash reporting and push. Connectivity monitoring is registered only in the main
 * process, and the update check posts this build's version and parses the reply into UpgradeInfo.
 */
package com.lorsavio.yum;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.html.sonic.SonicMgr;
import com.lorsavio.lib.common.menu.MenuDataManager;
import com.lorsavio.lib.main.menu.CoreMenuController;
import com.lorsavio.lib.net.bean.UpgradeInfo;
import com.lorsavio.lib.net.service.ForegroundService;
import com.lorsavio.lib.net.service.NetChangeReceiver;
import com.lorsavio.lib.net.utils.FilePostLog;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.net.utils.UpgradeMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.statistic.util.StatisticMgr;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.bean.VersionUpdateReq;
import com.lorsavio.yum.menu.YumMenuController;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends BaseApplication {

    /**
     * Crash reports are uploaded only from the main process, recognised when the process name
     * equals the package name or is unknown.
     */
    private void initBugly(){
		Context context = getApplicationContext();
		String packageName = context.getPackageName();
		// 获取当前进程名
		String processName = BaseApplication.getCurProcessName(this);
		// 设置是否为上报进程
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		strategy.setUploadProcess(processName == null || processName.equals(packageName));
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID",LogUtil.debugEnabled, strategy); // 第三个参数为SDK调试模式开关
		// The user id joins app name, tenant and login user with hyphens, such as App-t1-u1, so
		// reports can be traced to an account.
		CrashReport.setUserId(getString(R.string.app_name)+"-"+getTenantId()+"-"+getLoginUserId());
	}

	@Override
	public void initBase() {
		super.initBase();
		
		NetWorkMgr.INSTANCE.getBaseUrl();
		FilePostLog.INSTANCE.disableDebug();
		
		// 服务保活类
		ForegroundService.startForegroundIfEnabled(this); // 前台进程
		SonicMgr.INSTANCE.init(this);
		MenuDataManager.register(new YumMenuController());
		MenuDataManager.register(new CoreMenuController());
		
		String currentProcessName = getCurProcessName(this);
		// Process names with a colon belong to secondary processes, so each one would otherwise
		// register its own receiver.
		if (currentProcessName != null && (!currentProcessName.contains(":"))) {
			try {
				//注册网络状态监听receiver
				NetChangeReceiver netChangeReceiver = new NetChangeReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(netChangeReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		UpgradeMgr.INSTANCE.setUpgradeAble(new UpgradeMgr.UpgradeAble() {
			@Override
			public void checkUpgrade(AbstractBasicActivity activity, NetResultParser netResultParser) {
				// Starting from an empty object means a failed bean conversion still sends a
				// request, just without version fields.
				JSONObject params = new JSONObject();
				try {
					VersionUpdateReq bean = new VersionUpdateReq();
					bean.setType(2);
					bean.setVersion(BaseApplication.getVersionName());
					params = JSON.parseObject(JSON.toJSONString(bean));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The server base comes from preferences and is an empty string when never stored.
				String platfrom_url= PrefUtils.getString(AbstractBasicApplication.app,"vivotrain_DocumentCount_url","");
				NetWorkMgr.INSTANCE.execCloudInterfaceNew(platfrom_url,
						"/jsbs-vmsg/app/version/config/query",
						params, netResultParser, true);
			}

			@Override
			public UpgradeInfo fetchUpgradeInfo(String responseStr) {
				Log.d("fetchUpgradeInfo2", responseStr);
				return JSON.parseObject(responseStr, UpgradeInfo.class);
			}
		});

		initBugly();

		// Statistics collection is switched off and push runs without debug output.
		StatisticMgr.INSTANCE.setEnabled(false);
		//极光
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

}
