/*
 * Exposes NetworkUtils' helpers under this second class name.
 */
package com.galtavex.beisu.utils;

public class NetworkUtil extends NetworkUtils {}
