package com.galtavex.beisu.utils;

/** The lesson row under the name its list uses; see LessonItem. */
public class LessonBean extends LessonItem {
    public LessonBean(String category, String id, String title, String subtitle, String titleimg, String videourl,
              String disId, String name, String gradename, String pressname, String looknum,
              String replynum, String thumbnum, String isLike) {
        super(category, id, title, subtitle, titleimg, videourl, disId, name, gradename, pressname, looknum,
                replynum, thumbnum, isLike);
    }
}
