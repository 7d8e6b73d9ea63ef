/*
 * Renders an inflated layout off screen, saves its scroll view as an image file when button1 is
 * clicked, and opens a share board offering that image to four share targets. umShareListener
 * reports the start, success, failure and cancel of a share as toasts. The capture runs in a
 * Runnable built in onCreate and posted on each click, so picPath is set only after a click.
 */
package com.galtavex.beisu.speech;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.ScreenshotUtils;

import java.io.File;

public class ShareDemoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AliSpeechDemo";

    private ShareAction mShareAction;
    private Button button;
    String picPath;
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            if (!UMShareAPI.get(ShareDemoActivity.this).isInstall(ShareDemoActivity.this, platform)) {

                Toast.makeText(ShareDemoActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareDemoActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareDemoActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareDemoActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_share);
        button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);


        // Inflated with no parent and never added to the window, so it is drawn only by the
        // screenshot code.
        View view = LayoutInflater.from(this).inflate(R.layout.view_photo, null, false);



        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size is only logged; the view is laid out at the fixed 750 by 1334 passed
        // below.
        int width = dm.widthPixels;//获取屏幕宽度
        int height = dm.heightPixels;//获取屏幕高度

        LogUtils.log("share","width="+width);
        LogUtils.log("share","height="+height);
        ScreenshotUtils.layoutView(view,750,1334);

        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.textView);

        runnable = new Runnable() {
            @Override
            public void run() {
                // A null path means the image was not saved, so the failure toast shows and the
                // share board is not opened.
                picPath = ScreenshotUtils.saveScrollViewBitmap(scrollView, "beisu");
                if (picPath == null) {
                    Toast.makeText(ShareDemoActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i("2333",picPath);
                Log.e("2333",Uri.fromFile(new File(picPath)).toString());
                initPopupWindow(picPath);
            }
        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // Posting defers the capture until after the click returns. Each click creates a
                // new handler and saves the image again.
                Handler handler = new Handler();
                handler.post(runnable);
                break;
        }
    }





    private void initPopupWindow(String picPath) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.b(ShareBoardConfig.f, 5);
        config.c(false);
        config.b(false);
        config.d(false);

        // The same saved file serves as both the shared image and its thumbnail.
        UMImage imageLocal = new UMImage(ShareDemoActivity.this, new File(picPath));
        imageLocal.setThumb(new UMImage(ShareDemoActivity.this, new File(picPath)));


        // The display list limits the board to four targets, and every outcome is reported through
        // umShareListener.
        new ShareAction(ShareDemoActivity.this)
                .withMedia(imageLocal)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .open(config);


    }

}
