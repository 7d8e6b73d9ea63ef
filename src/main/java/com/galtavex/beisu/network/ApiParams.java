/*
 * One shared instance with no state, reached through getInstance.
 */
package com.galtavex.beisu.network;

public class ApiParams {
	private static final ApiParams INSTANCE = new ApiParams();

	public static ApiParams getInstance() {
		return INSTANCE;
	}
}
