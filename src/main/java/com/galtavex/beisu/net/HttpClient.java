/*
 * Puts the okhttp HttpClient entry points under this package's name.
 */
package com.galtavex.beisu.net;

public class HttpClient extends com.galtavex.beisu.okhttp.HttpClient {}
