/*
 * Adds nothing to UserPrefs; it is another name for the same static helpers.
 */
package com.galtavex.beisu.user;

import com.galtavex.beisu.prefs.UserPrefs;

public class UserPreferences extends UserPrefs {}
