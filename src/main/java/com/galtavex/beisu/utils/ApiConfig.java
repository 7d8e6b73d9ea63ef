/*
 * Exposes NetConfig's base API url under a second name with the same value.
 */
package com.galtavex.beisu.utils;

public class ApiConfig {
	public static final String BASE_URL = NetConfig.BASE_API_URL;
}
