/*
 * Sits below QueryBuilder; GET comes from the post flag, not from this class.
 */
package com.galtavex.beisu.okhttp.builder;

public class GetBuilder extends QueryBuilder {}
