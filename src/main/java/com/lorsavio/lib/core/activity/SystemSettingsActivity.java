/*
 * Settings screen that shows how many days offline and history data are kept and a traffic-based
 * cache size, and routes clicks to other screens. Day values live in DbEditor under
 * offlinedata_dayNumBeforeDel and historydata_dayNumBeforeDel: refreshDaysAndCacheSize reads them
 * into the labels, and showClearDaysDialog validates new input, writes it back and updates the
 * same labels. The nested listeners and Runnables each keep a reference to the activity and
 * forward into it, so they work only while it exists. The view fields must be assigned before
 * either method runs, since both dereference them.
 */
package com.lorsavio.lib.core.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.disturb.NotDisturbSettingActivity;
import com.lorsavio.lib.component.activity.SimpleNaviWebViewActivity;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.FormSelectView;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.main.activity.WaitActivity;
import com.lorsavio.lib.net.utils.TrafficStatsMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.utils.DateParser;

/**
 * <p>类描述：系统设置
 */
public class SystemSettingsActivity extends BaseActivity{

	
	
	
	/**
	 * Offline-data retention label; written by refreshDaysAndCacheSize from storage and by the
	 * days dialog after a valid entry.
	 */
	private FormSelectView offlineDaysView;
    /**
     * History-data retention label, updated the same two ways as the offline label.
     */
    private FormSelectView historyDaysView;
    /**
     * Shows the formatted byte count from TrafficStatsMgr.getDeltaTraffic.
     */
    private FormSelectView cacheSizeView;


	/**
	 * Package-private so the separate toggle handler class can swap its checked and unchecked
	 * images.
	 */
	ImageView foregroundServiceCheckBox;

	/**
	 * Package-private for the camera-rotation toggle handler, which swaps its image on each click.
	 */
	ImageView cameraRotateCheckBox;


	/**
	 * flag selects the target: true edits history-data days, false edits offline-data days; both
	 * share one dialog layout and one 3 to 30 range.
	 */
	final void showClearDaysDialog(final boolean flag)
	{
		//获取Dialog对象
		final AlertDialog dialog = new AlertDialog.Builder(SystemSettingsActivity.this, R.style.systemDialog).create();

		// The dialog is shown before its window is customised, so the custom content view set
		// below is applied to a window that already exists.
		dialog.show();
		// Clearing these flags lets the soft keyboard reach the EditText in the custom layout,
		// which an AlertDialog would otherwise keep from the input method.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Only a valid confirm or cancel closes the dialog, so a stray touch outside can't drop a
		// half-typed number.
		dialog.setCanceledOnTouchOutside(false);
		InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.system_dialog_view);
		android.view.WindowManager.LayoutParams layoutParams=window.getAttributes();
		// -1 is MATCH_PARENT, stretching the dialog to the full window width.
		layoutParams.width=-1;
		window.setAttributes(layoutParams);
		//设置布局点击事件

