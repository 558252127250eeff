/*
 * Reads the strategy's callback when a crash happens, not at init, so one set later still counts;
 * each call chains a handler over the one before.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Bugly crash-reporting SDK, with only the members GameApplication calls. The real
 * SDK sends reports to its vendor's servers; this one does the local part: on an uncaught crash it
 * asks the callback for extra entries, writes the report to the log (tag CrashReport) and hands the
 * crash on to the handler that was installed before.
 */
public class CrashReport {
	public static final int CRASHTYPE_JAVA_CRASH = 0;

	public static class UserStrategy {
		private CrashHandleCallback callback;

		public UserStrategy(Context context) {
		}

		public void setCrashHandleCallback(CrashHandleCallback callback) {
			this.callback = callback;
		}
	}

	public abstract static class CrashHandleCallback {
		public abstract Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
				String errorStack);
	}

	public static void initCrashReport(Context context, final UserStrategy strategy) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				String stack = Log.getStackTraceString(e);
				Map<String, String> extra = strategy.callback == null ? null
						: strategy.callback.onCrashHandleStart(CRASHTYPE_JAVA_CRASH, e.getClass().getName(),
								e.getMessage(), stack);
				Log.e("CrashReport", "crash in thread " + thread.getName() + ", extra " + extra + "\n" + stack);
				if (previous != null) {
					previous.uncaughtException(thread, e);
				}
			}
		});
	}
}
