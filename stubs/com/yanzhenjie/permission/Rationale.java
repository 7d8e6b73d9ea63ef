// Stand-in for AndPermission (com.yanzhenjie.permission; Maven's 2.0.2 needs androidx and lacks the 1.x API): the 1.x pending request that a rationale shows; resume asks now, cancel counts as denied.
package com.yanzhenjie.permission;

public interface Rationale {
    void resume();

    void cancel();
}
