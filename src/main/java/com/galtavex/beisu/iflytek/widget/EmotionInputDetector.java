/*
 * Drives a press-and-hold voice button. The static factory ties an instance to an activity, the
 * bind methods attach views, and build() creates the recorder, its popup and the recorder
 * callbacks, so build() must run before the first press. Pressing either starts at once or first
 * asks for microphone permission, and it resumes the press if the finger is still down when the
 * grant arrives. On release, a hold under 1000 ms counts as short. In mode "999" with both stored
 * flags "0", each step only posts a MessageInfo code over EventBus; otherwise this class shows the
 * popup and records itself, and the recorder's stop callback posts the file path and duration.
 */
package com.galtavex.beisu.iflytek.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.iflytek.util.AudioRecoderUtils;
import com.galtavex.beisu.iflytek.util.PopupWindowFactory;
import com.galtavex.beisu.iflytek.util.Utils;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EmotionInputDetector {
    private Activity mActivity;
    private Button mVoiceText;
    private Button mVoiceRelative;

    private View mContentView;

    private TextView mPopVoiceText;
    private PopupWindowFactory mVoicePop;
    private AudioRecoderUtils mAudioRecoderUtils;
    private InputMethodManager mInputManager;// 软件盘管理类

    private View view;

    /**
     * Caches the RECORD_AUDIO grant for this instance only; it starts false, so the first press
     * goes through checkPermission.
     */
    private Boolean is_Permission=false;
    /**
     * Set true by buttonDown once a press has started, and cleared on every release, so a release
     * with no started press takes the short path.
     */
    private Boolean is_down=false;
    /**
     * Tracks whether the finger is currently lifted; the asynchronous grant callback reads it to
     * decide whether to start the press it interrupted.
     */
    private Boolean is_up=true;

    /**
     * curtime is stamped in buttonDown and endtime at release; their difference picks buttonUp or
     * buttonUpShort.
     */
    private long curtime=0;
    private long endtime=0;

    private EmotionInputDetector() {
    }

    /**
     * The constructor is private, so this is the only way to get an instance; the activity
     * supplies the window, the preferences and the permission context used by every later step.
     */
    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector mInputDetector = new EmotionInputDetector();
        mInputDetector.mActivity = activity;
        mInputDetector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return mInputDetector;
    }

    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }


    public EmotionInputDetector bindToVoiceButton(View voiceContentBtn) {
        voiceContentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        return this;
    }


    /**
     * The same button is kept as both mVoiceRelative and mVoiceText; the touch listener returns
     * true for every event, so it consumes the whole gesture.
     */
    public EmotionInputDetector bindToVoiceText(Button text) {
        mVoiceRelative = text;
        mVoiceText = text;
        mVoiceRelative.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        is_up=false;
                        // The pressed view is saved because the popup is later shown against it,
                        // including from the delayed permission callback.
                        EmotionInputDetector.this.view=view;

                        if(is_Permission){
                            buttonDown();
                        }else{

                            checkPermission();
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        is_up=true;
                        // A release that never reached buttonDown, for example while the
                        // permission request is still pending, is treated as a too-short press.
                        if (is_down==false) {

                            buttonUpShort();

                        }else{
                            if(is_Permission){
                                endtime = System.currentTimeMillis();
                                // Example: down at 5000 ms and up at 5800 ms gives 800 < 1000, so
                                // buttonUpShort runs; up at 6200 ms gives 1200, so buttonUp runs.
                                if (endtime - curtime < 1000) {
                                    buttonUpShort();
                                } else {
                                    buttonUp();
                                }
                            }
                        }
                        // Every release or cancel returns the label and tag to the idle state "3",
                        // whichever branch ran.
                        mVoiceText.setText("按住跟读");
                        mVoiceText.setTag("3");
                        is_down=false;
                        break;
                }
                return true;
            }
        });
        return this;
    }

    public EmotionInputDetector build() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mAudioRecoderUtils = new AudioRecoderUtils();
        View view = View.inflate(mActivity, R.layout.layout_microphone, null);
        mVoicePop = new PopupWindowFactory(mActivity, view);

        final ImageView mImageView = (ImageView) view.findViewById(R.id.iv_recording_icon);
        final TextView mTextView = (TextView) view.findViewById(R.id.tv_recording_time);
        mPopVoiceText = (TextView)view.findViewById(R.id.tv_recording_text);
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {

            @Override
            public void onUpdate(double db, long time) {
                // Maps the volume to a drawable level; for example db 50 gives 50 * 6000 / 100 +
                // 3000 = 6000, and db 0 gives 3000, truncated to int.
                int level = (int) (db * 6000 / 100 + 3000);
                Drawable drawable = mImageView.getDrawable();
                drawable.setLevel(level);
                Log.e("音量", level + "");
                mTextView.setText(Utils.long2String(time));
            }

            @Override
            public void onStop(long time,String filePath) {
                mTextView.setText(Utils.long2String(0));
                MessageInfo messageInfo=new MessageInfo();
                messageInfo.setFilepath(filePath);
                messageInfo.setVoiceTime(time);
                 // Mode other than "999" tags the result "8"; in mode "999", flagB "1" gives "7",
                 // checked before flagA "1", which gives "10"; if neither flag is "1", the message
                 // is posted with no code set.
                 if(!UserPrefs.getMode(mActivity).equals("999")) {
                    messageInfo.setIsCeping("8");
                }else if("1".equals(UserPrefs.getFlagB(mActivity))){
                    messageInfo.setIsCeping("7");
                }else if("1".equals(UserPrefs.getFlagA(mActivity))){
                    messageInfo.setIsCeping("10");
                }
                EventBus.getDefault().post(messageInfo);
            }

            @Override
            public void onError() {
                mVoiceText.setText("按住跟读");
            }
        });

        return this;
    }

    /**
     * 权限判断
     */
    public void checkPermission()
    {
        // The result arrives asynchronously, so the callbacks read is_up at the moment of the
        // answer, not at the time of the press.
        AndPermission.with(mActivity)
                .runtime()
                .permission("android.permission.RECORD_AUDIO")
                .onGranted(new Action<List<String>>()
                {
                    @Override
                    public void onAction(List<String> data)
                    {
                        is_Permission=true;

                        // If the finger was lifted before the grant arrived, nothing starts; the
                        // next press goes straight to buttonDown.
                        if(is_up==false) {
                            buttonDown();
                        }
                    }
                })
                .onDenied(new Action<List<String>>()
                {
                    @Override
                    public void onAction(@NonNull List<String> data)
                    {

                        is_Permission=false;
                        Toast.makeText(mActivity, "录音权限申请失败！", Toast.LENGTH_SHORT).show();
                        // Only a permanent denial offers the settings dialog; after an ordinary
                        // denial the next press asks again.
                        if (AndPermission.hasAlwaysDeniedPermission(mActivity, data))
                        {
                            showSettingDialog(data);
                        }
                    }
                })
                .start();

    }


    /**
     * 负责语音识别结束动作
     */
    private void buttonUp() {


        // The same three-part test appears in all three press handlers: mode "999" with both flags
        // "0" only posts code "3", and otherwise the popup is hidden and the local recorder is
        // stopped.
        if(UserPrefs.getMode(mActivity).equals("999")&&"0".equals(UserPrefs.getFlagA(mActivity))&&"0".equals(UserPrefs.getFlagB(mActivity))) {

            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setIsCeping("3");
            EventBus.getDefault().post(messageInfo);
        }else {
            mVoicePop.dismiss();
            mAudioRecoderUtils.stopRecord();    // 结束录音（保存录音文件）
        }


    }
    /**
     * 负责录音时间过短的动作
     */
    private void buttonUpShort() {


        // Uses the same split as buttonUp, but the delegated branch posts "9" to signal a press
        // that was too short.
        if(UserPrefs.getMode(mActivity).equals("999")&&"0".equals(UserPrefs.getFlagA(mActivity))&&"0".equals(UserPrefs.getFlagB(mActivity))) {

            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setIsCeping("9");
            EventBus.getDefault().post(messageInfo);
        }else {
            mVoicePop.dismiss();
            mAudioRecoderUtils.stopRecord();    // 结束录音（保存录音文件）
        }

    }

    /**
     * 负责开始录音动作
     */
    private void buttonDown() {

        // This is the start time for the 1000 ms threshold and is stamped before the branch, so
        // both paths are timed.
        curtime = System.currentTimeMillis();


        //判断是否有录音权限
        if(is_Permission==true){


            // In the delegated branch, no popup or local recording is used; only the label, tag
            // "1" and code "1" are set.
            if((UserPrefs.getMode(mActivity).equals("999")&&"0".equals(UserPrefs.getFlagA(mActivity))&&"0".equals(UserPrefs.getFlagB(mActivity)))){
                mVoiceText.setText("松开结束");
                mVoiceText.setTag("1");
                MessageInfo messageInfo=new MessageInfo();
                messageInfo.setIsCeping("1");
                EventBus.getDefault().post(messageInfo);

                LogUtils.d("IfiytekMainActivity","messageInfo.getIsCeping()=1");
            }else{


                // Shows the popup centred over the view saved at ACTION_DOWN, so the touch handler
                // must have set it first.
                mVoicePop.showAtLocation(view, Gravity.CENTER, 0, 0);// 在布局文件最外层布局 显示位置
                // 修改录音界面显示状态
                mVoiceText.setText("松开结束");
                mPopVoiceText.setText("松开结束");
                mAudioRecoderUtils.startRecord(mActivity);    // 开始录音（保存录音文件）

                mVoiceText.setTag("1");
                MessageInfo messageInfo=new MessageInfo();
                messageInfo.setIsCeping("11");
                EventBus.getDefault().post(messageInfo);

                LogUtils.d("IfiytekMainActivity","messageInfo.getIsCeping()=3");

            }

        }

        LogUtils.d("IfiytekMainActivity","messageInfo.getIsCeping()=2");

        // Set after either branch so that the release handler compares durations instead of taking
        // the short path.
        is_down=true;


    }
    /**
     * This request code is passed when the app settings screen is opened from the dialog.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    private void showSettingDialog(List<String> permissions)
    {
        // Confirm opens the settings screen through setPermission, and both buttons close the
        // dialog.
        final CommonDialog dialog = new CommonDialog.Builder(mActivity)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限").create();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPermission();
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 设置权限
     */
    private void setPermission()
    {
        AndPermission.with(mActivity)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);
    }

}
