/*
 * A static helper that asks the context's Resources for an id by name; VideoPlayer uses it for its
 * skip image.
 */
package com.ralvenia.warx.fun;

import android.content.Context;

public class DevTools {
	/**
	 * Finds a resource by name, so the code needs no generated R class. Returns 0 when there is none.
	 */
	public static int getResourceId(Context context, String name, String type, String packageName) {
		return context.getResources().getIdentifier(name, type, packageName);
	}
}
