/*
 * Removes every punctuation, symbol and whitespace character, e.g. "a, b!" becomes "ab".
 */
package com.galtavex.beisu.utils;

/**
 * 比对识别结果与原文时使用：去掉标点和空白
 */
public class TextNormalizer {
    public static String normalize(String text) {
        return text.replaceAll("[\\p{P}\\p{S}\\s]", "");
    }
}
