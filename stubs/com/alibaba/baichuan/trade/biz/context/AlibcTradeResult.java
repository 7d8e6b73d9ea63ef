// Stand-in for the Alibaba Baichuan SDK's AlibcTradeResult (not served by any registry).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
