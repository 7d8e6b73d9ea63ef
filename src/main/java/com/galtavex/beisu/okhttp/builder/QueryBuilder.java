/*
 * Sits between GetBuilder and FormBuilder; the query string is built in RequestBuilder.request.
 */
package com.galtavex.beisu.okhttp.builder;

public class QueryBuilder extends FormBuilder {}
