/*
 * Exposes BackgroundExecutor under this second class name.
 */
package com.galtavex.beisu.utils;

public class ThreadPoolWrap extends BackgroundExecutor {}
