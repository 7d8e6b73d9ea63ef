/*
 * Gives SubjectColorUtils' static subject colour lookup this second class name.
 */
package com.galtavex.beisu.utils;

public class ColorUtils extends SubjectColorUtils {}
