package com.lorsavio.lib.core.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.FormSelectView;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.net.utils.TrafficStatsMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.utils.DateParser;

/**
 * <p>类描述：系统设置
 */
public class SystemSettingsActivity extends BaseActivity{

	
	
	
	private FormSelectView offlineDaysView;
    private FormSelectView historyDaysView;
    private FormSelectView cacheSizeView;


	ImageView foregroundServiceCheckBox;

	ImageView cameraRotateCheckBox;


	/**
	 * Shows the keep-days dialog. flag true edits the history-data retention, false the
	 * offline-data retention; both accept only 3 to 30 days.
	 */
	final void showClearDaysDialog(final boolean flag)
	{
		//获取Dialog对象
		final AlertDialog dialog = new AlertDialog.Builder(SystemSettingsActivity.this, R.style.systemDialog).create();

		// Clearing these flags after show() lets the EditText in this AlertDialog bring up the
		// soft keyboard.
		dialog.show();
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setCanceledOnTouchOutside(false);
		InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.system_dialog_view);
		android.view.WindowManager.LayoutParams layoutParams=window.getAttributes();
		// -1 is MATCH_PARENT, so the dialog spans the full screen width.
		layoutParams.width=-1;
		window.setAttributes(layoutParams);
		//设置布局点击事件

		TextView confirmView = (TextView)window.findViewById(R.id.tv_confirm);
		TextView cancelView = (TextView)window.findViewById(R.id.tv_cancel);
		TextView tipView = (TextView)window.findViewById(R.id.tv_con);
		final EditText clearDaysEdit = (EditText)window.findViewById(R.id.clear_days);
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
				int days = DateParser.parseInt(clearDaysEdit.getText().toString());
				// Out-of-range input keeps the dialog open, so this dialog only ever stores a
				// value from 3 to 30.
				if(days < 3 || days > 30)
				{
					CommonTools.showToastWithDuration(SystemSettingsActivity.this, "输入内容只能为3-30的数字！", 2);
					return;
				}
				if (flag)
				{
					historyDaysView.setContent(String.format(getResources().getString(R.string.system_clear_days),DateParser.parseInt(clearDaysEdit.getText().toString())));
					// Key names must match the ones read in refreshDaysAndCacheSize, or the saved
					// value is never shown.
					DbEditor.INSTANCE.put("historydata_dayNumBeforeDel", DateParser.parseInt(clearDaysEdit.getText().toString()));
					DbEditor.INSTANCE.commit();
				}
				else
				{
					offlineDaysView.setContent(String.format(getResources().getString(R.string.system_clear_days),DateParser.parseInt(clearDaysEdit.getText().toString())));
					DbEditor.INSTANCE.put("offlinedata_dayNumBeforeDel", DateParser.parseInt(clearDaysEdit.getText().toString()));
					DbEditor.INSTANCE.commit();
				}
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
	 * Shows both retention settings, which default to 7 days when never saved, then the traffic
	 * delta as cache size.
	 */
	final void refreshDaysAndCacheSize()
	{
		int offlineDaysNum = DbEditor.INSTANCE.getInt("offlinedata_dayNumBeforeDel", 7);
		offlineDaysView.setContent(String.format(getResources().getString(R.string.system_clear_days),offlineDaysNum));
		
		int historyDaysNum = DbEditor.INSTANCE.getInt("historydata_dayNumBeforeDel", 7);
		historyDaysView.setContent(String.format(getResources().getString(R.string.system_clear_days),historyDaysNum));

		//清除过期的流量统计数据
		TrafficStatsMgr.clearExpiredTraffic();
		// Order matters: expired stats are cleared, current traffic is recorded, and only then is
		// the delta read for display.
		TrafficStatsMgr.recordTraffic(this, true);
		//缓存大小
		 long cacheSize = TrafficStatsMgr.getDeltaTraffic(this);
		cacheSizeView.setContent(Formatter.formatFileSize(this,cacheSize));
	}
}
