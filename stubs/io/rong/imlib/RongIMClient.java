// Stand-in for the RongCloud IM SDK's RongIMClient (not served by any registry): connects the user a token names, keeps
// the chat rooms joined in this process (a room's member count is the members joined here) and answers on the main looper.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static String appKey;
    public static OnReceiveMessageListener receiveMessageListener;
    private final Map<String, Set<String>> rooms = new HashMap<>();
    public String userId;

    public static RongIMClient getInstance() { return INSTANCE; }

    public static void init(Context context, String key) { appKey = key; }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) { receiveMessageListener = listener; }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    callback.onTokenIncorrect();
                    return;
                }
                // The user id is a name-based UUID of the token's UTF-8 bytes, so one token always
                // gives the same id; RongCloud instead answers with the user id its server issued
                // the token for.
                INSTANCE.userId = UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString();
                callback.onSuccess(INSTANCE.userId);
            }
        });
        return INSTANCE;
    }

    /**
     * messageCount is ignored in this stub, while RongCloud pulls that many earlier room messages
     * on joining.
     */
    public void joinChatRoom(final String roomId, int messageCount, final OperationCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!rooms.containsKey(roomId)) rooms.put(roomId, new HashSet<String>());
                rooms.get(roomId).add(userId);
                callback.onSuccess();
            }
        });
    }

    public void getChatRoomInfo(final String roomId, int memberCount, ChatRoomInfo.ChatRoomMemberOrder order, final ResultCallback<ChatRoomInfo> callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ChatRoomInfo(rooms.containsKey(roomId) ? rooms.get(roomId).size() : 0));
            }
        });
    }

    public void quitChatRoom(final String roomId, final OperationCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (rooms.containsKey(roomId)) rooms.get(roomId).remove(userId);
                callback.onSuccess();
            }
        });
    }

    public void disconnect() { userId = null; }

    public enum ErrorCode {
        UNKNOWN
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);
        public abstract void onError(ErrorCode errorCode);
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();
        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);
        public abstract void onError(ErrorCode errorCode);
    }
}
