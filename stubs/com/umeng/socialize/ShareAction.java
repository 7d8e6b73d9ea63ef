// Stand-in for the UMeng share SDK's ShareAction (not served by any registry): keeps what it is given (the last share is
// readable as ShareAction.last) and, on share(), calls the listener's start then result for the chosen platform on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    public static ShareAction last;
    public final Activity activity;
    public SHARE_MEDIA platform;
    public SHARE_MEDIA[] displayList;
    public UMShareListener callback;
    public String text, title, targetUrl;
    public Object media;

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction setPlatform(SHARE_MEDIA p) { platform = p; return this; }
    public ShareAction setDisplayList(SHARE_MEDIA... list) { displayList = list; return this; }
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
        final SHARE_MEDIA p = platform;
        final UMShareListener l = callback;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
                l.onResult(p);
            }
        });
    }
}
