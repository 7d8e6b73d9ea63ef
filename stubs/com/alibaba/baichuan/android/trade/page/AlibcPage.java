// Stand-in for the Alibaba Baichuan SDK's AlibcPage (not served by any registry): a page given by its URL.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage {
    public final String url;

    public AlibcPage(String url) { this.url = url; }
}
