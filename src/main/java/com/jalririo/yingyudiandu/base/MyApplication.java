/*
 * Declares no members, so it runs MApplication's behaviour under this package's name.
 */
package com.jalririo.yingyudiandu.base;

import com.galtavex.beisu.MApplication;

public class MyApplication extends MApplication {}
