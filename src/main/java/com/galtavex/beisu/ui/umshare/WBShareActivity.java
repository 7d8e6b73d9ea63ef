/*
 * Inherits all behaviour unchanged from the Umeng Weibo share callback activity.
 */
package com.galtavex.beisu.ui.umshare;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {


}
