package com.galtavex.beisu.network;

/** Reply shape {code, msg}: code 0 success, 99 session expired. */
public class BaseResponse {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
