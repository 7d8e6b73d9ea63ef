/*
 * Serves as the "me" tab: it shows the user's avatar, grade, points and name, and routes taps on
 * its rows to other screens or to a share board. onCreateView inflates the layout, builds the
 * image options and calls initView to bind views and clicks. onResume reloads the header from
 * values stored by SharepUtils each time the tab becomes visible. The fragment is the click
 * listener for both the tab rows and the popup share buttons, so one switch in onClick handles
 * both. Share outcomes come back through umShareListener, and onActivityResult passes activity
 * results on to UMShareAPI.
 */
package com.galtavex.beisu.me;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.galtavex.beisu.R;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.utils.TaskUtils;

/**
 * Because this class is the single OnClickListener, any new clickable view only needs its id added
 * as a case in onClick.
 */
public class MainTab04 extends Fragment implements View.OnClickListener{
    private View newsLayout;
    private LinearLayout me_home_setting;
    private RelativeLayout re_me_kecheng;
    private RelativeLayout re_me_news;
    private RelativeLayout re_me_task;
    private ImageView iv_home_photo;
    private RelativeLayout re_me_ask;
    private RelativeLayout photo;
    private TextView tv_home_class;
    private TextView tv_home_core;
    private TextView tv_home_name;
    private RelativeLayout re_me_credit;
    private LinearLayout li_me_message;
    private RelativeLayout re_me_share;
    /**
     * A new window is created on every tap of the share row; the share cases in onClick dismiss
     * whichever one was created last.
     */
    private PopupWindow mPopupWindow;
    /**
     * Built once in onCreateView and reused by onResume; RGB_565 stores 2 bytes per pixel instead
     * of the 4 of ARGB_8888, halving cached bitmap memory.
     */
    DisplayImageOptions options = null;
    /**
     * Shared by all three share cases; on success it reports to TaskUtils with the code "3" before
     * showing the toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功
            TaskUtils.Task(getActivity(), "3");
            Toast.makeText(getActivity(), " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败
            Toast.makeText(getActivity(), " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消
            Toast.makeText(getActivity(), " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    private ShareBoardlistener shareBoardlistener =new ShareBoardlistener(){


        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        }
    };
    /**
     * The layout is inflated without attaching it to container (false), because the framework
     * attaches the returned view itself.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        newsLayout = inflater.inflate(R.layout.main_tab_04, container, false);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Must run after the inflate above, since every lookup goes through newsLayout.
        initView();
        return newsLayout;
    }

    /**
     * Runs on every return to this tab, so stored user values changed while another activity was
     * on top appear without rebuilding the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        String url = SharepUtils.getAvatar(getActivity());
        // The options built in onCreateView apply here, so a repeated URL is served from the
        // memory or disk cache.
        ImageLoader.getInstance().displayImage(url, iv_home_photo, options);
        tv_home_class.setText(SharepUtils.getUserGRADENAME(getActivity()));
        tv_home_core.setText(SharepUtils.getUserINTERGRAL(getActivity()));
        tv_home_name.setText(SharepUtils.getUserUSER_NAME(getActivity()));
    }

    /**
     * 初始化当前布局中的控件
     *
     */
    private void initView() {
        photo = (RelativeLayout) newsLayout.findViewById(R.id.re_home_me_photo);
        li_me_message = (LinearLayout) newsLayout.findViewById(R.id.li_me_message);
        me_home_setting = (LinearLayout) newsLayout.findViewById(R.id.me_home_setting);
        re_me_kecheng= (RelativeLayout) newsLayout.findViewById(R.id.re_me_kecheng);
        re_me_news= (RelativeLayout) newsLayout.findViewById(R.id.re_me_news);
        re_me_task= (RelativeLayout) newsLayout.findViewById(R.id.re_me_task);
        re_me_credit= (RelativeLayout) newsLayout.findViewById(R.id.re_me_credit);
        iv_home_photo= (ImageView) newsLayout.findViewById(R.id.iv_home_photo);
        re_me_share= (RelativeLayout) newsLayout.findViewById(R.id.re_me_share);
        // This field is bound to the id iv_me_ask1, so onClick matches that id and not a
        // re_-prefixed one.
        re_me_ask= (RelativeLayout) newsLayout.findViewById(R.id.iv_me_ask1);
        tv_home_class= (TextView) newsLayout.findViewById(R.id.tv_home_class);
        tv_home_core= (TextView) newsLayout.findViewById(R.id.tv_home_core);
        tv_home_name= (TextView) newsLayout.findViewById(R.id.tv_home_name);
        re_me_ask.setOnClickListener(this);
        re_me_news.setOnClickListener(this);
        re_me_credit.setOnClickListener(this);
        re_me_task.setOnClickListener(this);
        me_home_setting.setOnClickListener(this);
        re_me_kecheng.setOnClickListener(this);
        re_me_share.setOnClickListener(this);
        photo.setOnClickListener(this);
        li_me_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Row cases start an activity with no extras. The wechat, wechat_circle and qq ids belong
        // to the popup views wired in initPopupWindow.
        switch(v.getId()) {
            case R.id.re_me_kecheng:
                Intent intentkecheng = new Intent(getActivity(), HistoryLessonListActivity.class);
                startActivity(intentkecheng);
                break;
            case R.id.iv_me_ask1:
                Intent intentask = new Intent(getActivity(), MyAskActivity.class);
                startActivity(intentask);
                break;
            case R.id.re_home_me_photo:
                Intent intentgo = new Intent(getActivity(), MeMainActivity.class);
                startActivity(intentgo);
                break;
            case R.id.me_home_setting:
                Intent intentsetting = new Intent(getActivity(), MeSettingActivity.class);
                startActivity(intentsetting);
                break;
            case R.id.li_me_message:
                Intent intentmessage = new Intent(getActivity(), MessageInfoActivity.class);
                startActivity(intentmessage);
                break;
            case R.id.re_me_news:
                Intent intentnews= new Intent(getActivity(), NewsShouActivityfeiqi.class);
                startActivity(intentnews);
                break;
            case R.id.re_me_task:
                Intent intenttask= new Intent(getActivity(), TaskActivity.class);
                startActivity(intenttask);
                break;
            case R.id.re_me_credit:
                Intent intentcredit= new Intent(getActivity(), CreditActivity.class);
                startActivity(intentcredit);
                break;
            case  R.id.re_me_share:
                initUmentShare();//进行分享
                break;
            case R.id.wechat:
                // All three share cases send the same launcher icon, text, title and target link;
                // only the SHARE_MEDIA platform differs.
                UMImage image = new UMImage(getActivity(), R.drawable.ic_launcher);
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)

                        .withText("倍速课堂，给学习加点料！小伙伴们快来下载吧")
                        .withTargetUrl("http://www.share-app.example/app/qr/ad/ad001.html")
                        .withTitle("倍速课堂")
                        .withMedia(image)
                        .share();
                // The popup closes as soon as share() is called; the outcome arrives later through
                // umShareListener.
                mPopupWindow.dismiss();
                break;
            case R.id.wechat_circle:
                UMImage image2 = new UMImage(getActivity(), R.drawable.ic_launcher);
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)

