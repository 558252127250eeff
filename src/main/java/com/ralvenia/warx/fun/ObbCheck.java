/*
 * Checks the main expansion file by streaming it through MD5 and comparing the hex digest with a
 * string from the manifest's meta-data. Any failure in the package lookup, reading or hashing is
 * caught and reported as false.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ObbCheck {
	/**
	 * Whether the main expansion file is in place and whole: its MD5 must match the manifest's
	 * meta-data obb_md5. False when it is missing or can't be read.
	 */
	public static boolean checkMd5(Activity activity) {
		String pkg = activity.getPackageName();
		PackageManager pm = activity.getPackageManager();
		try {
			int versionCode = pm.getPackageInfo(pkg, 0).versionCode;
			// With versionCode 1 and package com.ralvenia.warx the name is
			// main.1.com.ralvenia.warx.obb, the naming used for main expansion files.
			File obb = new File(activity.getObbDir(), "main." + versionCode + "." + pkg + ".obb");
			if (!obb.exists()) {
				return false;
			}
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			try (InputStream in = new FileInputStream(obb)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					md5.update(buffer, 0, n);
				}
			}
			// A manifest without meta-data throws NullPointerException, which the catch turns into
			// false; a missing key gives null, which never equals the digest.
			String expected = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData.getString("obb_md5");
			// Signum 1 reads the digest as an unsigned number, and %032x keeps leading zeros, so
			// the text is always 32 lowercase hex digits; the manifest value must be written that
			// way to match.
			return String.format("%032x", new BigInteger(1, md5.digest())).equals(expected);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
