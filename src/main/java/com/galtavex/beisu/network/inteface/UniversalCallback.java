/*
 * Reacts to the code in an ApiResponse that an xUtils request returns. Codes 1, 3, 4, 5 and 6 show
 * the server's message as a toast. Code 99 sends a broadcast with the action string below. Any
 * other code does nothing, and a failed request shows a generic network toast.
 */
package com.galtavex.beisu.network.inteface;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galtavex.beisu.network.ApiResponse;
import com.galtavex.beisu.utils.ToastUtils;

import org.xutils.common.Callback;

/**
 * 功能描述：统一处理返回数据
 */
public class UniversalCallback<ResultType> implements Callback.CommonCallback<ResultType> {
    /**
     * Used both to show toasts and to send the broadcast, so it must stay valid until the request
     * ends.
     */
    private Activity activity;
    public UniversalCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResultType result) {
        // ResultType must be ApiResponse or a subclass; any other result type throws
        // ClassCastException here.
        ApiResponse response = (ApiResponse)result;
        switch (response.getCode()) {
            case 1:
                ToastUtils.showToast(activity,response.getMsg());
                break;
            case 99:
                Intent intent = new Intent("com.galtavex.dealer.login");
                activity.sendBroadcast(intent);
                break;
            case 3:
                ToastUtils.showToast(activity,response.getMsg());
                break;
            case 4:
                ToastUtils.showToast(activity,response.getMsg());
                break;
            case 5:
                ToastUtils.showToast(activity,response.getMsg());
                break;
            case 6:
                ToastUtils.showToast(activity,response.getMsg());
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("TAG","------------------>" + ex.getMessage());
        // The toast appears only when isOnCallback is false; errors flagged as arising inside the
        // callback are only logged.
        if(!isOnCallback) {
            ToastUtils.showToast(activity, "网络连接失败,请稍后再试");
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) { }

    @Override
    public void onFinished() { }
}
