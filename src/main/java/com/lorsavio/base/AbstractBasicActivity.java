/*
 * Base activity that registers each instance with the shared MyActivityManager stack on create and
 * unregisters it on close or destroy. It also offers one lazily created progress dialog, plus
 * static and instance shortcuts for toasts and dialogs. Closing through finishSelf or the back key
 * pops the stack and plays the right-slide exit transition. The first resume sets the status bar
 * color, then calls a hook that subclasses can use to adjust it.
 */
package com.lorsavio.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.lorsavio.base.support.MyActivityManager;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.base.view.ToastHelper;
import com.lorsavio.base.view.MyProgressDialog;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.utils.StringUtil;

import java.util.HashSet;

/**
 * Activity基类
 */
public abstract class AbstractBasicActivity extends FragmentActivity {

	/**
	 * True from onResume until onPause or onDestroy, and set before super.onResume runs.
	 */
	protected boolean resumed=false;
	
	/**
	 * Milliseconds since boot from SystemClock.elapsedRealtime, so differences between the two are
	 * unaffected by wall-clock changes.
	 */
	protected long pauseTime;
	protected long resumeTime;
	
	private ActivityResultListener resultListener;
	/**
	 * Created by the first showProgressDialog call, reused afterwards, and dismissed in onDestroy.
	 */
	private MyProgressDialog progressDialog;
	public final String className=getClass().getName();
	public final String simpleClassName=getClass().getSimpleName();
	public MyActivityManager activityManager=MyActivityManager.INSTANCE;
	private HashSet<Object> trackedIds=new HashSet<Object>();//用于跟踪在本Activity中用到的一些对象
	/**
	 * Cleared after the first onResume so the status bar setup runs once per instance.
	 */
	private boolean firstResume=true;
	
	/**
	 * Does nothing when the context is null or not one of these activities; otherwise it closes
	 * the activity through finishSelf, with the same cleanup and transition.
	 */
	public static void finishActivity(Context context){
		if(context!=null&&context instanceof AbstractBasicActivity){
			AbstractBasicActivity activity=(AbstractBasicActivity) context;
			activity.finishSelf();
		}
	}
	
	public static void dismissProgressDialog(Context context){
		if(context instanceof AbstractBasicActivity){
			AbstractBasicActivity activity=(AbstractBasicActivity) context;
			activity.hideProgressDialog();
		}
	}
	
	public static void showAlert(Context context,String title,String content,boolean finished){
		CommonTools.showSimpleDialog(context, title, content, finished,null);
	}
	
	public static void showAlertWithAction(Context context,String title,String content,boolean finished,Runnable action){
		CommonTools.showSimpleDialog(context, title, content, finished,action);
	}
	
	public static void showAlert(Context context,String title,String content,boolean finished,Runnable action){
		showAlertWithAction(context, title, content, finished, action);
	}
	
	public static void showConfirm(Context context,String title,String content,boolean finished){
		CommonTools.showSimpleDialog2(context, title, content, finished,null);
	}
	
	public static void showConfirmWithAction(Context context,String title,String content,Runnable action){
		CommonTools.showConfirmDialogSimple(context, title, content, false, action, null);
	}
	
	public void showToast(String text){
		CommonTools.showToast(this, text);
	}
	
	public void showErrorToast(String text){
		CommonTools.showLongToast(this, text);
	}
	
	public void showToastMessage(String text){
		showToast(text);
	}
	
	public void showSuccess(String text){
		ToastHelper.showToast(this, text, 1);
	}
	
	public void showSuccessToast(String text){
		showSuccess(text);
	}
	
	public void showWarning(String text){
		ToastHelper.showToast(this, text, 2);
	}
	
	public void showWarnToast(String text){
		showWarning(text);
	}
	
	/**
	 * 关闭界面，同 finishSelf
	 */
	public void closePage(){
		finishSelf();
	}
	
	/**
	 * 本界面发出的网络请求的标记，用于关闭界面时取消请求
	 */
	public String getRequestTag(){
		// Every instance of the same subclass shares this tag, because it is the full class name.
		return className;
	}
	
