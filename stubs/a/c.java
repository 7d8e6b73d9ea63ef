// Stand-in for the weiyicloud whiteboard SDK's board manager under its obfuscated name a.c: keeps the client, mode and
// host it is given and makes the board fragment.
package a;

import android.app.Activity;

import com.weiyicloud.whitepad.b_2;
import com.weiyicloud.whitepad.f;

public class c {
    private static final c INSTANCE = new c();
    public b_2 mode;
    public Activity activity;
    public a_2 client;
    public int myPeerId;

    public static c a() { return INSTANCE; }

    public void a(b_2 mode) { this.mode = mode; }
    public void b(Activity activity) { this.activity = activity; }
    public void a(a_2 client) { this.client = client; }
    public void a(int myPeerId) { this.myPeerId = myPeerId; }

    public f a(Activity activity, a_2 client, f.a_2 listener, boolean editable) {
        this.activity = activity;
        this.client = client;
        f board = new f();
        board.listener = listener;
        board.mode = mode;
        board.editable = editable;
        return board;
    }
}
