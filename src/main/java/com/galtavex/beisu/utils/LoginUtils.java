/*
 * Logs the user out through AccountUtils when the login has expired.
 */
package com.galtavex.beisu.utils;

public class LoginUtils {
	public static void onLoginExpired() {
		AccountUtils.logout();
	}
}
