/*
 * Throws an IllegalArgumentException whose message is built with String.format.
 */
package com.galtavex.beisu.okhttp.utils;

public class Exceptions {
	public static void illegalArgument(String msg, Object... params){
		throw new IllegalArgumentException(String.format(msg, params));
	}
}
