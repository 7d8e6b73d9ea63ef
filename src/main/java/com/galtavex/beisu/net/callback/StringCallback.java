/*
 * Names ResultCallback of Object here; subclasses still supply its abstract methods.
 */
package com.galtavex.beisu.net.callback;

import com.galtavex.beisu.okhttp.callback.ResultCallback;

public abstract class StringCallback extends ResultCallback<Object> {}
