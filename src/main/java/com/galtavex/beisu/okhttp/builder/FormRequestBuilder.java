/*
 * Sits between FormBuilder and PostFormBuilder and adds no fields or methods.
 */
package com.galtavex.beisu.okhttp.builder;

public class FormRequestBuilder extends PostFormBuilder {}
