/*
 * Wraps the support library's permission request and turns each result into one of three codes.
 * requestPermissions opens the system prompt; the activity must pass the arguments of its own
 * onRequestPermissionsResult to the static method, which calls the callback for each permission in
 * order.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionsCompat {
	public static final int PERMISSION_GRANTED = 0;
	/** Denied, and the system will ask again. */
	public static final int PERMISSION_DENIED = 1;
	/** Denied for good: the system shows no more requests, only the settings page can grant it. */
	public static final int PERMISSION_DENIED_FOREVER = 2;

	public interface PermissionCallback {
		void permissionCallback(int resultCode, int requestCode, String permission);
	}

	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	/** Calls the callback once for each permission of the result. */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults, PermissionCallback callback) {
		// An interrupted request arrives with empty arrays, so the callback is not called at all;
		// grantResults must be at least as long as permissions.
		for (int i = 0; i < permissions.length; i++) {
			int resultCode = PERMISSION_GRANTED;
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				// After a denial, a false rationale flag means the system will not ask again, so
				// the permission maps to DENIED_FOREVER; true maps to DENIED.
				resultCode = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])
						? PERMISSION_DENIED : PERMISSION_DENIED_FOREVER;
			}
			callback.permissionCallback(resultCode, requestCode, permissions[i]);
		}
	}
}
