// Stand-in for ActiveAndroid's com.activeandroid.app.Application (ActiveAndroid is not served by any registry).
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

/** Application that opens the ActiveAndroid database on start. */
public class Application extends android.app.Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
	}
}
