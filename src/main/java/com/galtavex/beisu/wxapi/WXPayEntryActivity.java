/*
 * Receives WeChat payment results and turns them into app navigation. The WeChat SDK delivers its
 * result in the launching Intent, which both onCreate and onNewIntent pass to handleIntent. onResp
 * then forwards only pay-type responses to resultHandler as a message carrying the error code. The
 * handler shows a toast. On success it reads the pay type saved in UserPrefs to choose which
 * activities to close and which screen to open, then finishes this activity.
 */
package com.galtavex.beisu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.CourseBean;
import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.home.ui.LessonListActivity;
import com.galtavex.beisu.me.BuyCourseActivity;
import com.galtavex.beisu.utils.ToastUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	
	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the new result instead of
		// the one that first created this reused instance.
		setIntent(intent);
    	wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// Responses that are not payments are ignored and leave the activity open on the result
		// layout.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Message msg = Message.obtain();
			msg.arg1 = resp.errCode;
			// The error code travels in arg1. handleMessage treats 0 as success, -1 as failure and
			// -2 as not paid; any other code leaves the activity open.
			resultHandler.sendMessage(msg);
		}							
	}
	
	private Handler resultHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {	
			switch(msg.arg1){
				case 0:
					ToastUtils.show(WXPayEntryActivity.this,"支付成功！");
					if ("1".equals(UserPrefs.getPayType(WXPayEntryActivity.this))) {
						Gson gson = new Gson();
						// For pay type "1", the course JSON saved in prefs before paying supplies
						// the type and title passed on to the lesson list.
						CourseBean courseBean = gson.fromJson(UserPrefs.getCourseJson(WXPayEntryActivity.this), CourseBean.class);
						MApplication.getInstance().finishPayActivities();
						Intent intent=new Intent();
						intent.setClass(WXPayEntryActivity.this, LessonListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", courseBean.getType());
						bundle.putString("typename", courseBean.getTitle());
						intent.putExtras(bundle);
						startActivity(intent);
					}else if ("4".equals(UserPrefs.getPayType(WXPayEntryActivity.this))) {
						MApplication.getInstance().finishPayActivities();
						Intent intent=new Intent();
						intent.setClass(WXPayEntryActivity.this, BuyCourseActivity.class);
						startActivity(intent);
					}else if ("3".equals(UserPrefs.getPayType(WXPayEntryActivity.this))) {
						// Pay type "3" only closes share activities and opens no new screen.
						MApplication.getInstance().finishShareActivities();
					}else if ("5".equals(UserPrefs.getPayType(WXPayEntryActivity.this))) {
						// Pay type "5" reports success through a broadcast instead of starting a
						// screen.
						Intent intent=new Intent("com.galtavex.exampay");
						sendBroadcast(intent);
					}else if ("6".equals(UserPrefs.getPayType(WXPayEntryActivity.this))) {
						MApplication.getInstance().finishPayActivities();
						Bundle bundle = new Bundle();
						Intent intent=new Intent();
						intent.setClass(WXPayEntryActivity.this, CourseCoverActivity.class);
						// Pay type "6" reopens the course cover for the video id and name saved in
						// prefs.
						bundle.putString("vid", UserPrefs.getVideoId(WXPayEntryActivity.this));
						bundle.putString("name", UserPrefs.getVideoName(WXPayEntryActivity.this));
						intent.putExtras(bundle);
						startActivity(intent);
					}else {
						// Any other or missing pay type closes the detail and share activities
						// without opening a new screen.
						MApplication.getInstance().finishDetailActivities();
						MApplication.getInstance().finishShareActivities();
					}
					finish();
					break;
				case -1:
					ToastUtils.show(WXPayEntryActivity.this,"支付失败！");
					finish();
					break;
				case -2:
					ToastUtils.show(WXPayEntryActivity.this,"未支付！");
					finish();
					break;
			default:
				break;
			}
		}
	};
}
