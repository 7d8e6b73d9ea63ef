/*
 * Exposes UserPrefs under the UserConfig name and adds no members of its own.
 */
package com.galtavex.beisu.config;

import com.galtavex.beisu.prefs.UserPrefs;

public class UserConfig extends UserPrefs {}
