/*
 * Sets up crash reporting when the app process starts, and keeps a static map of extra key-value
 * pairs that the crash reporter receives whenever it begins handling a crash.
 */
package com.ralvenia.warx;

import android.app.Application;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("on create", "GameApplication on create");
		initBugly();
	}

	/**
	 * Shared across the process. Insertion order is kept, and putting an existing key replaces its
	 * value without moving it.
	 */
	private static LinkedHashMap<String, String> buglyExtraData = new LinkedHashMap<>();

	public void initBugly() {
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
			public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
				// The live map is handed back each time, so entries added after initBugly still
				// reach later crash reports.
				return buglyExtraData;
			}
		});
		CrashReport.initCrashReport(getApplicationContext(), strategy);
	}

	public static void addBuglyExtra(String key, String value) {
		buglyExtraData.put(key, value);
	}
}
