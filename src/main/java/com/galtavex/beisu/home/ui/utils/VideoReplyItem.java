/*
 * Holds one reply row built from eleven strings passed to the constructor in a fixed order. Only
 * id, cid, replytid, content, reply time, name and avatar can be read back; rid, replytype, ruid
 * and title are stored but have no getters.
 */
package com.galtavex.beisu.home.ui.utils;

/** One reply row of the old comment lists (/course/coursereplylist). */
public class VideoReplyItem {
    private String id;
    private String cid;
    private String replytid;
    private String rid;
    private String replytype;
    private String ruid;
    private String content;
    private String reply_time;
    private String name;
    private String title;
    private String avatar;

    /**
     * All arguments are positional strings, so swapping two of them still compiles and fills the
     * wrong fields.
     */
    public VideoReplyItem(String id, String cid, String replytid, String rid, String replytype, String ruid,
                          String content, String reply_time, String name, String title, String avatar) {
        this.id = id;
        this.cid = cid;
        this.replytid = replytid;
        this.rid = rid;
        this.replytype = replytype;
        this.ruid = ruid;
        this.content = content;
        this.reply_time = reply_time;
        this.name = name;
        this.title = title;
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getReplytid() {
        return replytid;
    }

    public String getContent() {
        return content;
    }

    public String getReply_time() {
        return reply_time;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
