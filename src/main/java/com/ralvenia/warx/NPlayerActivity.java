/*
 * A Unity player activity that builds a text-input window on creation and publishes itself in a
 * static field for the static entry points. It holds back the splash movie until a
 * storage-permission step is done. When write-storage access is missing, the app targets API 23 or
 * later and the stored first-run flag is still true, it shows a full-screen guide dialog.
 * Otherwise the splash plays at once. Each permission result goes through PermissionsCompat to
 * permissionCallback, which counts results, offers a retry or the settings screen on denial, and
 * plays the splash once every requested permission has answered.
 */
package com.ralvenia.warx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.ralvenia.warx.fun.DevTools;
import com.ralvenia.warx.fun.InputWindow;
import com.ralvenia.warx.fun.PermissionsCompat;
import com.ralvenia.warx.fun.VideoPlayer;

@SuppressLint("NewApi")
public class NPlayerActivity extends UnityPlayerActivity implements PermissionsCompat.PermissionCallback {
	/**
	 * Assigned only in onCreate, so it holds the last activity created. NAPI and the static input
	 * methods read it.
	 */
	public static NPlayerActivity instance;
	InputWindow iw;
	private static final int REQUEST_CODE = 1000;
	private final String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private Dialog permissionDialog;
	/**
	 * Counts results for REQUEST_CODE. It is compared with permissions.length, which is 1 here.
	 */
	private int permission_count = 0;
	/**
	 * Loaded in checkPermissions, which onCreate calls, so onPermissionRequestClick depends on
	 * that having run first.
	 */
	private SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		iw = new InputWindow(this);
		// The wrappers read the static fields each time they run, so each ShowInput call can
		// install new handlers without touching the window's callbacks.
		iw.setCallBack(new Runnable() {

			@Override
			public void run() {
				onValueChanged.run();

			}
		}, new Runnable() {

			@Override
			public void run() {
				finish.run();
			}
		});
		// Set after the input window exists, so instance.iw is ready by the time static callers
		// can reach this activity.
		instance = this;

		checkPermissions();
		Log.d("warx", "NativeExtension onCreate");
	}

	public void onPermissionRequestClick(View v) {
		// The request goes out and isFirstIn is committed as false before any result arrives. As a
		// result, checkPermissions skips the guide on later launches whatever the user answers.
		PermissionsCompat.requestPermissions(this, REQUEST_CODE, permissions);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}

	private void checkPermissions() {
		int targetSdkVersion = getApplicationInfo().targetSdkVersion;
		pref = getSharedPreferences("WARX_NativeExtension", MODE_PRIVATE);
		// The guide shows only when all three conditions hold. Example: access not granted, target
		// SDK 28, first launch gives the dialog. The same case with isFirstIn already false plays
		// the splash directly.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED
				&& targetSdkVersion >= android.os.Build.VERSION_CODES.M
				&& pref.getBoolean("isFirstIn", true)) {
			permissionDialog = new Dialog(this,
					DevTools.getResourceId(this, "Dialog_Fullscreen", "style", getPackageName()));
			View permissionView = getLayoutInflater().inflate(
					DevTools.getResourceId(this, "permission_guide_layout", "layout", getPackageName()), null);
			// Back cannot dismiss the guide; it closes only when permissionCallback has counted
			// every result.
			permissionDialog.setCancelable(false);
			permissionDialog.setContentView(permissionView);
			permissionDialog.show();
		} else {
			playSplash();
		}
	}

	private void playSplash() {
		// Passes canSkip false and no listener, so nothing here is told when the splash ends.
		VideoPlayer.Play(this, "37white.mp4", false, null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionsCompat sorts each result and calls permissionCallback on this activity before
		// the Unity base class gets the result.
		PermissionsCompat.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Written on the UI thread by ShowInput and run by the input window's callbacks set in
	 * onCreate.
	 */
	static Runnable onValueChanged, finish;

	public static void ShowInput(final String txt, final boolean isMultiLine, final int inputType, final int charLimit,
			final Runnable c, final Runnable f) {
		// The handlers are swapped inside the same posted task that opens the panel, so callers on
		// any thread get handlers that match the panel shown.
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onValueChanged = c;
				finish = f;

				instance.iw.showInputPanel(txt, isMultiLine, inputType, charLimit);
			}
		});
	}

	public static String GetInputString() {
		return instance.iw.getText();
	}

	public static void closeKeyboard() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				instance.iw.hideWindow();
			}
		});
	}

	public static void ReStartApp() {
		// Starts a new instance in a new task; this activity is not finished here.
		Intent i = new Intent(instance, NPlayerActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.startActivity(i);
	}

	@Override
	protected void onStop() {
		Log.d("warx", "NativeExtension onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("warx", "NativeExtension onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.d("warx", "NativeExtension onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d("warx", "NativeExtension onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void permissionCallback(int resultCode, int requestCode, String permission) {
		// A denial shows the dialog that fits it, and the splash plays once every requested
		// permission has reported back, whether granted or denied. The counter is never reset, so
		// later results for this code do not replay it.
		if (REQUEST_CODE == requestCode) {
			// A plain denial offers a new request, and PERMISSION_DENIED_FOREVER offers the app
			// settings screen. Any other result is only counted.
			if (resultCode == PermissionsCompat.PERMISSION_DENIED) {
				permissionRequestFail(requestCode, permission);
			} else if (resultCode == PermissionsCompat.PERMISSION_DENIED_FOREVER) {
				permissionRequestRejest(requestCode, permission);
			}
			permission_count++;
			if (permission_count == permissions.length) {
				playSplash();
				Log.d("warx", "removeView permission view");
				if (null != permissionDialog) {
					permissionDialog.dismiss();
				}
			}

		}
	}

	private void permissionRequestFail(final int requestCode, final String permission) {
		// A dialog appears only for the storage permission, and only if it is still ungranted when
		// the result is handled.
		if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				// The message and button labels are passed as resource ids here.
				// permissionRequestRejest resolves the same kind of ids to strings first.
				new AlertDialog.Builder(this).setMessage(
						DevTools.getResourceId(this, "permission_fail_tips", "string", getPackageName()))
						.setPositiveButton(
								DevTools.getResourceId(this, "permission_confire", "string", getPackageName()),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Repeats the request with the same code, so its result
										// comes back through permissionCallback and is counted
										// again.
										PermissionsCompat.requestPermissions(NPlayerActivity.this, requestCode,
												permission);
									}
								})
						.setNegativeButton(
								DevTools.getResourceId(this, "permission_rejest", "string", getPackageName()),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// Declining closes the activity.
										finish();
									}
								})
						.setCancelable(false)
						.show();
			}
		}
	}

	private void permissionRequestRejest(final int requestCode, final String permission) {
		if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				new AlertDialog.Builder(this).setMessage(getResources().getString(DevTools.getResourceId(this,
						"permission_fail_tips", "string", getPackageName())))
						.setPositiveButton(
								getResources().getString(DevTools.getResourceId(this, "permission_setting", "string",
										getPackageName())),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Opens this app's page in system settings, using a
										// package URI built from the package name, and then closes
										// the activity.
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										Uri uri = Uri.fromParts("package", getPackageName(), null);
										intent.setData(uri);
										startActivity(intent);
										NPlayerActivity.this.finish();
									}
								})
						.setNegativeButton(
								getResources().getString(DevTools.getResourceId(this, "permission_rejest", "string",
										getPackageName())),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										NPlayerActivity.this.finish();
									}
								})
						.setCancelable(false)
						.show();
			}
		}
	}
}
