/*
 * Reply type that adds a data string, with a getter only, to GsonResultok.
 */
package com.galtavex.beisu.okhttp.utils;

public class GsonResultokdata extends GsonResultok {
	private String data;

	public String getData() {
		return data;
	}
}
