/*
 * Renames the net package's string callback here and adds nothing.
 */
package com.galtavex.beisu.http.callback;

public abstract class StringCallback extends com.galtavex.beisu.net.callback.StringCallback {}
