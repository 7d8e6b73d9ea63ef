/*
 * Sends a password change request. The text of the first field goes out as password, and the
 * second field goes out as both new-password entries, together with the stored user id and key.
 * The request runs on a pool thread when the arrow is clicked. The JSON reply's code becomes a
 * Handler message that picks the toast shown on the main thread, and code 0 also closes the
 * screen. Two eye icons switch each field between hidden and visible text.
 */
package com.galtavex.beisu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswdActivity extends BaseActivity implements OnClickListener {

	private EditText pwd, pwd2;
	private ImageView iv_login_pswd_off, iv_login_pswd_off2;
	/**
	 * True means the next click on the first eye icon masks the field. Each click flips it, so the
	 * first click hides the text and shows the off icon.
	 */
	private boolean pass1 = true;
	private boolean pass2 = true;
	private ImageView go;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_fortgetpswd);
		initView();
		// Focus is requested here so the delayed keyboard call below has a focused field to attach
		// to.
		pwd.setFocusable(true);
		pwd.setFocusableInTouchMode(true);
		pwd.requestFocus();
		// The Timer fires once on its own thread after 598 ms, giving the layout time before the
		// keyboard is requested; cancel() then ends that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) pwd.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(pwd, 0);
				timer.cancel();
			}
		}, 598);
	}

	public void initView() {
		pwd = (EditText) findViewById(R.id.et_login_pwd);
		pwd2 = (EditText) findViewById(R.id.et_login_newpwd);
		go = (ImageView) findViewById(R.id.im_login_go);
		iv_login_pswd_off = (ImageView) findViewById(R.id.iv_login_pswd_off);
		iv_login_pswd_off2 = (ImageView) findViewById(R.id.iv_login_pswd_off2);
		go.setOnClickListener(this);
		iv_login_pswd_off.setOnClickListener(this);
		iv_login_pswd_off2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_pswd_off:
			if (pass1) {
				pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_login_pswd_off.setBackgroundResource(R.drawable.login_pswd_off);
				pass1 = false;
			} else {
				pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				pass1 = true;
				iv_login_pswd_off.setBackgroundResource(R.drawable.login_pswd_open);
			}
			break;
		case R.id.iv_login_pswd_off2:
			if (pass2) {
				pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_login_pswd_off2.setBackgroundResource(R.drawable.login_pswd_off);
				pass2 = false;
			} else {
				pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				pass2 = true;
				iv_login_pswd_off2.setBackgroundResource(R.drawable.login_pswd_open);
			}
			break;
		case R.id.im_login_go:
			// Both fields must hold non-blank text after trimming. An all-space entry counts as
			// empty and only produces the toast.
			if (pwd.getText().toString().trim().length() > 0 && pwd2.getText().toString().trim().length() > 0) {
				ThreadPoolWrap.getThreadPool().executeTask(mRunable);
			} else {
				Toast.makeText(ForgetPswdActivity.this, "请您完善信息！", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	private Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			// Runs on a pool thread, so the network call does not block the UI, and results come
			// back only through mHandler.
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", SharepUtils.getUserUSER_ID(ForgetPswdActivity.this));
			mBundle.putString("key", SharepUtils.getUserUSER_KEY(ForgetPswdActivity.this));
			mBundle.putString("password", pwd.getText().toString().trim());
			mBundle.putString("newpass1", pwd2.getText().toString().trim());
			// newpass1 and newpass2 both take the second field, so the two entries in the request
			// always match.
			mBundle.putString("newpass2", pwd2.getText().toString().trim());
			try {
				String mjJsonObject = HttpUtils.Post(NetConfig.MAIN_LOGIN_UPDATEPWD, mBundle);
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

	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread. Code
	 * 0 closes the screen and still shows the server message; codes 1 to 3 only show it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				finish();
				Toast.makeText(ForgetPswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ForgetPswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ForgetPswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ForgetPswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Maps the reply's code to a message code: 0, 1 and 2 pass through, and 3 to 6 all become 3,
	 * so for example code 5 shows its msg exactly like code 3. Any other code, or a reply without
	 * code, sends nothing and the screen shows no feedback. A missing msg raises JSONException,
	 * which is only logged.
	 */
	public void handParseJson(JSONObject mJsonObject) {
		try {
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
				Message message = Message.obtain();
				switch (code) {
				case 0:
					message.what = 0;
					message.obj = mJsonObject.getString("msg");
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
				case 4:
				case 5:
				case 6:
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
}
