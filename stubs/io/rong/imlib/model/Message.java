// Stand-in for the RongCloud IM SDK's Message (not served by any registry): a chat message as a listener receives it.
package io.rong.imlib.model;

public class Message {
    private final String senderUserId, content;

    public Message(String senderUserId, String content) {
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public String getSenderUserId() { return senderUserId; }
    public String getContent() { return content; }
}
