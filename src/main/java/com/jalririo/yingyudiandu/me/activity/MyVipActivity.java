/*
 * Declares no members, so it is MainMeAdvipActivity under this package's name.
 */
package com.jalririo.yingyudiandu.me.activity;

import com.galtavex.beisu.me.MainMeAdvipActivity;

public class MyVipActivity extends MainMeAdvipActivity {}
