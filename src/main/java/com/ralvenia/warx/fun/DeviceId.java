/*
 * Static readers of device identifiers: the ANDROID_ID setting, a channel-prefixed id built on it,
 * the IMEI behind a permission check, and the Wi-Fi MAC address. None keeps state, so each call
 * reads the system setting or service again.
 */
package com.ralvenia.warx.fun;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

public class DeviceId {
	public static String getUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String GetDeviceId(String channel, Context context) {
		// With channel gp and ANDROID_ID a1b2 this gives gp_a1b2; a null channel becomes the text
		// null through string concatenation.
		return channel + "_" + getUDID(context);
	}

	/** "" without READ_PHONE_STATE, and where the system keeps the IMEI from apps. */
	@SuppressLint("MissingPermission")
	public static String GetImei(Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String GetMacAddress(Context context) {
		// The Wi-Fi service is taken from the application context rather than the given one, so
		// the manager holds no reference to a short-lived activity.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
