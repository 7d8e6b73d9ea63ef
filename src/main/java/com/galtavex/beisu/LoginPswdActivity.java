/*
 * Lets a user whose phone number is already registered log in with a password, or switch to the
 * forgot-password flow. The number arrives as the photoNumber extra. The text typed in the phone
 * field is posted with it on a pooled worker thread. handParseJson turns the server's code into a
 * Message, and mHandler handles it on the main thread: on success it stores the user info and
 * opens MainActivity, otherwise it shows a toast.
 */
package com.galtavex.beisu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.share.UserInfo;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPswdActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private TextView password;
	private EditText phone;
	private ImageView go;

	private String photoNumber;
	private ImageView read;
	private ImageView yanoff;
	/**
	 * Decides what the next eye-icon tap does: true means the tap masks the text, false means it
	 * reveals it.
	 */
	private boolean pass = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard stays hidden when the window starts; the timer below shows it after a
		// delay.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.activity_login_pswd);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("photoNumber")) {
			photoNumber = bundle.getString("photoNumber");
		}
		initView();
		// One-shot timer: after 598 ms it asks the input method to show the keyboard for the phone
		// field, then cancels itself so the timer thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) phone
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(phone, 0);
				timer.cancel();
			}

		}, 598);
	}

	public void initView() {
		title = (TextView) findViewById(R.id.tv_login_title);
		// Without the extra, photoNumber is null, and string concatenation renders it as null
		// before the suffix.
		title.setText(photoNumber + "已经注册");
		password = (TextView) findViewById(R.id.tv_login_pswd_forget);
		phone = (EditText) findViewById(R.id.et_login_phone);
		go = (ImageView) findViewById(R.id.im_login_go);
		yanoff = (ImageView) findViewById(R.id.iv_login_pswd_off);
		yanoff.setOnClickListener(this);
		go.setOnClickListener(this);
		password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_pswd_off:
			// Starting from pass true, the first tap masks the text and sets the off icon, the
			// second tap reveals it and sets the open icon, and the two states keep alternating.
			if (pass == true) {
				phone.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				yanoff.setBackgroundResource(R.drawable.login_pswd_off);
				pass = false;
			} else {
				phone.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				pass = true;
				yanoff.setBackgroundResource(R.drawable.login_pswd_open);
			}
			break;
		case R.id.im_login_go:
			// The request runs off the main thread, and its result reaches the UI only through
			// mHandler.
			ThreadPoolWrap.getThreadPool().executeTask(mRunable);
			break;
		case R.id.tv_login_pswd_forget:
			Intent intentfor = new Intent(this, LoginForgetCodeActivity.class);
			Bundle bundleover = new Bundle();
			bundleover.putString("photoNumber", photoNumber);
			intentfor.putExtras(bundleover);
			startActivity(intentfor);
			// Because this screen is finished, going back from the forgot flow does not return
			// here.
			finish();
			break;
		}
	}

	/**
	 * Posts the username and the trimmed password to the login endpoint. Any exception, from the
	 * request or from parsing a non-JSON reply, becomes a what 2 message that carries the timeout
	 * text.
	 */
	private Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			Bundle mBundle = new Bundle();
			mBundle.putString("username", photoNumber);
			mBundle.putString("password", phone.getText().toString().trim());
			try {
				String mjJsonObject = HttpUtils.Post(NetConfig.MAIN_LOGIN_LOGIN,
						mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				System.out.println("----------------" + mjJsonObject);
				handParseJson(mjsonObject);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Turns the server code into a message. Code 0 carries the data string. Codes 1 to 3 carry msg
	 * under the same what, and codes 4 and 6 are folded into what 3. A reply with no code, an
	 * unknown code, or a missing field sends nothing.
	 */
	public void handParseJson(JSONObject mJsonObject) {
		int code;
		try {
			if (mJsonObject.has("code")) {
				code = mJsonObject.getInt("code");
				Message message = Message.obtain();
				switch (code) {// 解析服务器返回的状态码

				case 0:
					message.what = 0;
					message.obj = mJsonObject.getString("data");
					mHandler.sendMessage(message);
					break;
				case 1:
					message.what = 1;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 4:
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 6:
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The data string is itself JSON. It is parsed into UserInfo and stored, the login
			// flag is saved, and MainActivity replaces this screen. If the data is not valid JSON,
			// only the parameter-error toast appears.
			case 0:
				String ss = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(ss);
					UserInfo mUserInfo = new UserInfo();
					mUserInfo.parseUserInfo(mUserInfo, jsonObject);
					SharepUtils.saveUserInfo(LoginPswdActivity.this, mUserInfo);
					SharepUtils.saveLogin(LoginPswdActivity.this);
					Intent intentgo = new Intent(LoginPswdActivity.this,
							MainActivity.class);
					startActivity(intentgo);
					finish();

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginPswdActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				}

				break;
			case 1:
				// Code 1 shows a fixed parameter-error text instead of the server's msg.
				Toast.makeText(LoginPswdActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(LoginPswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(LoginPswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};
}
