// Stand-in for AndPermission (com.yanzhenjie.permission; Maven's 2.0.2 needs androidx and lacks the 1.x API): the obfuscated 1.x Rationale.
package com.yanzhenjie.permission;

public interface j extends Rationale {
}
