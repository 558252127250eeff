/*
 * Stateless static helpers, each a thin wrapper over one Android service, setting or intent. Only
 * copyTextToClipboard hops to the UI thread; the others run on the caller's thread, and their
 * failures reach the caller.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class Utils {
	/** Kept apart from NPlayerActivity's code, so its storage guide ignores these results. */
	private static final int REQUEST_CODE = 1001;

	public static void CheckPermission(Context context, String permission, String failText) {
		if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// The toast shows for any context, but a request can only be made from an Activity, and it
		// uses code 1001.
		Toast.makeText(context, failText, Toast.LENGTH_LONG).show();
		if (context instanceof Activity) {
			PermissionsCompat.requestPermissions((Activity) context, REQUEST_CODE, permission);
		}
	}

	public static void copyTextToClipboard(final Activity activity, final String text) {
		// runOnUiThread runs at once when already on the UI thread and otherwise posts the work.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// The clip gets no label; each call replaces the primary clip.
				clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
			}
		});
	}

	/**
	 * Starting is tried rather than asked first, as other apps are hidden from queries from API 30.
	 */
	public static void jumpToApp(Activity activity, String uri, String webUrl) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			// If nothing handles webUrl either, this second ActivityNotFoundException reaches the
			// caller.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
		}
	}

	/**
	 * The engine cannot be started twice in one process, so this one ends after the new task starts.
	 */
	public static void restartApplication(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// NEW_TASK with CLEAR_TASK drops the old task's activities, so the relaunch starts from
		// the launcher activity alone.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
		// The start request is already with the system, which launches the new task in a fresh
		// process after this one dies.
		Process.killProcess(Process.myPid());
	}

	public static String getSimOperatorName(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
	}

	public static int GetDiskFreeSizeMB() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division rounds down: 512 free blocks of 4096 bytes are 2,097,152 bytes, which
		// gives 2, and less than one MB gives 0.
		return (int) (stat.getAvailableBytes() / (1024 * 1024));
	}

	/** Display.getCutout exists from API 29. */
	public static boolean hasNotch(Activity activity) {
		// The version check short-circuits, so getCutout is never called below Q; a display
		// without a cutout returns null and so false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				&& activity.getWindowManager().getDefaultDisplay().getCutout() != null;
	}
}
