package com.galtavex.beisu.teacher.utils;

import com.galtavex.beisu.home.ui.utils.HomeUri;
import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** All tools of a discipline: data[] of home tool items. */
public class HomeMoreModel extends BaseResponse {
    private List<HomeUri.DataBean.ListBean> data;

    public List<HomeUri.DataBean.ListBean> getData() {
        return data;
    }
}
