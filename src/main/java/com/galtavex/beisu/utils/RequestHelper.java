package com.galtavex.beisu.utils;

/** Held by the login screens; nothing is called on it. */
public class RequestHelper {}
