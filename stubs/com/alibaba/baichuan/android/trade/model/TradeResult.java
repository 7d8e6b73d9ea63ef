// Stand-in for the Alibaba Baichuan SDK's TradeResult (older builds; not served by any registry).
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
}
