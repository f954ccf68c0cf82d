/*
 * Enum singleton keeping a stack of live base activities. Each activity pushes itself on create
 * and is popped, which also finishes it, on close or destroy. The stack is created lazily on the
 * first push, so the other methods treat a null stack as empty.
 */
package com.lorsavio.base.support;

import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.utils.LogUtil;

import java.util.Stack;

/**
 * 管理Activity的类
 */
public enum MyActivityManager {
	INSTANCE;
	
	private Stack<AbstractBasicActivity> activityStack;
	
	public void finishAllActivity(){//清空所有的Activity
		if(activityStack!=null){
			AbstractBasicActivity activity = null;
			// Pops from the top down until the stack is empty; a null top ends the loop.
			while(this.activityStack.size()>0){
				activity = getLastActivity();
				if(activity==null){
					break;
				}
				popOneActivity(activity);
			}
		}
	}
	
	public AbstractBasicActivity getLastActivity(){
		if(activityStack!=null){
			if(!activityStack.isEmpty()){
				return activityStack.lastElement();
			}
		}
		
		return null;
	}
	
	public void popOneActivity(AbstractBasicActivity activity){//从堆栈中移除一个activity
		if(activityStack==null||this.activityStack.size()<=0){
			return;
		}
		if(activity!=null){
			// finish runs before the removal, and remove drops only the first matching entry.
			activity.finish();
			activityStack.remove(activity);
		}
	}
	
	public void pushOneActivity(AbstractBasicActivity activity){//向堆栈中压入一个activity
		if(activityStack==null)
			activityStack=new Stack<AbstractBasicActivity>();
		activityStack.add(activity);//记录当前正在运行中的Activity实例
		LogUtil.log("MyActivityManager", "size = "+activityStack.size());
	}
}