		TextView confirmView = window.findViewById(R.id.tv_confirm);
		TextView cancelView = window.findViewById(R.id.tv_cancel);
		TextView tipView = window.findViewById(R.id.tv_con);
		final EditText clearDaysEdit = window.findViewById(R.id.clear_days);
		clearDaysEdit.setFocusable(true);
		if (flag)
		{
			tipView.setText("请输入保存天数，只能为3-30的数字");
		}
		else
		{
			tipView.setText("请输入保存天数，只能为3-30的数字");
		}
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The parsed number is range-checked before anything is stored: 2 or 31 shows a
				// toast and returns, 7 passes on.
				int days = DateParser.parseInt(clearDaysEdit.getText().toString());
				if(days < 3 || days > 30)
				{
					CommonTools.showToastWithDuration(SystemSettingsActivity.this, "输入内容只能为3-30的数字！", 2);
					return;
				}
				if (flag)
				{
					// The text is parsed again for both the label and the stored value; entering
					// 10 shows 10 days and stores 10 under historydata_dayNumBeforeDel, which
					// refreshDaysAndCacheSize reads back.
					historyDaysView.setContent(String.format(getResources().getString(R.string.system_clear_days),DateParser.parseInt(clearDaysEdit.getText().toString())));
					DbEditor.INSTANCE.put("historydata_dayNumBeforeDel", DateParser.parseInt(clearDaysEdit.getText().toString()));
					DbEditor.INSTANCE.commit();
				}
				else
				{
					offlineDaysView.setContent(String.format(getResources().getString(R.string.system_clear_days),DateParser.parseInt(clearDaysEdit.getText().toString())));
					DbEditor.INSTANCE.put("offlinedata_dayNumBeforeDel", DateParser.parseInt(clearDaysEdit.getText().toString()));
					DbEditor.INSTANCE.commit();
				}
				// Reached only after a valid entry; out-of-range input returned above and leaves
				// the dialog open for another try.
				dialog.dismiss();
			}
		});
		 cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Fills both day labels from storage, using 7 when a key was never set, then updates traffic
	 * records and shows the cache size.
	 */
	final void refreshDaysAndCacheSize()
	{
		int offlineDaysNum = DbEditor.INSTANCE.getInt("offlinedata_dayNumBeforeDel", 7);
		offlineDaysView.setContent(String.format(getResources().getString(R.string.system_clear_days),offlineDaysNum));
		
		int historyDaysNum = DbEditor.INSTANCE.getInt("historydata_dayNumBeforeDel", 7);
		historyDaysView.setContent(String.format(getResources().getString(R.string.system_clear_days),historyDaysNum));

		//清除过期的流量统计数据
		TrafficStatsMgr.clearExpiredTraffic();
		TrafficStatsMgr.recordTraffic(this, true);
		//缓存大小
		 long cacheSize = TrafficStatsMgr.getDeltaTraffic(this);
		cacheSizeView.setContent(Formatter.formatFileSize(this,cacheSize));
	}

    /**
     * Runnable wrapper so refreshDaysAndCacheSize can be handed off and run later against the
     * activity.
     */
    static class DaysAndCacheSizeRefresher implements Runnable {
        final SystemSettingsActivity activity;

        DaysAndCacheSizeRefresher(SystemSettingsActivity systemSettingsActivity) {
            this.activity = systemSettingsActivity;
        }

        @Override
        public void run() {
            this.activity.refreshDaysAndCacheSize();
        }
    }

    /**
     * Title-bar callbacks: the left button closes the screen through finishSelf, and the right
     * button does nothing.
     */
    static class TitleBarButtonListener implements ButtonClickListener {
        final SystemSettingsActivity activity;

        TitleBarButtonListener(SystemSettingsActivity systemSettingsActivity) {
            this.activity = systemSettingsActivity;
        }

        @Override
        public void leftBtnClick() {
        		this.activity.finishSelf();
        }

        @Override
        public void rightBtnClick() {
        }
    }

    /**
     * Opens the privacy policy page in SimpleNaviWebViewActivity.
     */
    static class PrivacyPolicyClickListener extends NoDoubleClickListener {
        final SystemSettingsActivity activity;

        PrivacyPolicyClickListener(SystemSettingsActivity systemSettingsActivity) {
            this.activity = systemSettingsActivity;
        }

        @Override
        public void onNoDoubleClick(View v) {
            SimpleNaviWebViewActivity.launch(this.activity, "https://app.example/privacy.html");
        }
    }

    static class ModifyPwdClickListener extends NoDoubleClickListener {
        final SystemSettingsActivity activity;

        ModifyPwdClickListener(SystemSettingsActivity systemSettingsActivity) {
            this.activity = systemSettingsActivity;
        }

        @Override
        public void onNoDoubleClick(View v) {
            Intent intent = new Intent(this.activity, ModifyPwdActivity.class);
            this.activity.startActivity(intent);
        }
    }

    static class EncryptLockTypeSetClickListener extends NoDoubleClickListener {
        final SystemSettingsActivity activity;

        EncryptLockTypeSetClickListener(SystemSettingsActivity systemSettingsActivity) {
            this.activity = systemSettingsActivity;
        }

        @Override
        public void onNoDoubleClick(View v) {
            // Started by action string rather than class, so it resolves only if some installed
            // activity declares this action in an intent filter.
            Intent intent = new Intent("com.lorsavio.lib.main.activity.EncryptLockTypeSetActivity");
            this.activity.startActivity(intent);
        }
    }

    static class UpdateAllDataClickListener extends NoDoubleClickListener {
        final SystemSettingsActivity activity;

        UpdateAllDataClickListener(SystemSettingsActivity systemSettingsActivity) {
            this.activity = systemSettingsActivity;
        }

        @Override
        public void onNoDoubleClick(View v) {
            // The progress dialog opens before the full data update starts;
            // UpdateAllDataFinishedRunnable closes it when the update finishes.
            this.activity.showProgressDialog("\u66f4\u65b0\u6570\u636e\u4e2d...");
            WaitActivity.updateAllData(this.activity, true, true, new UpdateAllDataFinishedRunnable(this));
        }
    }

    /**
     * Reaches the activity through the click listener that created it, rather than holding the
     * activity directly.
     */
    static class UpdateAllDataFinishedRunnable implements Runnable {
        final UpdateAllDataClickListener clickListener;

        UpdateAllDataFinishedRunnable(UpdateAllDataClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void run() {
            this.clickListener.activity.dismissProgressDialog();
            this.clickListener.activity.showToast("\u66f4\u65b0\u5b8c\u6210");
        }
    }

    static class MenuUpdateClickListener extends NoDoubleClickListener {
        final SystemSettingsActivity activity;

        MenuUpdateClickListener(SystemSettingsActivity systemSettingsActivity) {
            this.activity = systemSettingsActivity;
        }

        @Override
        public void onNoDoubleClick(View v) {
            // Also started by action string, so it needs a matching intent filter to resolve.
            Intent intent = new Intent("com.lorsavio.lib.main.activity.MenuUpdataActivity");
            this.activity.startActivity(intent);
        }
    }

    /**
     * Opens the days dialog in offline mode, which is flag false.
     */
    static class OfflineDaysClickListener extends NoDoubleClickListener {
        final SystemSettingsActivity activity;

        OfflineDaysClickListener(SystemSettingsActivity systemSettingsActivity) {
            this.activity = systemSettingsActivity;
        }

        @Override
        public void onNoDoubleClick(View v) {
            this.activity.showClearDaysDialog(false);
        }
    }

    /**
     * Opens the days dialog in history mode, which is flag true.
     */
    static class HistoryDaysClickListener extends NoDoubleClickListener {
        final SystemSettingsActivity activity;

        HistoryDaysClickListener(SystemSettingsActivity systemSettingsActivity) {
            this.activity = systemSettingsActivity;
        }

        @Override
        public void onNoDoubleClick(View v) {
            this.activity.showClearDaysDialog(true);
        }
    }

    /**
     * Opens the do-not-disturb settings screen, passing a title string and the number as given.
     */
    static class NotDisturbSettingClickListener extends NoDoubleClickListener {
        final SystemSettingsActivity activity;

        NotDisturbSettingClickListener(SystemSettingsActivity systemSettingsActivity) {
            this.activity = systemSettingsActivity;
        }

        @Override
        public void onNoDoubleClick(View v) {
            NotDisturbSettingActivity.launch(this.activity, "\u6d88\u606f\u514d\u6253\u6270\u8bbe\u7f6e", 999);
        }
    }
}
