/*
 * Turns the outcome of a network request into UI effects on the given Context: it dismisses the
 * progress dialog, shows toasts or alerts, and calls whichever callbacks were set. Each handler
 * first returns early if the owning lifecycle is destroyed, unless ignoreDestroyed is set, then
 * does its work and runs the finish and complete runnables; onSucc runs only completeRunnable and
 * onSuccNew runs neither. Every handler catches and prints exceptions, so a failing callback does
 * not reach the caller. The many alias setters write the same few fields.
 */
package com.lorsavio.net.handle;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.util.CommonTools;

public class NetResultParser implements ResultListener
{
	/**
	 * Also used as the lifecycle owner when it implements LifecycleOwner; otherwise lifecycleOwner
	 * stays null and the destroyed check is always false.
	 */
	protected Context context;
	protected SuccessCallback successCallback,successNewCallback;
	protected FailCallback failCallback,failDialogCallback;
	protected TimeoutCallback timeoutCallback;
	/**
	 * finishRunnable runs after break, failure, offline and timeout but not after success;
	 * completeRunnable runs after all of these plus onSucc.
	 */
	protected Runnable offlineRunnable,finishRunnable,completeRunnable;
	// ignoreDestroyed为true时，页面销毁后仍然处理回调
	protected boolean keepLoading,showResultMessage=true,offlineDialogFlag=false,ignoreDestroyed;
	protected LifecycleOwner lifecycleOwner;
	/**
	 * Default alert text for timeouts when no timeout callback is set.
	 */
	protected String netErrorMessage="网络连接失败，请检查网络是否可用！";
	public NetResultParser(Context context)
	{
		this.context=context;
		if(context instanceof LifecycleOwner)
			lifecycleOwner=(LifecycleOwner)context;
	}
	public boolean isActivityDestroyed()
	{
		// False when there is no lifecycle owner or ignoreDestroyed is true, so the handlers then
		// always run.
		return lifecycleOwner!=null&&!ignoreDestroyed&&lifecycleOwner.getLifecycle().getCurrentState()==Lifecycle.State.DESTROYED;
	}
	public void setShowResultMessage(boolean show)
	{
		showResultMessage=show;
	}
	
	public void setOnCompleteRunnable(Runnable runnable)
	{
		completeRunnable=runnable;
	}
	
	/**
	 * 设置弹出提示消息由用户处理，非系统提示消息时使用
	 */
	public void setFailDialogCallback(FailCallback callback)
	{
		failDialogCallback=callback;
	}
	
	/**
	 * 设置错误提示消息用户自己处理,系统不会显示弹框
	 */
	public void setFailCallback(FailCallback callback)
	{
		failCallback=callback;
	}
	
	/**
	 * 是否关闭等待提示框,true表示由用户手动调用
	 */
	public void setKeepLoading(boolean keepLoading)
	{
		this.keepLoading=keepLoading;
	}
	
	public void setOfflineRunnable(Runnable runnable)
	{
		offlineRunnable=runnable;
	}
	
	
	/**
	 * 设置成功回调函数，由用户去实现
	 */
	public void setSuccessCallback(SuccessCallback callback)
	{
		successCallback=callback;
	}
	
	public void setSuccessNewCallback(SuccessCallback callback)
	{
		successNewCallback=callback;
	}
	
	/**
	 * 设置超时的回调函数
	 */
	public void setTimeoutCallback(TimeoutCallback callback)
	{
		timeoutCallback=callback;
	}
	
	public void setOnFinishRunnable(Runnable runnable)
	{
		finishRunnable=runnable;
	}

	public void setSuccessHandler(SuccessCallback callback){setSuccessCallback(callback);}
	public void setRawResponseCallback(SuccessCallback callback){setSuccessCallback(callback);}
	public void setDataHandler(SuccessCallback callback){setSuccessNewCallback(callback);}
	public void setFailHandler(FailCallback callback){setFailCallback(callback);}
	public void setFinishHandler(Runnable runnable){setOnCompleteRunnable(runnable);}
	public void setFinishAction(Runnable runnable){setOnCompleteRunnable(runnable);}
	public void setFinishCallback(Runnable runnable){setOnCompleteRunnable(runnable);}
	public void setFinishRunnable(Runnable runnable){setOnCompleteRunnable(runnable);}
	/**
	 * Inverts the flag: autoDismiss true means keepLoading false, so onSucc dismisses the dialog.
	 */
	public void setAutoDismissDialog(boolean autoDismiss){setKeepLoading(!autoDismiss);}
	
