/*
 * Makes the given context the one AccountUtils opens the login screen from, held weakly.
 */
package com.galtavex.beisu.utils;

import android.content.Context;

public class ActivityHelper {
	public static void setup(Context context) {
		AccountUtils.attach(context);
	}
}
