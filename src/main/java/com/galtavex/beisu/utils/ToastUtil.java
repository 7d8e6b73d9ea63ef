/*
 * Exposes ToastUtils' toast helpers under this second class name.
 */
package com.galtavex.beisu.utils;

public class ToastUtil extends ToastUtils {}
