/*
 * Exposes UserPrefs' public static helpers as session.UserSession, adding none.
 */
package com.galtavex.beisu.session;

import com.galtavex.beisu.prefs.UserPrefs;

public class UserSession extends UserPrefs {}
