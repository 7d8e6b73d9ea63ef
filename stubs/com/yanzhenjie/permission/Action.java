// Stand-in for AndPermission (com.yanzhenjie.permission; Maven's 2.0.2 needs androidx and lacks the 1.x API): the 2.x callback for granted or denied permissions.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
