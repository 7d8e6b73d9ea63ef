/*
 * Declares no members, so all logging comes from LogUtils unchanged.
 */
package com.jalririo.yingyudiandu.utils;

import com.galtavex.beisu.utils.LogUtils;

public class LogU extends LogUtils {}
