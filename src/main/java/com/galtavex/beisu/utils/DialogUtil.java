/*
 * Exposes DialogUtils' loading helpers under this second class name.
 */
package com.galtavex.beisu.utils;

public class DialogUtil extends DialogUtils {}
