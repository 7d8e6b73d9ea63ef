// Stand-in for the weiyicloud whiteboard SDK's board fragment under its obfuscated name com.weiyicloud.whitepad.f: a plain
// white page (no strokes reach this host) that keeps its listener, mode and whether the user may draw.
package com.weiyicloud.whitepad;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class f extends Fragment {
    public a_2 listener;
    public b_2 mode;
    public boolean editable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = new FrameLayout(inflater.getContext());
        page.setBackgroundColor(Color.WHITE);
        return page;
    }

    public interface a_2 {
        void a(int type, JSONObject data);
        void a(JSONObject msg);
        void a(String path, int err, Object data);
        void b(boolean allow);
        void d(int type);
    }
}
