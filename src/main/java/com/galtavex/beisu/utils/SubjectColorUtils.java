/*
 * Looks up a subject's colour string through VideoKechengColor.
 */
package com.galtavex.beisu.utils;

/**
 * 课程学科的颜色
 */
public class SubjectColorUtils {
    public static String getColor(String subject) {
        return VideoKechengColor.VideoColor(subject);
    }
}
