/*
 * Exposes UserPrefs' public static helpers under the PrefsUtils name, adding none.
 */
package com.galtavex.beisu.prefs;

public class PrefsUtils extends UserPrefs {}
