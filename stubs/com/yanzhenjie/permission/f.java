// Stand-in for AndPermission (com.yanzhenjie.permission; Maven's 2.0.2 needs androidx and lacks the 1.x API): the obfuscated 1.x PermissionListener, a=onSucceed, b=onFailed.
package com.yanzhenjie.permission;

import java.util.List;

public interface f extends PermissionListener {
    void a(int requestCode, List<String> grantPermissions);

    void b(int requestCode, List<String> deniedPermissions);

    @Override default void onSucceed(int requestCode, List<String> grantPermissions) { a(requestCode, grantPermissions); }

    @Override default void onFailed(int requestCode, List<String> deniedPermissions) { b(requestCode, deniedPermissions); }
}
