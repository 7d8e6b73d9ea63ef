/*
 * Resets the account password with a verification code and then logs in with the new password. The
 * phone number and code arrive in the launching intent, and the new password is read from the text
 * of phoneEdit. Tapping the go button posts the reset request on a background executor. Each JSON
 * reply is turned into a Message for a main-thread Handler. A successful reset queues the password
 * login, and a successful login saves the user, registers a push alias and then leaves the screen.
 */
package com.galtavex.beisu.ui.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.share.UserInfo;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;
import com.galtavex.beisu.utils.InputValidator;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetpswdActivity extends BaseActivity implements OnClickListener {
	private TextView titleView;
	private EditText phoneEdit ;
	private ImageView goButton;
	private String phoneNumber;
	private String verifyCode;
	/**
	 * Only the value "1" changes behaviour: after login the activity just finishes instead of
	 * opening MainActivity.
	 */
	private String finishAfterLogin = "0";
	/**
	 * Set only in onCreate when the brand check matches; read later by pushTokenTask, and stays
	 * null otherwise.
	 */
	private String deviceToken;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_pswd_phone);
		Bundle bundleExtra = this.getIntent().getExtras();
		// Both values are sent to the server unchanged, so without these extras the reset request
		// carries null username and code.
		if (bundleExtra != null && bundleExtra.containsKey("photoNumber")) {
			phoneNumber = bundleExtra.getString("photoNumber");
			verifyCode = bundleExtra.getString("code");
		}

		if (bundleExtra != null && bundleExtra.containsKey("isfinish")) {
			finishAfterLogin = bundleExtra.getString("isfinish");
		}
		initViews();
		// Reading the stored token may throw; the error is only logged and deviceToken stays null.
		if("".equals(Build.BRAND.trim().toLowerCase())){
			try {
				deviceToken = UserPrefs.getDeviceToken(ResetpswdActivity.this);
			} catch (Exception e) {
				Log.e("HuaWeiPushReceiver2", e.toString());
			}
		}
	}
	public void initViews() {
		titleView = (TextView) findViewById(R.id.tv_login_title);
		phoneEdit = (EditText) findViewById(R.id.et_login_phone);
		goButton = (ImageView) findViewById(R.id.im_login_go);
		goButton.setOnClickListener(this);
	}
	private void submitReset(){
		// The trimmed field must be non-empty before any request is sent; an empty field shows a
		// toast and nothing runs.
		if (InputValidator.isNotEmpty(phoneEdit.getText().toString().trim())) {
			if (InputValidator.isNotEmpty(phoneEdit.getText().toString().trim())) {
				// The network work goes to the background executor so HttpClient.post never blocks
				// the UI thread.
				BackgroundExecutor.getInstance().execute(codeLoginTask);
			} else {
				Toast.makeText(ResetpswdActivity.this, "用户名密码为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ResetpswdActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Builds the reset request with type "1" and the trimmed field text as the new password, then
	 * passes the parsed reply to handleResetResponse on this worker thread.
	 */
	private Runnable codeLoginTask = new Runnable() {

		@Override
		public void run() {
			Bundle b = new Bundle();
			String url = ApiUrls.RESET_PASSWORD;
			b.putString("username", phoneNumber);
			b.putString("type", "1");
			b.putString("code", verifyCode);
			b.putString("password", phoneEdit.getText().toString().trim());
			try {
				String responseCode = HttpClient.post(url, b);
				JSONObject object = new JSONObject(responseCode);
				handleResetResponse(object);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				loginResultHandler.sendMessage(message);
			}
		}
	};
	/**
	 * Created with the default constructor while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread even though messages are sent from worker threads.
	 */
	private Handler resetResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// what 0 means the reset worked; the login then reuses the same phone number
					// and field text as the password.
					BackgroundExecutor.getInstance().execute(passwordLoginTask);
					break;
				case 1:
					Toast.makeText(ResetpswdActivity.this, "", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(ResetpswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ResetpswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	/**
	 * Runs on the worker thread and only forwards results. A reply code of 0 to 3 becomes a
	 * message with the same what, for example code 2 with msg "x" gives a toast "x". Any other
	 * code, or a reply without "code", sends nothing, so the screen stays unchanged.
	 */
	public void handleResetResponse(JSONObject response) {
		try {
			if (response.has("code")) {
				int errorCode = response.getInt("code");
				Message message = Message.obtain();
				switch (errorCode) {
					case 0:
						message.what = 0;
						// The handler ignores obj for what 0; only the what value matters here.
						message.obj = response.getInt("code");
						resetResultHandler.sendMessage(message);
						break;
					case 1:
						message.what = 1;
						message.obj = response.getString("msg");
						resetResultHandler.sendMessage(message);
						break;
					case 2:
						message.what = 2;
						message.obj = response.getString("msg");
						resetResultHandler.sendMessage(message);
						break;
					case 3:
						message.what = 3;
						message.obj = response.getString("msg");
						resetResultHandler.sendMessage(message);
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
				submitReset();
				break;
			default:
				break;
		}
	}
	/**
	 * Handles login results on the UI thread and, through the catch blocks of the worker tasks,
	 * network failures from every task.
	 */
	private Handler loginResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// obj holds the reply's "data" field as a string, which must itself be a JSON
					// object holding the user.
					String response = (String) msg.obj;
					try {
						JSONObject object = new JSONObject(response);
						UserInfo user = new UserInfo();
						user.parseJson(user, object);
						// The user is saved before the logged-in flag and state refresh, so
						// anything reading the state finds a stored user.
						UserPrefs.saveUser(ResetpswdActivity.this, user);
						UserPrefs.markLoggedIn(ResetpswdActivity.this);
						UserPrefs.refreshLoginState(ResetpswdActivity.this);
						String bank = Build.BRAND;
						// The brand decides which push service gets the alias "beisu_" plus the
						// uid; if neither check matches, JPush is used.
						if("".equals(bank.trim().toLowerCase())){
							MiPushClient.setAlias(ResetpswdActivity.this, "beisu_" + user.getUid(), null);
						} else if("".equals(bank.trim().toLowerCase())){
							// pushTokenTask reads the uid from prefs, so it must start after
							// saveUser above.
							BackgroundExecutor.getInstance().execute(pushTokenTask);
						}else{
							JPushInterface.setAlias(ResetpswdActivity.this, "beisu_" + user.getUid(), new TagAliasCallback() {
								@Override
								public void gotResult(int i, String s, Set<String> set) {

								}
							});
						}
						// With "1" the login flag is cleared and the previous screen is shown
						// again; otherwise MainActivity is started and this screen finishes.
						if ("1".equals(finishAfterLogin)) {
							UserPrefs.saveLoginFlag(ResetpswdActivity.this,"");
							finish();
						} else {
							Intent i = new Intent(ResetpswdActivity.this, MainActivity.class);
							startActivity(i);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Toast.makeText(ResetpswdActivity.this, "", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(ResetpswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ResetpswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	/**
	 * Logs in with the phone number from the intent and the same trimmed field text sent as the
	 * new password.
	 */
	private Runnable passwordLoginTask = new Runnable() {
		@Override
		public void run() {
			Bundle b = new Bundle();
			String url = ApiUrls.PASSWORD_LOGIN;
			b.putString("username", phoneNumber);
			b.putString("password", phoneEdit.getText().toString().trim());
			try {
				String responseCode = HttpClient.post(url, b);
				JSONObject object = new JSONObject(responseCode);
				handlePasswordLoginResponse(object);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				loginResultHandler.sendMessage(message);
			}
		}
	};
	/**
	 * Codes 4 and 6 are folded into what 3, so each shows the server's "msg" text the same way as
	 * code 3.
	 */
	public void handlePasswordLoginResponse(JSONObject response) {
		try {
			if (response.has("code")) {
				int errorCode = response.getInt("code");
				Message message = Message.obtain();
				switch (errorCode) {
					case 0:
						message.what = 0;
						message.obj = response.getString("data");
						loginResultHandler.sendMessage(message);
						break;
					case 1:
						message.what = 1;
						message.obj = response.getString("msg");
						loginResultHandler.sendMessage(message);
						break;
					case 2:
						message.what = 2;
						message.obj = response.getString("msg");
						loginResultHandler.sendMessage(message);
						break;
					case 3:
						message.what = 3;
						message.obj = response.getString("msg");
						loginResultHandler.sendMessage(message);
						break;
					case 4:
						message.what = 3;
						message.obj = response.getString("msg");
						loginResultHandler.sendMessage(message);
						break;
					case 6:
						message.what = 3;
						message.obj = response.getString("msg");
						loginResultHandler.sendMessage(message);
						break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uploads deviceToken for the saved uid with type "1" and logs both the request and the reply.
	 */
	private Runnable pushTokenTask = new Runnable() {
		@Override
		public void run() {
			Bundle b = new Bundle();
			String url = ApiUrls.UPLOAD_DEVICE_TOKEN;
			b.putString("uid", UserPrefs.getUid(ResetpswdActivity.this));
			b.putString("devicetoken", deviceToken);
			b.putString("type", "1");
			Log.e("HuaWeiPushReceiver1", b.toString());
			try {
				String responseCode = HttpClient.post(url, b);
				JSONObject object = new JSONObject(responseCode);
				Log.e("HuaWeiPushReceiver1", object.toString());
				handlePushResponse(object);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				pushResultHandler.sendMessage(message);
			}
		}
	};
	/**
	 * Success (what 0) stays silent; what 2 and every code not listed show msg.obj as a toast.
	 */
	private Handler pushResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					break;
				case 1:
					Toast.makeText(ResetpswdActivity.this, "", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(ResetpswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(ResetpswdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	/**
	 * Same mapping as handleResetResponse, but code 0 carries the "data" field; codes above 3 send
	 * nothing.
	 */
	public void handlePushResponse(JSONObject response) {
		try {
			if (response.has("code")) {
				int errorCode = response.getInt("code");
				Message message = Message.obtain();
				switch (errorCode) {
					case 0:
						message.what = 0;
						message.obj = response.getString("data");
						pushResultHandler.sendMessage(message);
						break;
					case 1:
						message.what = 1;
						message.obj = response.getString("msg");
						pushResultHandler.sendMessage(message);
						break;
					case 2:
						message.what = 2;
						message.obj = response.getString("msg");
						pushResultHandler.sendMessage(message);
						break;
					case 3:
						message.what = 3;
						message.obj = response.getString("msg");
						pushResultHandler.sendMessage(message);
						break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending loginResultHandler messages with these what values once the activity is
		// destroyed.
		loginResultHandler.removeMessages(10);
		loginResultHandler.removeMessages(1);
		loginResultHandler.removeMessages(2);
		loginResultHandler.removeMessages(3);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is started in onResume and ended in onPause, so each visible period is
		// counted once.
		MobclickAgent.onPageStart("");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("");
	}
}
