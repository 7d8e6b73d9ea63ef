package com.galtavex.beisu.iflytek.xml;

import com.galtavex.beisu.iflytek.bean.Sentence;

import java.util.ArrayList;

/**
 * Holds one evaluation result as public fields: scores as floats, positions and audio length as
 * ints, and per-sentence results in sentences.
 */
public class Result {
    public String content;//全文信息

    public String category;//评测类型

    public float total_score;//总体分数

    public float accuracy_score;//准确度分数

    public ArrayList<Sentence> sentences;//评测结果信息

    public float fluency_score;//流畅度分数

    public float integrity_score;//完整度分数

    public String language;//评测语言

    public int beg_pos;//评测开始位置

    public int end_pos;//评测结束位置

    public boolean is_rejected; //是否拒绝过

    public int time_len;//音频时长
    
    public String except_info;//异常信息
}
