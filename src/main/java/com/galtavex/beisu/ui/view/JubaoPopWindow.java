/*
 * Shows a full-screen popup for reporting the item whose id is passed to the constructor. Four
 * option rows each choose one report category, the submit button posts the choice, and tapping the
 * backdrop closes the popup. The type field carries the choice from onClick to userJuBao, and its
 * starting value "0" blocks submission until an option is picked. The showAsDropDown overrides
 * shorten the popup on API 24 and later so it fits below its anchor.
 */
package com.galtavex.beisu.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.okhttp.builder.PostRequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.okhttp.utils.GsonResultok;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class JubaoPopWindow extends PopupWindow implements View.OnClickListener {

    private final View view;
    /**
     * Starts at "0" (nothing chosen); onClick only ever sets "1" to "4", so once a row is picked
     * it never returns to "0".
     */
    private String type = "0";
    private LinearLayout Li_jubao_se,Li_jubao_shua,Li_jubao_man,Li_jubao_wu;
    private Button bt_jubao;
    private ImageView iv1,iv2,iv3,iv4;
    private LinearLayout re_content;
    /**
     * Holds the constructor's rid argument; userJuBao sends it under the "rid" key.
     */
    private String stringListk;
    private String rid;
    private Activity context;

    public JubaoPopWindow(Activity context,String rid) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局
        view = inflater.inflate(R.layout.pop_jubao, null);
        this.stringListk=rid;
        this.context=context;
        initView();
        //初始化弹出窗口
        initPopWindow();

    }

    private void initView() {
        Li_jubao_se = (LinearLayout)view.findViewById(R.id.Li_jubao_se);
        Li_jubao_shua = (LinearLayout)view.findViewById(R.id.Li_jubao_shua);
        Li_jubao_man = (LinearLayout)view.findViewById(R.id.Li_jubao_man);
        Li_jubao_wu = (LinearLayout)view.findViewById(R.id.Li_jubao_wu);
        re_content = (LinearLayout)view.findViewById(R.id.re_content);
        iv1 = (ImageView)view.findViewById(R.id.iv1);
        iv2 = (ImageView)view.findViewById(R.id.iv2);
        iv3 = (ImageView)view.findViewById(R.id.iv3);
        iv4 = (ImageView)view.findViewById(R.id.iv4);
        bt_jubao = (Button)view.findViewById(R.id.bt_jubao);
        Li_jubao_se.setOnClickListener(this);
        Li_jubao_shua.setOnClickListener(this);
        Li_jubao_wu.setOnClickListener(this);
        Li_jubao_man.setOnClickListener(this);
        bt_jubao.setOnClickListener(this);
        re_content.setOnClickListener(this);
    }
    /**
     * Resets all four icons before one is highlighted, so only the last tapped option shows as
     * selected.
     */
    private void initImage() {
        iv1.setBackgroundResource(R.drawable.icon_jubao_no);
        iv2.setBackgroundResource(R.drawable.icon_jubao_no);
        iv3.setBackgroundResource(R.drawable.icon_jubao_no);
        iv4.setBackgroundResource(R.drawable.icon_jubao_no);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Mapping: se sets type 1 with iv1, man sets 2 with iv2, shua sets 3 with iv3, wu sets
            // 4 with iv4.
            case R.id.Li_jubao_se:
                initImage();
                type="1";
                iv1.setBackgroundResource(R.drawable.icon_jubao_over);
                break;
            case R.id.Li_jubao_man:
                initImage();
                type="2";
                iv2.setBackgroundResource(R.drawable.icon_jubao_over);
                break;
            case R.id.Li_jubao_shua:
                initImage();
                type="3";
                iv3.setBackgroundResource(R.drawable.icon_jubao_over);
                break;
            case R.id.Li_jubao_wu:
                initImage();
                type="4";
                iv4.setBackgroundResource(R.drawable.icon_jubao_over);
                break;
            // re_content fills the match-parent window, so a tap on the backdrop closes the popup
            // without submitting.
            case R.id.re_content:
                JubaoPopWindow.this.dismiss();
                break;
            case R.id.bt_jubao:
                userJuBao();
                break;
        }
    }

    private void initPopWindow() {
        this.setContentView(view);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的高
        // Focusable together with outside-touchable lets touches outside the content reach the
        // popup's dismissal handling.
        this.setFocusable(true);// 设置弹出窗口可获取焦点
        this.setOutsideTouchable(true);// 设置弹出窗口外可点击
        this.setBackgroundDrawable(new BitmapDrawable());// 设置背景透明
        // This replaces the BitmapDrawable set on the line above; 0x00ffffff has alpha 0, so the
        // background is fully transparent.
        this.setBackgroundDrawable(new ColorDrawable(0x00ffffff));// 背景透明
    }

    /**
     * 在窗口弹出的时候，设置为半透明的效果 先把透明度设置为半透明
     *
     * @param activity
     * @param alpha
     */
    public void backgroundAlpha(Activity activity, float alpha) {
        // Changes the alpha of the whole activity window, for example 0.5f for half transparency;
        // passing 1f makes it opaque again, but FLAG_DIM_BEHIND stays added.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Android 7.0 及以上把弹出窗口的高度限制在Anchor控件下方的屏幕区域。
     */
    @Override
    public void showAsDropDown(View anchor) {
        // Below API 24 the height stays MATCH_PARENT from initPopWindow.
        if (Build.VERSION.SDK_INT >= 24) {

            Rect rect = new Rect();

            //获取Anchor控件在屏幕上的可见区域
            anchor.getGlobalVisibleRect(rect);

            // Example: with a 1920-pixel-tall display and an anchor whose visible bottom is at
            // 300, the height becomes 1620.
            this.setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor);

    }

    /**
     * Android 7.0 及以上按窗口可见区域计算弹出窗口的高度。
     */
    @Override
    public void showAsDropDown(View anchor, int x, int y) {
        // On API 24+ the height is the decor view's visible frame height minus the anchor's
        // visible bottom. The anchor's context must be an Activity or the cast fails.
        Rect rect = null;

        if (Build.VERSION.SDK_INT >= 24) {
            rect = new Rect();

            //获取Anchor控件在屏幕上的可见区域
            anchor.getGlobalVisibleRect(rect);

            Activity activity = (Activity) anchor.getContext();

            Rect outRect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

            // Example: with a visible frame 1800 tall and an anchor bottom at 400, the height
            // becomes 1400; the x and y offsets play no part in this sum.
            this.setHeight(outRect.height() - rect.bottom);

        }

        super.showAsDropDown(anchor, x, y);

    }

    /**
     * 提交举报
     */
    public void userJuBao() {
        // With no option chosen, only a toast appears and no request is sent.
        if("0".equals(type)){
            ToastUtils.show(context, "请选择后提交");
        }else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", UserPrefs.getUid(context));
            params.put("key", UserPrefs.getKey(context));
            params.put("rid",stringListk);
            params.put("type",type);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("APP-Key", "APP-Secret");
            headers.put("APP-Secret", "APP-Secret");
            String url = ApiUrls.reportUrl;
            ((PostRequestBuilder) HttpClient.post().url(url)).params(params).
                    headers(headers).build().execute(new ResultCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // On failure the popup stays open and keeps the chosen type, so the user can
                    // submit again.
                    ToastUtils.show(context, "网络连接失败,请稍后再试");
                }

                @Override
                public void onResponse(String response, int id) {
                    // Code 0 closes the popup; any other code leaves it open. Both cases show the
                    // server's msg followed by "!".
                    GsonResultok resulthb = new Gson().fromJson(response, GsonResultok.class);
                    if (resulthb.getCode() == 0) {
                        JubaoPopWindow.this.dismiss();
                        ToastUtils.show(context, resulthb.getMsg() + "!");
                    } else {
                        ToastUtils.show(context, resulthb.getMsg() + "!");
                    }
                }
            });
        }
    }
}
