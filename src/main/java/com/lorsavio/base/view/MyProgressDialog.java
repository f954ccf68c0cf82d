/*
 * A waiting dialog whose look is chosen by the waitdialog_mode string resource. Mode "2" uses an
 * icon-only layout with no dimming behind the window. Any other value uses a layout with a message
 * text and an icon. createDialog wraps construction and window setup, and the logo's frame
 * animation starts once the window gains focus.
 */
package com.lorsavio.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.base.R;

/**
 * 等待提示对话框
 */
public class MyProgressDialog extends Dialog {

	/**
	 * Null in mode "2", because that layout is never searched for a message view; setMessage then
	 * does nothing.
	 */
	private TextView messageView; // 字符串内容
	private ImageView logoView; // 进度条圖标

	public MyProgressDialog(Context context) {
		super(context);
		initViews(context);
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		initViews(context);
	}

	/**
	 * 默认拦截对话框外的触摸事件
	 * 
	 * @param context
	 * @return
	 */
	public static MyProgressDialog createDefault(Context context) {
		return createDialog(context, false);
	}

	/**
	 * 
	 * @param context
	 * @param notTouchModal
	 *            对话框外的触摸事件是否传递给后面的窗口
	 * @return
	 */
	public static MyProgressDialog createDialog(Context context,
			boolean notTouchModal) {
		// Any exception during creation is printed and null is returned, so callers must check the
		// result.
		try {
			// 创建一个Dialog
			MyProgressDialog dialog = new MyProgressDialog(context,
					R.style.MyProgressDialog);
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();
			String mode = context.getString(R.string.waitdialog_mode);
			if (window != null) {
				// 去除周边灰色
				if ("2".equals(mode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// Zero dim removes the grey shading behind the dialog, in mode "2" only.
					window.setDimAmount(0.0f);
				}

				WindowManager.LayoutParams lp = window.getAttributes();
				lp.gravity = Gravity.CENTER;
				// When this is true, touches outside the dialog go to the windows behind it
				// instead of being consumed.
				if (notTouchModal) {
					// 对话框外的触摸事件传递给后面的窗口
					lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				}
			}
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void initViews(Context context) {
		String mode = context.getString(R.string.waitdialog_mode);
		// Mode "2" selects the progressdialog layout; every other value, including a missing
		// match, selects common_toast_alert.
		if (!"2".equals(mode))
			setContentView(R.layout.common_toast_alert);
		else
			setContentView(R.layout.progressdialog);
		if (!"2".equals(mode)) {
			messageView = findViewById(R.id.toast_text);
		}
		logoView = findViewById(R.id.toast_logo);
	}

	public void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			// If the logo drawable is not an AnimationDrawable, the cast throws and the exception
			// is only printed. Starting the animation on focus means it runs once the window is
			// showing.
			if ((logoView != null) && hasFocus) {
				// 设置动画播放器对象
				AnimationDrawable animDraw = (AnimationDrawable) logoView.getDrawable();
				// 开始播放
				animDraw.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
