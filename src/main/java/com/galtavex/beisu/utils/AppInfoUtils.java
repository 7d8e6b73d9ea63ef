/*
 * Adds nothing to NetworkUtils; the same members are reached under another name.
 */
package com.galtavex.beisu.utils;

public class AppInfoUtils extends NetworkUtils {}
