/*
 * Click listener that forwards to onNoDoubleClick only when at least 800 ms have passed since the
 * last accepted click. The timestamp is static, so the window is shared by every instance.
 */
package com.lorsavio.base.click;

import android.os.SystemClock;
import android.view.View;

/**
 * 用于防止连续点击的OnClickListener
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static long lastClickTime=0;

    public static boolean isClickAble()
    {
    	long now=SystemClock.elapsedRealtime();
    	// Rejected clicks do not move lastClickTime. For example, after a click accepted at 1000,
    	// a click at 1500 (gap 500) is dropped and one at 1850 (gap 850) passes.
    	if (now - lastClickTime < 800) {
            return false;
        }
    	
    	lastClickTime=now;
    	
    	return true;
    }
    
    @Override
    public void onClick(View v) {
       if(isClickAble()){
    	   onNoDoubleClick(v);
       }
       
    }
    
    /**
     * 正式的OnClick方法
     * @param v
     */
    public abstract void onNoDoubleClick(View v);

}