                        .withText("倍速课堂，给学习加点料！小伙伴们快来下载吧")
                        .withTargetUrl("http://www.share-app.example/app/qr/ad/ad001.html")
                        .withTitle("倍速课堂")
                        .withMedia(image2)
                        .share();
                mPopupWindow.dismiss();
                break;
            case R.id.qq:
                UMImage image3 = new UMImage(getActivity(), R.drawable.ic_launcher);
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)

                        .withText("倍速课堂，给学习加点料！小伙伴们快来下载吧")
                        .withTargetUrl("http://www.share-app.example/app/qr/ad/ad001.html")
                        .withTitle("倍速课堂")
                        .withMedia(image3)
                        .share();
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * Opening the share board amounts to building and showing a fresh popup.
     */
    private void initUmentShare() {
        initPopupWindow();

    }
    private void initPopupWindow() {
        // Inflated with a null parent, so the root's XML layout size is not applied; the
        // PopupWindow size set below decides it.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.share_custom_board, null);
        rootView.findViewById(R.id.wechat).setOnClickListener(this);
        rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        rootView.findViewById(R.id.qq).setOnClickListener(this);
        // Fills the screen width and takes only the height its buttons need.
        mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // A non-null background together with setFocusable(true) lets a tap outside the popup or
        // the back key close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        // Anchored to the activity's decor view at the bottom edge with zero offsets, so it rises
        // from the bottom of the whole window.
        mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the superclass call, the same codes and data go to the share SDK so it can finish
        // a share that went through another app and then call umShareListener.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

}
