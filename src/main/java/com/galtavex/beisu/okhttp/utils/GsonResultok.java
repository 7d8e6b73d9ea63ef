/*
 * Gives BaseResponse another name in this package, adding no members.
 */
package com.galtavex.beisu.okhttp.utils;

import com.galtavex.beisu.network.BaseResponse;

public class GsonResultok extends BaseResponse {}
