/*
 * Exposes StringUtils' string checks under this second class name.
 */
package com.galtavex.beisu.utils;

public class InputValidator extends StringUtils {}
