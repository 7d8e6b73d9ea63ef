// Stand-in for the Letv skin's V4PlaySkin (not served by any registry): a plain RelativeLayout that holds the video view and keeps
// its skin type, controller and download listener; it draws no controls.
package com.letv.skin.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.skin.interfacev1.IActionCallback;
import com.letv.skin.utils.UIPlayContext;

public class V4PlaySkin extends RelativeLayout {
    private final UIPlayContext uiPlayContext = new UIPlayContext();
    private ILetvPlayerController controller;
    private View.OnClickListener downloadClickListener;
    private int skinType;
    private boolean pano;
    private String actionId;
    private IActionCallback actionCallback;

    public V4PlaySkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int skinType, String actionId, IActionCallback actionCallback, boolean pano) {
        this.skinType = skinType;
        this.actionId = actionId;
        this.actionCallback = actionCallback;
        this.pano = pano;
    }

    public UIPlayContext getUIPlayContext() {
        return uiPlayContext;
    }

    public void registerController(ILetvPlayerController controller) {
        this.controller = controller;
    }

    public void setOnDownloadClickListener(View.OnClickListener l) {
        downloadClickListener = l;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        controller = null;
    }
}
