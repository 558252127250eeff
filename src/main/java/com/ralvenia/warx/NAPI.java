/*
 * Static entry points that forward to device-id, clipboard, permission, OBB, movie, locale,
 * metadata and text-input helpers. Most calls come in two forms. The form without a context or
 * activity takes NPlayerActivity.instance, the activity most recently created, and passes it to
 * the overload that takes one explicitly. Those forms therefore depend on that activity's onCreate
 * having run, while the explicit overloads work with whatever context they are given.
 */
package com.ralvenia.warx;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralvenia.warx.fun.DeviceId;
import com.ralvenia.warx.fun.EventListener;
import com.ralvenia.warx.fun.ObbCheck;
import com.ralvenia.warx.fun.Utils;
import com.ralvenia.warx.fun.VideoPlayer;

import java.util.Locale;

public class NAPI {
	public static void checkPermission(String permission, String FailText) {
		checkPermission(getNActivity(), permission, FailText);
	}

	public static void checkPermission(Context context, String permission, String FailText) {
		Utils.CheckPermission(context, permission, FailText);
	}

	public static void copyTextToClipboard(String text) {
		copyTextToClipboard(getNActivity(), text);
	}

	public static void copyTextToClipboard(Activity activity, String text) {
		Utils.copyTextToClipboard(activity, text);
	}

	public static void jumpToApp(String uri, String webUrl) {
		jumpToApp(getNActivity(), uri, webUrl);
	}

	public static void jumpToApp(Activity activity, String uri, String webUrl) {

		Utils.jumpToApp(activity, uri, webUrl);

	}

	public static void restartApplication() {
		restartApplication(getNActivity());
	}

	public static void restartApplication(Activity activity) {
		Utils.restartApplication(activity);
	}

	public static String getSimOperatorName() {
		return getSimOperatorName(getNActivity());
	}

	public static String getSimOperatorName(Context context) {

		return Utils.getSimOperatorName(context);
	}

	/**
	 * Takes no context, so unlike its neighbours it does not depend on the player activity.
	 */
	public static int getDiskFreeSizeMB() {
		return Utils.GetDiskFreeSizeMB();
	}

	public static String getSerial() {
		// Returns whatever DeviceId.getUDID computes for the player activity.
		return DeviceId.getUDID(getNActivity());
	}

	public static String getSerial(Context context) {
		return DeviceId.getUDID(context);
	}

	public static String getDeviceId(String channel) {
		return getDeviceId(channel, getNActivity());
	}

	public static String getDeviceId(String channel, Context context) {
		return DeviceId.GetDeviceId(channel, context);
	}

	public static String getImei() {
		return getImei(getNActivity());
	}

	public static String getImei(Context context) {
		return DeviceId.GetImei(context);
	}

	public static String getMacAddress() {
		return getMacAddress(getNActivity());
	}

	public static String getMacAddress(Context context) {
		return DeviceId.GetMacAddress(context);
	}

	public static boolean isExistObb() {
		return isExistObb(getNActivity());
	}

	public static boolean isExistObb(Activity activity) {
		return ObbCheck.checkMd5(activity);
	}

	public static void playMovie(String name, boolean canSkip, EventListener listener) {
		playMovie(getNActivity(), name, canSkip, listener);
	}

	public static void playMovie(Activity activity, String name, boolean canSkip, EventListener listener) {
		VideoPlayer.Play(activity, name, canSkip, listener);
	}

	public static boolean isMoviePlaying() {
		return VideoPlayer.isMoviePlaying();
	}

	public static String getCountry() {
		// Read from the default locale on every call, so a locale change made while the app runs
		// shows up on the next call.
		return Locale.getDefault().getCountry();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Looks up name among the meta-data entries of this package's application info and returns the
	 * value as text. It returns null when no entry has that name or the package lookup throws.
	 */
	public static String getMetaDataValue(String name) {
		try {
			ApplicationInfo appInfo = getNActivity().getPackageManager().getApplicationInfo(getNActivity().getPackageName(),
					PackageManager.GET_META_DATA);
			// Non-text values come back through toString; for example, an integer 5 is returned as
			// "5".
			Object o = appInfo.metaData.get(name);
			if (o != null) {
				return o.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * c and f are run when the input text changes and when input finishes. They reach the input
	 * window through the wrappers set in NPlayerActivity.onCreate.
	 */
	public static void ShowInput(String txt, boolean isMultiLine, int inputType, int charLimit, Runnable c,
			Runnable f) {
		NPlayerActivity.ShowInput(txt, isMultiLine, inputType, charLimit, c, f);
	}

	public static boolean hasNotch() {
		return Utils.hasNotch(getNActivity());
	}

	public static String GetInputString() {
		// Reads the window's text on the caller's thread, unlike ShowInput and closeKeyboard,
		// which post to the UI thread.
		return NPlayerActivity.GetInputString();
	}

	public static void closeKeyboard() {
		NPlayerActivity.closeKeyboard();
	}

	private static Activity getNActivity() {
		// Null until NPlayerActivity.onCreate has run.
		return NPlayerActivity.instance;
	}
}
