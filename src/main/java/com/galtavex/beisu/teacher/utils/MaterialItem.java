package com.galtavex.beisu.teacher.utils;

/**
 * One row of a material / favourite list: the article fields plus its type and url. viewType 0
 * marks a placeholder row (an ad slot) that shows and opens nothing; article rows are 1.
 */
public class MaterialItem extends ArticleModel {
    private String type;
    private String url;
    private int viewType;

    public MaterialItem(String id, String author, String title, String subtitle, String titleimg, String looknum,
                        String create_time, String grade_name, String dis_name, String press_name, String is_like,
                        int viewType) {
        super(id, author, title, subtitle, titleimg, looknum, create_time, grade_name, dis_name, press_name, is_like);
        this.viewType = viewType;
    }

    public MaterialItem(String id, String author, String title, String subtitle, String titleimg, String looknum,
                        String create_time, String grade_name, String dis_name, String press_name, String is_like) {
        this(id, author, title, subtitle, titleimg, looknum, create_time, grade_name, dis_name, press_name, is_like, 1);
    }

    public String getIsLike() {
        return getIs_like();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getViewType() {
        return viewType;
    }
}
