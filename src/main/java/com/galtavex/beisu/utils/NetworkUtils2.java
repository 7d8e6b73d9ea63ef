/*
 * Exposes NetworkUtils' helpers under this second class name.
 */
package com.galtavex.beisu.utils;

public class NetworkUtils2 extends NetworkUtils {}
