// Stand-in for AndPermission (com.yanzhenjie.permission; Maven's 2.0.2 needs androidx and lacks the 1.x API): the obfuscated 1.x Permission groups: d location, e microphone, i storage.
package com.yanzhenjie.permission;

import android.Manifest;

public class e extends Permission {
    public static final String[] d = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] e = {Manifest.permission.RECORD_AUDIO};
    public static final String[] i = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
