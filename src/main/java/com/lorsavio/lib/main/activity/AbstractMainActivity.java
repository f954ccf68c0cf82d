package com.lorsavio.lib.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.event.ConversationChangeEvent;
import com.lorsavio.lib.common.event.UnreadNumChangeEvent;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.im.ImClientCommandImpl;
import com.lorsavio.lib.im.ui.activity.UnreadNumHelper;
import com.lorsavio.lib.im.ui.fragment.ChatAllHistoryFragment;
import com.lorsavio.lib.im.utils.ImUtil;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.fragment.AboutMeNewFragment;
import com.lorsavio.lib.main.fragment.AbstractWorkFragment;
import com.lorsavio.lib.net.offline.OfflineCachingService;
import com.lorsavio.lib.net.service.AlarmMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.lib.tool.util.EventBusUtil;
import com.lorsavio.net.util.OkHttpMgr;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.PrefUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Main screen with four tabs. Each tab fragment is created on first selection and reused after
 * that, and subclasses supply the work and contacts fragments.
 */
public abstract class AbstractMainActivity extends BaseActivity implements FlowRadioGroup.OnCheckedChangeListener {
	protected Fragment messageFragment, contactsFragment, meFragment;
	protected Fragment currentFragment;
	protected TextView unreadNumView;
	protected AbstractWorkFragment workFragment;

	@Override
	protected void initStatusBar() {

	}

	/**
	 * Clears the foreground flag and unregisters from the event bus, as onDestroy does, so either
	 * exit path leaves no subscription.
	 */
	@Override
	public void finishSelf() {
		BaseApplication.setMainActivityForeground(false);
		EventBusUtil.unregister(AbstractMainActivity.this);
		super.finishSelf();
	}

	protected void exitApp() {
		BaseApplication.exitApp();
	}

	private long lastBackPressTime;

	/**
	 * 对于非客户化的工作界面，各个项目继承之后， 自定义实现自己的工作界面
	 */
	protected abstract AbstractWorkFragment createWorkFragment();

	/**
	 * 对于非客户化的通讯录界面，各个项目继承之后， 自定义实现自己的通讯录界面
	 */
	protected abstract Fragment createContactsFragment();

	/**
	 * 切换到非工作台界面，如果某些UI事情需要处理，各个项目的子界面， 可通过重写这个回调函数，来自定义ui事情
	 */
	protected void onNonWorkTabSelected() {}

	/**
	 * 切换到我的界面，如果某些UI事情需要处理，各个项目的子界面， 可通过重写这个回调函数，来自定义ui事情
	 */
	protected void onMeTabSelected() {}

	/**
	 * 对于通用的我的界面，各个项目可继承自己的供继承
	 */
	protected Fragment createMeFragment() {
		return new AboutMeNewFragment();
	}

	/**
	 * 对于通用的聊天界面，各个项目可继承供继承
	 */
	protected Fragment createChatFragment() {
		return new ChatAllHistoryFragment();
	}

