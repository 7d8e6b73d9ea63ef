/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.galtavex.beisu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.galtavex.beisu.permission.JPUSH_MESSAGE";
    }
}
