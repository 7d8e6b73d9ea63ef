// Stand-in for AndPermission (com.yanzhenjie.permission; Maven's 2.0.2 needs androidx and lacks the 1.x API): the 1.x permission groups.
package com.yanzhenjie.permission;

import android.Manifest;

public class Permission {
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
}