	private void showOfflineDialog()
	{
		AbstractBasicActivity.dismissProgressDialog(context);
		// Nothing in this class sets offlineDialogFlag, so it is passed as false unless a subclass
		// changes it.
		AbstractBasicActivity.showAlertWithAction(context, null, "数据已进入离线库,有网时会自动提交,可在系统设置->离线缓存中查看数据", offlineDialogFlag, offlineRunnable);
	}

	@Override
	public void onBreak(String errCode, String message) {
		try {
			// A break only closes the dialog and runs the finish and complete runnables; it shows
			// no message.
			if(isActivityDestroyed())return;
			AbstractBasicActivity.dismissProgressDialog(context);
			if (finishRunnable != null)
				finishRunnable.run();
			if (completeRunnable != null)
				completeRunnable.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFail(final String errorCode,final String message) {
		try {

			if(isActivityDestroyed())return;
			// A custom fail callback replaces any alert, and the dialog is dismissed only after
			// that callback returns.
			if (failCallback != null) {
				failCallback.doWhenFail(errorCode, message);
				AbstractBasicActivity.dismissProgressDialog(context);
			}
			else {
				AbstractBasicActivity.dismissProgressDialog(context);
				if (showResultMessage) {
					// An empty message is replaced by a generic fallback so the alert never shows
					// blank text.
					String shownMessage = TextUtils.isEmpty(message) ? "系统异常，请重新登录后再尝试操作！" : message;						
					if (failDialogCallback == null) {
						// Error code "1" shows a confirm dialog and any other code, null included,
						// a plain alert.
						if (TextUtils.equals(errorCode, "1"))
							AbstractBasicActivity.showConfirm(context, null,shownMessage, false);
						else
							AbstractBasicActivity.showAlert(context, null, shownMessage, false);
					} else
						AbstractBasicActivity.showAlertWithAction(context, null, shownMessage, false, new Runnable() {
							@Override
							public void run() {
								failDialogCallback.doWhenFail(errorCode, message);
							}
						});
				}
			}
			if (finishRunnable != null)
				finishRunnable.run();
			if (completeRunnable != null)
				completeRunnable.run();
		} catch (Exception e) {
			e.printStackTrace();
			
		}

	}

	@Override
	public void onOffline(boolean showDialog) {
		try {
			if(isActivityDestroyed())return;
			AbstractBasicActivity.dismissProgressDialog(context);
			// The offline dialog, which is handed offlineRunnable, appears only when both flags
			// are true; otherwise offlineRunnable runs directly here.
			if(showDialog&&showResultMessage)
			   showOfflineDialog();
			else
			{
				if (offlineRunnable != null)
					offlineRunnable.run();
			}
			if (finishRunnable != null)
				finishRunnable.run();
			if (completeRunnable != null)
				completeRunnable.run();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
	}

	@Override
	public void onSucc(String data) {
		
		try {
			if(isActivityDestroyed())return;
			// Without a success callback and with messages shown, a toast appears and the activity
			// is finished; with messages off, only the dialog handling below happens.
			if (successCallback == null) {
				if (showResultMessage) {
					CommonTools.showToastWithDuration(context, "操作成功。", Toast.LENGTH_LONG);
					AbstractBasicActivity.finishActivity(context);//成功自动关闭
				}
			}
			else
			{
				successCallback.doWhenSucc(data);
			}
			
			// completeRunnable runs before the dialog is dismissed, and the dismissal is skipped
			// when keepLoading is true, leaving the caller to close it.
			if (completeRunnable != null)
				completeRunnable.run();
			if (!keepLoading)
				AbstractBasicActivity.dismissProgressDialog(context);
		} catch (Exception e) {
			e.printStackTrace();
			
		}

	}
	@Override
	public void onSuccNew(String data) {
		
		try {
			if(isActivityDestroyed())return;
			// Only the data handler is called; the progress dialog and the runnables are left
			// untouched.
			if (successNewCallback != null) {
				successNewCallback.doWhenSucc(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}

	}
	@Override
	public void onTimeout() {
		try {
			if(isActivityDestroyed())return;
			// Same order as onFail: a custom timeout callback suppresses the network-error alert.
			if(timeoutCallback!=null)
			{
				timeoutCallback.doWhenTimeout();
				AbstractBasicActivity.dismissProgressDialog(context);
			}
			else {
				AbstractBasicActivity.dismissProgressDialog(context);
				if (showResultMessage) {
					AbstractBasicActivity.showAlert(context, null, netErrorMessage, false);
				}
			}
			if (finishRunnable != null)
				finishRunnable.run();
			if (completeRunnable != null)
				completeRunnable.run();
		} catch (Exception e) {
			e.printStackTrace();
			
		}

	}

}
