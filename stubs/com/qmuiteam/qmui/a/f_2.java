// Stand-in for QMUI's obfuscated QMUIDisplayHelper (com.qmuiteam.qmui): a(context, dp)=dp2px.
package com.qmuiteam.qmui.a;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class f_2 extends QMUIDisplayHelper {
}
