/*
 * Exposes BackgroundExecutor under this second class name.
 */
package com.galtavex.beisu.utils;

public class ThreadPoolManager extends BackgroundExecutor {}
