/*
 * Gives the okhttp client class a name in this package and adds nothing to it.
 */
package com.galtavex.beisu.http;

public class HttpClient extends com.galtavex.beisu.okhttp.HttpClient {}
