/*
 * First login step: the user enters a phone number and must keep the agreement icon checked. A
 * valid number is sent on a pool thread to ask the server about that user. The JSON reply's code
 * becomes a Handler message. Code 0 opens RegisterActivity and code 3 opens LoginPswdActivity,
 * each passing the number as photoNumber and closing this screen, while codes 1 and 2 show toasts.
 * The text link opens HomeWebActivity with the agreement title.
 */
package com.galtavex.beisu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener {
	private EditText phone;
	private ImageView go;
	private ImageView read;
	private TextView lv_kk, title;
	/**
	 * Agreement state, starting true (checked). The read icon flips it, and loginFunction refuses
	 * to proceed while it is false.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard is kept hidden on start; the timer below shows it explicitly after 598 ms
		// once the phone field has focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_login_phone);
		initView();
		phone.setFocusable(true);
		phone.setFocusableInTouchMode(true);
		phone.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) phone.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(phone, 0);
				timer.cancel();
			}
		}, 598);
	}

	public void initView() {
		title = (TextView) findViewById(R.id.tv_login_title);
		phone = (EditText) findViewById(R.id.et_login_phone);
		lv_kk = (TextView) findViewById(R.id.tv_kk);
		go = (ImageView) findViewById(R.id.im_login_go);
		read = (ImageView) findViewById(R.id.im_login_read);
		go.setOnClickListener(this);
		read.setOnClickListener(this);
		lv_kk.setOnClickListener(this);
	}

	/**
	 * Checks in order: agreement, non-blank phone, then StringUtils.isMobileNum, and the first
	 * failing check picks the toast. The third check repeats the second, so once the number passes
	 * the format check the request always starts.
	 */
	private void loginFunction() {
		if (flag == true) {
			if (StringUtils.isNotEmpty(phone.getText().toString().trim())) {
				if (StringUtils.isMobileNum(phone.getText().toString().trim())) {
					if (StringUtils.isNotEmpty(phone.getText().toString().trim())) {
						ThreadPoolWrap.getThreadPool().executeTask(mRunable);
					} else {
						Toast.makeText(LoginActivity.this, "用户名密码为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginActivity.this, "用户名格式不正确", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			}
		} else if (flag == false) {
			Toast.makeText(LoginActivity.this, "请您勾选协议", Toast.LENGTH_SHORT).show();
		}

	}

	private Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			Bundle mBundle = new Bundle();
			mBundle.putString("mobile", phone.getText().toString().trim());
			try {
				// A GET carrying the trimmed phone as mobile. The reply must parse as a JSON
				// object, or the catch reports code 2 with the timeout text.
				String mjJsonObject = HttpUtils.get(NetConfig.MAIN_LOGIN_ISUSER, mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				handParseJson(mjsonObject);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);
			}

		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Codes 0 and 3 read the phone field again instead of the message obj, so the
				// number passed is whatever the field holds when the reply arrives.
				Intent intentgo = new Intent(LoginActivity.this, RegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("photoNumber", phone.getText().toString().trim());
				intentgo.putExtras(bundle);
				startActivity(intentgo);
				finish();
				break;
			case 1:
				Toast.makeText(LoginActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Intent intentover = new Intent(LoginActivity.this, LoginPswdActivity.class);
				Bundle bundleover = new Bundle();
				bundleover.putString("photoNumber", phone.getText().toString().trim());
				intentover.putExtras(bundleover);
				startActivity(intentover);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages with codes 10, 1, 2 and 3; code 0 is not removed.
		mHandler.removeMessages(10);
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
	}

	/**
	 * Passes reply codes 0 to 3 straight through as message codes; any other code, or no code,
	 * sends nothing. Code 0 carries the integer code as obj, which the handler ignores. Codes 1 to
	 * 3 need a msg field, otherwise JSONException is logged and nothing is sent.
	 */
	public void handParseJson(JSONObject mJsonObject) {
		try {
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
				Message message = Message.obtain();
				switch (code) {
				case 0:
					message.what = 0;
					message.obj = mJsonObject.getInt("code");
					mHandler.sendMessage(message);
					break;
				case 1:// 参数错误
					message.what = 1;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 3:// 用户存在
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_login_go:
			loginFunction();
			break;
		// Toggles the agreement flag and swaps the icon to match.
		case R.id.im_login_read:
			if (flag == true) {
				flag = false;
				read.setImageResource(R.drawable.icon_login_no);
			} else {
				flag = true;
				read.setImageResource(R.drawable.icon_login_yes);
			}
			break;
		case R.id.tv_kk: // 用户协议
			// Only a title is passed, so HomeWebActivity loads its default page.
			Intent intentnews1 = new Intent(LoginActivity.this, HomeWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "用户协议");
			intentnews1.putExtras(bundle);
			startActivity(intentnews1);
			break;
		}
	}
}
