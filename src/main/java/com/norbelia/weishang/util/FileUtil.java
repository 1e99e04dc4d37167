/*
 * Walks the app's shared_prefs directory and clears each preference file found there, by name.
 */
package com.norbelia.weishang.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

	/**
	 * Empties every SharedPreferences file of the app (after an install or an upgrade).
	 */
	public static void cleanSharedPreference(Context context) {
		String[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
		// list gives null when the directory does not exist yet.
		if (files == null) {
			return;
		}
		for (String file : files) {
			if (file.endsWith(".xml")) {
				// For example, user.xml gives the name user.
				String name = file.substring(0, file.length() - ".xml".length());
				context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
			}
		}
	}
}
