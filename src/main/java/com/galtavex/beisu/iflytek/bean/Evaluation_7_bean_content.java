/*
 * Client-side holder for one picture-description sub-question, filled by setters rather than read
 * from a response, since it does not extend BaseResponse. It holds the prompt, the reference
 * answers as a list of TiRightTextBean, and the best attempt. The score, ti_audio_content and
 * ti_right_content_text all describe that same attempt, so they belong together when the best
 * attempt changes.
 */
package com.galtavex.beisu.iflytek.bean;

import java.util.List;

/**
 * One sub-question of 图片描述 on the client: its audio and text, its reference answers, and the
 * best score with the answer and word detail it was reached with.
 */
public class Evaluation_7_bean_content {
    private String ti_audio;
    private String ti_text;
    private String ti_audio_content;
    private String ti_right_content_text;
    /**
     * Stays 0, the int default, until it is set, which reads the same as a score of zero.
     */
    private int ti_audio_score;
    private List<TiRightTextBean> ti_right_text;

    public String getTi_audio() { return ti_audio; }
    public void setTi_audio(String ti_audio) { this.ti_audio = ti_audio; }
    /**
     * ti_text has a setter but no getter in this class, so it can be stored but not read back
     * through it.
     */
    public void setTi_text(String ti_text) { this.ti_text = ti_text; }
    public String getTi_audio_content() { return ti_audio_content; }
    public void setTi_audio_content(String ti_audio_content) { this.ti_audio_content = ti_audio_content; }
    public String getTi_right_content_text() { return ti_right_content_text; }
    public void setTi_right_content_text(String ti_right_content_text) { this.ti_right_content_text = ti_right_content_text; }
    public int getTi_audio_score() { return ti_audio_score; }
    public void setTi_audio_score(int ti_audio_score) { this.ti_audio_score = ti_audio_score; }
    public List<TiRightTextBean> getTi_right_text() { return ti_right_text; }
    public void setTi_right_text(List<TiRightTextBean> ti_right_text) { this.ti_right_text = ti_right_text; }

    /**
     * Wraps one reference answer in its own object; title_text holds the answer text.
     */
    public static class TiRightTextBean {
        private String title_text;

        public String getTitle_text() { return title_text; }
        public void setTitle_text(String title_text) { this.title_text = title_text; }
    }
}
