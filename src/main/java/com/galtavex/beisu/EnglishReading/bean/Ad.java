package com.galtavex.beisu.EnglishReading.bean;

/** Ad list reply; only its item type is named, by the screens' random-pick helpers. */
public class Ad {
    public static class DataBean {
        public static class ContentBean {
        }
    }
}
