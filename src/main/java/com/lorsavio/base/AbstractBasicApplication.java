/*
 * Publishes the running Application in a static field, which stays null until onCreate runs.
 */
package com.lorsavio.base;

import android.app.Application;

/**
 * 应用程序Application类,提供了全局的app实例。
 */
public abstract class AbstractBasicApplication extends Application {

	public static Application app;
	
	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

}
