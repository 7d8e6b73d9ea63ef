// Stand-in for the Alibaba Baichuan SDK's AlibcShowParams (not served by any registry): keeps how a page is to be shown.
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {
    public OpenType openType;
    public boolean closeOnBack;
    public String clientType, backUrl;
    public AlibcFailModeType failMode;

    public AlibcShowParams() {}

    public AlibcShowParams(OpenType openType, boolean closeOnBack) {
        this.openType = openType;
        this.closeOnBack = closeOnBack;
    }

    public void setOpenType(OpenType openType) { this.openType = openType; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public void setBackUrl(String backUrl) { this.backUrl = backUrl; }
    public void setNativeOpenFailedMode(AlibcFailModeType mode) { failMode = mode; }
}
