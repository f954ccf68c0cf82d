/*
 * Launches the shared form screen for the clock-in form. start fixes the form GUID, sets the type
 * extra to 3, hides the title bar, shows the return code and starts without a request code. The
 * top bar's right button labelled "记录" opens PassingAttendanceClockInListActivity.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.form.activity.CommonFormActivity;
import com.lorsavio.form.view.contract.DualButtonListener;
import com.lorsavio.form.view.contract.FormTopBar;
import com.lorsavio.lib.component.view.TopBar;

public class PassingAttendanceClockInActivity extends CommonFormActivity {
	/**
	 * PassingAttendanceClockInListActivity queries records with the same literal, so the two
	 * strings must stay equal.
	 */
	private static final String CLOCKIN_FORM_GUID = "996BCB23A18BCA74E050840A063968FF";
	
	public static void start(Activity activity,String title) {
		startWithOptions(activity, title, CLOCKIN_FORM_GUID, null, null,null, false,true);
	}
	
	/**
	 * A null requestCode starts the screen without a result; any other value uses
	 * startActivityForResult. EXTRA_OLD_DATA is added only when data is non-null.
	 */
	public static void startWithOptions(Activity activity, String title, String formGuid, JSONObject data, Integer requestCode, String formName, boolean showTitlebar,boolean showRetCode) {
		Intent intent = new Intent(activity, PassingAttendanceClockInActivity.class);
		intent.putExtra("EXTRA_TITLE", title);
		intent.putExtra("param", formGuid);
		intent.putExtra("EXTRA_TYPE", 3);
		if (data != null) {
			intent.putExtra(EXTRA_OLD_DATA, data.toJSONString());
		}
		intent.putExtra(EXTRA_FORM_NAME, formName);
		intent.putExtra(EXTRA_SHOW_TITLE_BAR, showTitlebar);
		intent.putExtra(EXTRA_SHOW_RET_CODE, showRetCode);
		if (requestCode == null) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void initTopBar(FormTopBar topBar) {
		// Only a TopBar gets the right-hand text; other FormTopBar kinds still get the title and
		// both click handlers.
		if (topBar instanceof TopBar) {
			((TopBar)topBar).setRightText("记录");;
		}
		topBar.setTitle(title);
		topBar.setFormTopBarClickListener(new DualButtonListener() {
			
			@Override
			public void leftBtnClick() {
				finishSelf();
			}
			
			@Override
			public void rightBtnClick() {
				// The list is opened without a "param" extra, so it runs in clock-in mode (kqMode
				// false).
				Intent intent = new Intent(PassingAttendanceClockInActivity.this, PassingAttendanceClockInListActivity.class);
				startActivity(intent);
			}
		});
	}
}
