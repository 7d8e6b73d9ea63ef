/*
 * Has the same static entry points as HttpClient under another name.
 */
package com.galtavex.beisu.okhttp;

public class OkHttpUtils extends HttpClient {}
