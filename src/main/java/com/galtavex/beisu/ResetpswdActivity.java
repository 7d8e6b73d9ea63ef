/*
 * Sets a new password for a phone number, using the number and code received as extras. On submit,
 * a pooled worker thread posts the username, a type value, the code and the new password to the
 * reset endpoint. handParseJson maps the reply code into a Message for mHandler on the main
 * thread. On success, mHandler reopens LoginPswdActivity with the same number; otherwise it shows
 * a toast.
 */
package com.galtavex.beisu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重设密码页面
 * */
public class ResetpswdActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private EditText phone;
	private ImageView go;
	private String photoNumber;
	private String code;
	private ImageView read;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login_pswd_phone);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("photoNumber")) {
			photoNumber = bundle.getString("photoNumber");
			// The code is read only when photoNumber is present, so without that extra both values
			// stay null.
			code = bundle.getString("code");
		}
		initView();
	}

	public void initView() {
		title = (TextView) findViewById(R.id.tv_login_title);
		phone = (EditText) findViewById(R.id.et_login_phone);
		go = (ImageView) findViewById(R.id.im_login_go);
		go.setOnClickListener(this);
	}

	private void loginFunction() {

		// An empty trimmed entry shows a toast and sends no request.
		if (StringUtils.isNotEmpty(phone.getText().toString().trim())) {
			if (StringUtils.isNotEmpty(phone.getText().toString().trim())) {
				ThreadPoolWrap.getThreadPool().executeTask(mRunable);
			} else {
				Toast.makeText(this, "用户名密码为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the reset request from the stored number and code plus the trimmed entry. Any
	 * exception, from the network or from parsing a non-JSON reply, turns into a what 2 message
	 * with the timeout text.
	 */
	private Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			Bundle mBundle = new Bundle();
			mBundle.putString("username", photoNumber);
			mBundle.putString("type", "1");
			mBundle.putString("code", code);
			mBundle.putString("password", phone.getText().toString().trim());
			try {
				String mjJsonObject = HttpUtils.Post(NetConfig.MAIN_LOGIN_RESETPASS,
						mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				System.out.println("---------------------重设密码" + mjJsonObject);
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
	 * Only codes 0 to 3 produce a message, each under the same what. Any other code, a reply
	 * without code, or a missing msg sends nothing.
	 */
	public void handParseJson(JSONObject mJsonObject) {
		int code;
		try {
			if (mJsonObject.has("code")) {
				code = mJsonObject.getInt("code");
				Message message = Message.obtain();
				switch (code) {

				case 0:
					message.what = 0;
					// On success the message carries the numeric code, which the handler does not
					// read.
					message.obj = mJsonObject.getInt("code");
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
			// A successful reset goes back to the password login screen for the same number and
			// finishes this one.
			case 0:
				Intent intentgo = new Intent(ResetpswdActivity.this,
						LoginPswdActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("photoNumber", photoNumber);
				intentgo.putExtras(bundle);
				startActivity(intentgo);
				finish();
				break;
			case 1:
				// Code 1 shows a fixed parameter-error text rather than the server's msg.
				Toast.makeText(ResetpswdActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ResetpswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(ResetpswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_login_go:
			loginFunction();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages with what 10, 1, 2 or 3, so their toasts do not run after the
		// activity is destroyed.
		mHandler.removeMessages(10);
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
	}
}
