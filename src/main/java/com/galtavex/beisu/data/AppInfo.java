/*
 * Exposes NetworkUtils under the AppInfo name and adds no members of its own.
 */
package com.galtavex.beisu.data;

import com.galtavex.beisu.utils.NetworkUtils;

public class AppInfo extends NetworkUtils {}
