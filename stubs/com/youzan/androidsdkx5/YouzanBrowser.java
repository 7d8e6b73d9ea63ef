// Stand-in for the Youzan SDK's X5 shop browser (not served by any registry): an X5 WebView that keeps the subscribed
// events and the synced token, tells the state event when a page has loaded, hands file requests to the chooser event
// and shares the current page through the share event.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

public class YouzanBrowser extends WebView {
    private static final int CODE_FILE_CHOOSER = 0x1001;
    public AbsAuthEvent authEvent;
    private AbsChooserEvent chooserEvent;
    private AbsStateEvent stateEvent;
    private AbsShareEvent shareEvent;
    private ValueCallback<Uri[]> fileCallback;
    public YouzanToken token;

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (stateEvent != null) stateEvent.call(getContext());
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (chooserEvent == null) return false;
                fileCallback = callback;
                chooserEvent.call(getContext(), new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), CODE_FILE_CHOOSER);
                return true;
            }
        });
    }

    public void subscribe(AbsAuthEvent event) { authEvent = event; }
    public void subscribe(AbsChooserEvent event) { chooserEvent = event; }
    public void subscribe(AbsStateEvent event) { stateEvent = event; }
    public void subscribe(AbsShareEvent event) { shareEvent = event; }

    /**
     * In this stub the token is only kept in the field; the Youzan SDK's sync hands the token to
     * the shop page so that the page treats the user as signed in.
     */
    public void sync(YouzanToken token) { this.token = token; }

    public void syncNot() { token = null; }

    public void sharePage() {
        if (shareEvent != null) shareEvent.call(getContext(), new GoodsShareModel(getTitle(), getTitle(), getUrl()));
    }

    public void receiveFile(int requestCode, Intent data) {
        if (requestCode != CODE_FILE_CHOOSER || fileCallback == null) return;
        fileCallback.onReceiveValue(data == null || data.getData() == null ? null : new Uri[]{data.getData()});
        fileCallback = null;
    }

    public boolean pageGoBack() {
        if (!canGoBack()) return false;
        goBack();
        return true;
    }
}
