/*
 * Mutable carrier with a getter and a setter for every field, used both for one chat bubble and as
 * an event payload. A bubble uses content, type, sendState, filepath, voiceTime, header and word.
 * An event sets only the fields its receivers read, such as isCeping or msgId, and the rest stay
 * null or 0. grade, ceci and edition match the three strings that select a book in
 * EvaluationGradeBean, so a picked book can travel in the same object.
 */
package com.galtavex.beisu.iflytek.bean;

/**
 * One chat bubble of the read-aloud screen, and the EventBus event many screens post: isCeping
 * carries the hold-to-talk state, content/msgId/type/sendState a picked item.
 */
public class MessageInfo {
    private String content;
    /**
     * A String and not a boolean, so receivers compare its text.
     */
    private String isCeping;
    private int type;
    private int sendState;
    private String filepath;
    /**
     * A long, matching the type of the time that AudioRecoderUtils passes to onStop.
     */
    private long voiceTime;
    private String header;
    private String word;
    private String msgId;
    private String grade;
    private String ceci;
    private String edition;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getIsCeping() { return isCeping; }
    public void setIsCeping(String isCeping) { this.isCeping = isCeping; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getSendState() { return sendState; }
    public void setSendState(int sendState) { this.sendState = sendState; }
    public String getFilepath() { return filepath; }
    public void setFilepath(String filepath) { this.filepath = filepath; }
    public long getVoiceTime() { return voiceTime; }
    public void setVoiceTime(long voiceTime) { this.voiceTime = voiceTime; }
    public String getHeader() { return header; }
    public void setHeader(String header) { this.header = header; }
    public String getWord() { return word; }
    public void setWord(String word) { this.word = word; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getCeci() { return ceci; }
    public void setCeci(String ceci) { this.ceci = ceci; }
    public String getEdition() { return edition; }
    public void setEdition(String edition) { this.edition = edition; }
}
