/*
 * Fixes ResultCallback's type parameter to Object and adds no behaviour.
 */
package com.galtavex.beisu.okhttp.callback;

public abstract class ResponseCallback extends ResultCallback<Object> {}
