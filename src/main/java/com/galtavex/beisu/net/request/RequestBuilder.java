/*
 * Gives GetBuilder this package's name and adds nothing of its own.
 */
package com.galtavex.beisu.net.request;

public class RequestBuilder extends com.galtavex.beisu.okhttp.builder.GetBuilder {}
