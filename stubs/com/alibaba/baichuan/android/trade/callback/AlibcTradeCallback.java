// Stand-in for the Alibaba Baichuan SDK's AlibcTradeCallback (not served by any registry): the success callback of either
// SDK build the code was written against.
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {
    default void onTradeSuccess(AlibcTradeResult result) {}
    default void onTradeSuccess(TradeResult result) {}
    void onFailure(int code, String msg);
}
