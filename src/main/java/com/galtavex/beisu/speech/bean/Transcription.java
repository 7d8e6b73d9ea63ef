package com.galtavex.beisu.speech.bean;

import java.util.List;

/** A speech transcription message: the text and the words heard, in its payload. */
public class Transcription {
    private PayloadBean payload;

    public PayloadBean getPayload() { return payload; }

    public static class PayloadBean {
        private String result;
        private List<WordsBean> words;

        public String getResult() { return result; }
        public List<WordsBean> getWords() { return words; }

        public static class WordsBean {
            private String text;

            public String getText() { return text; }
        }
    }
}
