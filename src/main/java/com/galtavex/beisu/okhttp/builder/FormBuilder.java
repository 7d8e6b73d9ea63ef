/*
 * Sits between QueryBuilder and FormRequestBuilder and adds nothing.
 */
package com.galtavex.beisu.okhttp.builder;

public class FormBuilder extends FormRequestBuilder {}
