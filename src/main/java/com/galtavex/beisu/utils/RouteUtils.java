/*
 * Exposes ActivityRouter's navigation helpers under this second class name.
 */
package com.galtavex.beisu.utils;

public class RouteUtils extends ActivityRouter {}
