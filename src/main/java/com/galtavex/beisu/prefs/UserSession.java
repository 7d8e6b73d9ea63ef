/*
 * Exposes UserPrefs' public static helpers under the UserSession name, adding none.
 */
package com.galtavex.beisu.prefs;

public class UserSession extends UserPrefs {}
