// Stand-in for the UMeng analytics SDK's MobclickAgent under its obfuscated name com.umeng.a.c: records into MobclickAgent.
package com.umeng.a;

import com.umeng.analytics.MobclickAgent;

public class c extends MobclickAgent {
}
