// Stand-in for the UMeng share SDK's ShareAction (not served by any registry): keeps what it is given (the last share is
// readable as ShareAction.last) and, on share(), calls the listener's start then result for the chosen platform on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.c.c;
import com.umeng.socialize.c.d;
import com.umeng.socialize.c.d_2;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    public static ShareAction last;
    public final Activity activity;
    public Object platform;
    public Object[] displayList;
    public UMShareListener callback;
    public String text, title, targetUrl;
    public Object media;

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction setPlatform(SHARE_MEDIA p) { platform = p; return this; }
    public ShareAction setPlatform(c p) { platform = p; return this; }
    public ShareAction setDisplayList(SHARE_MEDIA... list) { displayList = list; return this; }
    public ShareAction setDisplayList(d... list) { displayList = list; return this; }
    public ShareAction setDisplayList(d_2... list) { displayList = list; return this; }
    public ShareAction setCallback(UMShareListener listener) { callback = listener; return this; }
    public ShareAction withText(String s) { text = s; return this; }
    public ShareAction withTitle(String s) { title = s; return this; }
    public ShareAction withTargetUrl(String s) { targetUrl = s; return this; }
    public ShareAction withMedia(UMImage m) { media = m; return this; }
    public ShareAction withMedia(UMWeb m) { media = m; return this; }

    public void open(ShareBoardConfig board) {
        platform = displayList[0];
        share();
    }

    public void share() {
        last = this;
        final Object p = platform;
        final UMShareListener l = callback;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (p instanceof SHARE_MEDIA) { l.onStart((SHARE_MEDIA) p); l.onResult((SHARE_MEDIA) p); }
                else if (p instanceof c) { l.onStart((c) p); l.onResult((c) p); }
                else if (p instanceof d) { l.onStart((d) p); l.onResult((d) p); }
                else { l.onStart((d_2) p); l.onResult((d_2) p); }
            }
        });
    }
}
