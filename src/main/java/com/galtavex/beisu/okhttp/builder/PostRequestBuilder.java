/*
 * The first subclass of RequestBuilder; POST depends only on the post flag.
 */
package com.galtavex.beisu.okhttp.builder;

public class PostRequestBuilder extends RequestBuilder {}
