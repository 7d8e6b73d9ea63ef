/*
 * Tests microphone access by starting a real recording with the static audio settings (44.1 kHz,
 * stereo, 16-bit PCM from the mic) instead of asking the permission system. If the recorder does
 * not reach the recording state, it is released, a dialog offers to open the system settings, and
 * false is returned. Otherwise recording is stopped, the recorder released and true returned. The
 * settings are public static fields, so a change to them affects the next check.
 */
package com.galtavex.beisu.iflytek.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class CheckPermissionUtils {
    private static final int REQUEST_CODE_SETTING = 300;
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;

    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSizeInBytes = 0;



    //检查是否有麦克风权限：尝试录音，失败时提示去设置中开启
    public static boolean isHasPermission(final Context context) {
        boolean isHave = true;
        // Recomputed on each call from the current static settings, so the recorder gets the
        // smallest buffer the platform reports for them.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(
                sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        // startRecording can throw IllegalStateException when the recorder failed to initialise;
        // the exception is only logged, and the state check below decides the result.
        try {
            audioRecord.startRecording();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            // The dialog is built on the given context, so that context needs to be able to host a
            // dialog; the method returns false without waiting for the user's choice.
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("经检测语音权限未开启，设置方法：设置中心找到应用设置权限")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Opens the system list of applications rather than this app's own
                            // page, so the user has to find the app there.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            context.startActivity(intent);
                        }
                    })
                    .show();
            return false;
        }
        // The success path also releases the recorder, so the microphone is free again when the
        // caller starts its own recording.
        audioRecord.stop();
        audioRecord.release();
        return isHave;
    }
}
