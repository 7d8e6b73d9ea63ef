/*
 * Exposes HttpUtils' blocking request methods under this second class name.
 */
package com.galtavex.beisu.utils;

public class HttpHelper extends HttpUtils {}
