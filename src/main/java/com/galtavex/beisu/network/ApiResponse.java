/*
 * A reply that holds only code and msg, with no data.
 */
package com.galtavex.beisu.network;

public class ApiResponse extends BaseResponse {}