	/**
	 * Order matters: the badge view is looked up before the work tab is checked and before the
	 * first unread refresh, because onEventMainThread writes to it.
	 */
	protected void initViews() {
		EventBusUtil.register(this);
		AlarmMgr.start(this);
		OfflineCachingService.start(this, false);
		FlowRadioGroup frg = findViewById(R.id.radiogroup);
		unreadNumView = findViewById(R.id.unread_msg_number);
		// The listener is attached before check(), so the initial selection of the work tab also
		// goes through switchTab.
		frg.setOnCheckedChangeListener(this);
		frg.check(R.id.radio_work);
		UnreadNumHelper.refreshUnreadNum(new UnreadNumChangeEvent());
		RelativeLayout messageTabLayout = findViewById(R.id.massge_layout1);
		// When IM is disabled, the message tab's layout is removed from view.
		if(ImUtil.isImDisabled()) {
			messageTabLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换到各个tab
	 */
	protected void switchTab(int checkedId) {
		// Each branch makes the chosen fragment current and creates it only on first use. If a
		// factory method returns null, currentFragment stays null, which the next switch and
		// onActivityResult both tolerate.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (checkedId == R.id.radio_massge) {
			if (currentFragment != null) {
				ft.hide(currentFragment);
			}

			if (messageFragment == null) {
				messageFragment = createChatFragment();
				if (messageFragment != null) {
					ft.add(R.id.frament, messageFragment, "message");
				}
			} else {
				ft.show(messageFragment);
			}
			ft.commit();
			currentFragment = messageFragment;
			onNonWorkTabSelected();
		} else if (checkedId == R.id.radio_work) {
			if (currentFragment != null) {
				ft.hide(currentFragment);
			}

			if (workFragment == null) {
				workFragment = createWorkFragment();
				if (workFragment != null) {
					ft.add(R.id.frament, workFragment, "work");
				}
			} else {
				ft.show(workFragment);
			}
			ft.commit();
			currentFragment = workFragment;
			// createWorkFragment may return null, so onSelected runs only when a work fragment
			// exists.
			if (currentFragment != null) {
				workFragment.setupWithActivity(this);
			}
		} else if (checkedId == R.id.radio_contacts) {
			if (currentFragment != null) {
				ft.hide(currentFragment);
			}

			if (contactsFragment == null) {
				contactsFragment = createContactsFragment();
				if (contactsFragment != null) {
					ft.add(R.id.frament, contactsFragment, "contacts");
				}
			} else {
				ft.show(contactsFragment);
			}
			ft.commit();
			currentFragment = contactsFragment;
			onNonWorkTabSelected();
		} else if (checkedId == R.id.radio_me) {
			if (currentFragment != null) {
				ft.hide(currentFragment);
			}

			if (meFragment == null) {
				meFragment = createMeFragment();
				if (meFragment != null) {
					ft.add(R.id.frament, meFragment, "me");
				}
			} else {
				ft.show(meFragment);
			}
			ft.commit();
			currentFragment = meFragment;
			onMeTabSelected();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCheckedChanged(FlowRadioGroup group, int checkId) {
		switchTab(checkId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// After a configuration change the restored tab fragments are reused, so switchTab shows
		// or hides them instead of adding new ones over them.
		if (savedInstanceState != null) {
			messageFragment = getSupportFragmentManager().findFragmentByTag("message");
			workFragment = (AbstractWorkFragment) getSupportFragmentManager().findFragmentByTag("work");
			contactsFragment = getSupportFragmentManager().findFragmentByTag("contacts");
			meFragment = getSupportFragmentManager().findFragmentByTag("me");
			for (Fragment restored : new Fragment[]{messageFragment, workFragment, contactsFragment, meFragment}) {
				if (restored != null && !restored.isHidden()) {
					currentFragment = restored;
				}
			}
		}
		initViews();
		initData();
	}

	/**
	 * 界面初始化之后的数据处理，各个项目可重写
	 */
	protected void initData() {
	}

	@Override
	protected void onDestroy() {
		BaseApplication.setMainActivityForeground(false);
		EventBusUtil.unregister(this);
		super.onDestroy();
	}

	/**
	 * A negative count means none was supplied, so the stored count is read instead. Zero or less
	 * hides the badge, and above 99 shows "99+": 150 gives "99+", 7 gives "7".
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UnreadNumChangeEvent event) {
		LogUtil.info("MainActivity", "onEventMainThread:UnreadNumChangeEvent");
		int num = event.getUnreadNum();
		if (num < 0) {
			num = UnreadNumHelper.getUnreadNum();
		}
		if (num > 0) {
			unreadNumView.setVisibility(View.VISIBLE);
			if (num > 99) {
				unreadNumView.setText("99+");
			} else {
				unreadNumView.setText(String.valueOf(num));
			}
		} else {
			unreadNumView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. If the project string is "true", the app moves to the home
		// screen and keeps running. Otherwise a second press within 1500 ms exits: presses 1.0 s
		// apart exit, while 2.0 s apart only show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//返回键
			if ("true".equals(getString(R.string.project_keepalive_exit))) {
				// 回到桌面，应用留在后台运行
				BaseApplication.setMainActivityForeground(false);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			} else {
				if (SystemClock.elapsedRealtime() - lastBackPressTime > 1500) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					lastBackPressTime = SystemClock.elapsedRealtime();
				} else {
					exitApp();
				}

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reports online status every 290000 ms (4 min 50 s) while the chain runs. The next message is
	 * queued before the upload starts, so a failed request does not stop the repeats.
	 */
	private Handler onlineHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull @NotNull Message msg) {
			super.handleMessage(msg);
			Log.d("onlineHandle", "onlineHandle");

			onlineHandler.sendEmptyMessageDelayed(111, 290000);
			uploadOnlineStatus();
		}
	};

	//上报在线状态
	private void uploadOnlineStatus() {
		String url = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "") + "/jsbs-vmsg/employee/activeOnline/" + DbEditor.INSTANCE.getString("userGuid", "");
		OkHttpMgr.getInstance().request(url, new OkHttpMgr.ResultCallback() {
			@Override
			public void onFailure(Integer responseCode) {
				Log.d("onlineHandle", "uploadUserOnline onFailure");
			}

			@Override
			public void onSuccess(String msg) {
				Log.d("onlineHandle", "uploadUserOnline onSuccess");
			}
		}, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseApplication.setMainActivityForeground(true);
		// Until IM is initialised a loading dialog is shown. The callback hides it and posts
		// ConversationChangeEvent for subscribers.
		if (!ImUtil.isImInited()) {
			showLoading("加载数据中...");
			ImClientCommandImpl.getInstance().onSyncTimeout(this, ClockUtil.getCurrentTime(), 200, new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					EventBusUtil.post(new ConversationChangeEvent());
				}
			});
		}
		// Any pending 111 message is removed first, so repeated resumes keep a single report chain
		// instead of stacking several.
		if (onlineHandler.hasMessages(111)) {
			onlineHandler.removeMessages(111);
		}
		onlineHandler.sendEmptyMessage(111);
	}
}