	/**
	 * Runs beforeExit only when a subclass opts in through shouldPreExit. It then finishes and
	 * unregisters the activity through the manager, and sets the exit animation right after finish
	 * so the animation applies to this close.
	 */
	public void finishSelf(){
		if(shouldPreExit()){
			beforeExit();
		}
		
		activityManager.popOneActivity(this);
		
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
	public void hideProgressDialog() {
		// Any exception from dismiss is printed and swallowed, so hiding the dialog does not throw
		// to the caller.
		try {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissProgressDialog() {
		hideProgressDialog();
	}
	
	protected void dismissProgress() {
		hideProgressDialog();
	}
	
	public void hideProgress() {
		hideProgressDialog();
	}
	
	public void dismissLoadingDialog() {
		hideProgressDialog();
	}
	
	public void dismissLoading() {
		hideProgressDialog();
	}
	
	public void finishLoading() {
		hideProgressDialog();
	}
	
	public void hideProgressWithMessage(String message) {
		hideProgressDialog();
		showToast(message);
	}
	
	/**
	 * Returns the live set, so callers see and change the same ids that newTrackedId adds.
	 */
	public HashSet<Object> getTrackedIds() {
		return trackedIds;
	}
	
	/**
	 * 退出前是否执行beforeExit
	 */
	protected boolean shouldPreExit(){
		// Defaults to false, so beforeExit and its keyboard hiding run only in subclasses that
		// return true.
		return false;
	}
	
	/**
	 * 在流程结束时进行的操作.
	 */
	protected void beforeExit() {
		CommonTools.hideKeyboard(this);
	}
	
	protected void setStatusBarColor(){
		// The color is set first and the subclass hook second, so initStatusBar sees the color
		// already applied.
		initStatusBarColor();
		initStatusBar();
	}
	
	/**
	 * 首次显示时设置状态栏颜色，子类可覆盖
	 */
	protected void initStatusBarColor(){
		StatusBarUtils.setStatusBarColor(this, R.color.panelbg_statusbar);
	}
	
	/**
	 * 首次显示时在设置颜色之后调用，子类覆盖以定制状态栏
	 */
	protected void initStatusBar(){
	}
	
	/**
	 * 日志打印函数,递交到LogUtil
	 * @param msg
	 */
	protected void logDebug(String msg){
		if(LogUtil.isDebug){
			LogUtil.debug(simpleClassName, msg);
		}
	}
	
	public void setResultListener(ActivityResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * 显示一个可取消的进度框
	 * @param message
	 */
	public void showBlockingProgress(String message) {
		showProgressDialog(message, true, true);
	}
	
	/**
	 * 显示一个能取消,能cancellable的进度框
	 * @param message
	 */
	public void showProgressDialog(String message) {
		showProgress(message);
	}
	
	public void showLoading(String message) {
		showProgress(message);
	}
	
	public void showLoadingDialog(String message) {
		showProgress(message);
	}
	
	public void showProgress(String message) {
		showProgressDialog(message, true, false);
	}
	
	/**
	 * 显示一个进度框,可以设置取消属性
	 * @param message
	 * @param cancelable
	 */
	public void showProgressCancelable(String message, boolean cancelable) {
		showProgressDialog(message, cancelable, false);
	}
	
	/**
	 * 显示进度框完整方法
	 * @param message
	 * @param cancelable
	 * @param cancelOutside
	 */
	public void showProgressDialog(String message,boolean cancelable, boolean cancelOutside) {
		// cancelOutside only matters on the call that creates the dialog; later calls reuse it and
		// change just the cancelable flag and the message. Show is skipped when the dialog is
		// already visible, so repeated calls update the text without stacking dialogs.
		try {
			if(progressDialog==null){
				progressDialog = MyProgressDialog.createDialog(this,cancelOutside);
			}
			
			if(progressDialog!=null){
				progressDialog.setCancelable(cancelable);
				progressDialog.setMessage(message);
				if(!progressDialog.isShowing())
					progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The single registered listener, if any, receives each result after the framework call;
		// setResultListener replaces any earlier listener, and null turns forwarding off.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultListener!=null){
			resultListener.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Routes back presses to finishSelf instead of the default handling, so they get the same
		// stack cleanup and slide animation.
		finishSelf();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Pushed on every create; finishSelf or onDestroy removes the instance again.
		activityManager.pushOneActivity(this);
	}

	@Override
	protected void onDestroy() {
		resumed=false;
		// Dismissed here so the dialog does not outlive the activity's window.
		hideProgressDialog();
		// Unregisters activities closed without finishSelf; for an activity already removed, the
		// stack removal changes nothing.
		activityManager.popOneActivity(this);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		resumed=false;
		pauseTime=SystemClock.elapsedRealtime();
	}
	
	@Override
	protected void onResume() {
		resumed=true;
		super.onResume();
		
		resumeTime=SystemClock.elapsedRealtime();
		
		if(firstResume){
			setStatusBarColor();
			firstResume=false;
		}
	}
	
	/**
	 * 生产一个新的Id,同时跟踪这个对象
	 * @return
	 */
	protected String newTrackedId(){
		String id=StringUtil.generateId();//生成一个用于跟踪的id
		trackedIds.add(id);
		return id;
	}
	
    /**
     * Activity间数据传递使用的类
     */
    public static interface ActivityResultListener{
    	/**
    	 * 当onActivityResult被调用时回调方法
    	 * @param requestCode
    	 * @param resultCode
    	 * @param data
    	 */
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
