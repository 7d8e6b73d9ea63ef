/*
 * Sits between FormRequestBuilder and PostRequestBuilder; the form body is built in
 * RequestBuilder.
 */
package com.galtavex.beisu.okhttp.builder;

public class PostFormBuilder extends PostRequestBuilder {}
