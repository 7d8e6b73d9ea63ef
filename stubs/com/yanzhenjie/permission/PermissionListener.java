// Stand-in for AndPermission (com.yanzhenjie.permission; Maven's 2.0.2 needs androidx and lacks the 1.x API): the 1.x result callback.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
