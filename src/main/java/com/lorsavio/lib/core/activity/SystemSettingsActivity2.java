/*
 * Second settings screen wired up in onCreate: five rows share this activity as click listener and
 * are told apart by view id, a voice-broadcast switch is saved in the private "data"
 * SharedPreferences, and the app version is shown. Logout goes through a full-screen confirmation
 * popup, then RegUtils.logout, whose callback returns to login with the stored user code. The
 * status bar colour is set only on the first onResume.
 */
package com.lorsavio.lib.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.MyWebViewAcitivity;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.main.activity.WaitActivity;
import com.lorsavio.lib.net.utils.RegUtils;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统设置
 *
 */
public class SystemSettingsActivity2 extends BaseActivity implements View.OnClickListener{

	private ImageButton backButton;
	private LinearLayout privacyLayout;
	private RelativeLayout modifyPwdLayout;
	private RelativeLayout basedataLayout;
	private RelativeLayout aboutAppLayout;
	private RelativeLayout logoutLayout;
	private TextView versionView;
	private CheckBox voiceBroadcastCheckBox;

	/**
	 * Stays true until the first onResume has set the status bar colour.
	 */
	private boolean firstResume=true;

	// 保存是否开启语音播报数据
	private SharedPreferences preferences;
	/**
	 * Created once in onCreate and reused by the switch listener for every change.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * 弹出登出框
	 */
	private void showLogoutPopup(){

		// Inflated without a parent, so the layout's root params are ignored and the PopupWindow
		// size given below applies.
		View dialogLayoutView = LayoutInflater.from(SystemSettingsActivity2.this).inflate(R.layout.logout_layout, null);
		// MATCH_PARENT in both directions makes the popup cover the whole window.
		final PopupWindow pop = new PopupWindow(dialogLayoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TextView cancelBtn = dialogLayoutView.findViewById(R.id.update_cancel);
		TextView commitBtn = dialogLayoutView.findViewById(R.id.update_commit);


		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// Read before logout and captured by the callback, so the value handed to the
				// login screen is the one stored at confirm time.
				final String usercode = DbEditor.INSTANCE.getString("userCode", "");
				RegUtils.logout(SystemSettingsActivity2.this,new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("usercode", usercode);
						LoginUtil.backToLogin(SystemSettingsActivity2.this, true, params);
					}
				});
			}
		});

		// 需要设置一下此参数，点击外边可消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		//设置点击窗口外边窗口消失
		pop.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		pop.setFocusable(true);
		// Turning clipping off lets the popup window extend past the screen edges instead of being
		// clipped to them.
		pop.setClippingEnabled(false);
		// Replaces the BitmapDrawable set above, so the popup ends up with no background drawable.
		pop.setBackgroundDrawable(null);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// 显示窗口
		pop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

	}

	@Override
	public void onClick(View v) {
		// The five rows registered in onCreate share this method; a click on any other id falls
		// through every branch and does nothing.
		if (v.getId() == R.id.yinsi_layout) {
			//隐私政策
			Intent privacyIntent = new Intent(SystemSettingsActivity2.this,MyWebViewAcitivity.class);
			privacyIntent.putExtra("title","隐私政策");
			privacyIntent.putExtra("url","https://app.example/privacy.html");
			startActivity(privacyIntent);

		} else if (v.getId() == R.id.modifyPwd_layout) {
			// 修改密码
			startActivity(new Intent(SystemSettingsActivity2.this, ModifyPwdActivity.class));

		} else if (v.getId() == R.id.basedata_layout) {
			// 基础数据
			showProgressDialog("更新数据中...");
			// The callback runs when the update finishes and closes the progress dialog opened
			// just before the call.
			WaitActivity.updateAllData(SystemSettingsActivity2.this, true, true, new Runnable() {
				@Override
				public void run() {
					dismissProgressDialog();
					Toast.makeText(SystemSettingsActivity2.this, "更新完成", Toast.LENGTH_SHORT).show();
				}
			});

		} else if (v.getId() == R.id.aboutapp_layout) {
			// 关于
			startActivity(new Intent("com.lorsavio.lib.core.activity.SystemAboutActivity"));

		} else if (v.getId() == R.id.loginout_layout) {
			// 退出登录
			showLogoutPopup();

		}
	}

	/**
	 * Lint is silenced because the editor is created here but committed later, inside the switch
	 * listener.
	 */
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_settings_activity2);
		// root_layout comes from the com.lorsavio.lib.main R class, so the
		// system_settings_activity2 layout must contain a view with that id.
		WatermarkUtil.applyPlainWatermark(this, findViewById(com.lorsavio.lib.main.R.id.root_layout), -854790);
		backButton = findViewById(R.id.backBtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		privacyLayout = findViewById(R.id.yinsi_layout);
		modifyPwdLayout = findViewById(R.id.modifyPwd_layout);
		basedataLayout = findViewById(R.id.basedata_layout);
		aboutAppLayout = findViewById(R.id.aboutapp_layout);
		logoutLayout = findViewById(R.id.loginout_layout);

		//是否开启语音播报，默认是开启
		voiceBroadcastCheckBox = findViewById(R.id.voice_broadcast_on_off_btn);
		// voice_on_off defaults to true, so voice broadcast counts as on until the user turns it
		// off.
		preferences = getSharedPreferences("data",MODE_PRIVATE);
		boolean voiceOn = preferences.getBoolean("voice_on_off",true);
		voiceBroadcastCheckBox.setChecked(voiceOn);
		editor = preferences.edit();
		voiceBroadcastCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Every toggle is written at once with commit, so the setting survives even if
					// the screen is closed right after.
					editor.putBoolean("voice_on_off",isChecked);
					editor.commit();
			}
		});

		//监听
		privacyLayout.setOnClickListener(this);
		modifyPwdLayout.setOnClickListener(this);
		basedataLayout.setOnClickListener(this);
		aboutAppLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		// 版本号
		versionView = findViewById(R.id.version_tv);
		versionView.setText(CommonTools.getVersionName(this));

	}
	@Override
	protected void onResume() {
		super.onResume();
		// firstResume turns false after the first run, so later resumes leave the status bar
		// colour alone.
		if (firstResume){
			StatusBarUtils.setStatusBarColor(this, com.lorsavio.base.R.color.bar_white);
			firstResume=false;
		}
	}
}
