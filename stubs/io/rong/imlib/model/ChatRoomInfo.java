// Stand-in for the RongCloud IM SDK's ChatRoomInfo (not served by any registry).
package io.rong.imlib.model;

public class ChatRoomInfo {
    private final int totalMemberCount;

    public ChatRoomInfo(int totalMemberCount) { this.totalMemberCount = totalMemberCount; }

    public int getTotalMemberCount() { return totalMemberCount; }

    public enum ChatRoomMemberOrder {
        RC_CHAT_ROOM_MEMBER_ASC
    }
}
