// Stand-in for AndPermission (com.yanzhenjie.permission; Maven's 2.0.2 needs androidx and lacks the 1.x API): the obfuscated 1.x RationaleListener, a=showRequestPermissionRationale.
package com.yanzhenjie.permission;

public interface l extends RationaleListener {
    void a(int requestCode, j rationale);

    @Override default void showRequestPermissionRationale(int requestCode, Rationale rationale) { a(requestCode, (j) rationale); }
}
