package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** The question ids of one question type. */
public class EvaluationType extends BaseResponse {
    private List<String> data;

    public List<String> getData() { return data; }
}
