/*
 * Collects a password and grade for a phone number that the screen shows as unregistered, then
 * passes them to the login-code screen. onCreate reads the number before initViews, because the
 * title needs it. onResume reloads the grade from UserPrefs. The go button bundles the phone, the
 * trimmed password and the stored grade id for LoginCodeActivity.
 */
package com.galtavex.beisu.unuse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.GradeActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.login.LoginCodeActivity;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivityfeiqi extends BaseActivity implements
		View.OnClickListener {
	private EditText passwordText;
	private EditText otherEditText;
	private String phoneNumber;
	private TextView gradeText, userphoneText;
	private ImageView go;
	private ImageView otherImageView;
	private RelativeLayout selectgrade;
	private ActivityInfo activityInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		Bundle extras = getIntent().getExtras();
		// The key is photoNumber, the same key used when forwarding. Without it, phoneNumber stays
		// null.
		if (extras != null && extras.containsKey("photoNumber")) {
			this.phoneNumber = extras.getString("photoNumber");
		}
		initViews();
		passwordText.setFocusable(true);
		passwordText.setFocusableInTouchMode(true);
		passwordText.requestFocus();
		// 延迟弹出软键盘
		final Timer timer = new Timer();
		// The keyboard is requested 598 ms later on the Timer's thread, and the task cancels its
		// timer so it runs once.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) passwordText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(passwordText, 0);
				timer.cancel();
			}
		}, 598);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reading the grade on every resume picks up a grade chosen in GradeActivity when the user
		// comes back. With no stored name, the layout's default text stays.
		if (UserPrefs.getGradeName(this) == null
				| "".equals(UserPrefs.getGradeName(this))) {

		} else {
			gradeText.setText(UserPrefs.getGradeName(this));

		}

	}

	public void initViews() {
		selectgrade = (RelativeLayout) findViewById(R.id.re_login_grade);
		userphoneText = (TextView) findViewById(R.id.tv_login_title);
		// A null number is rendered by string concatenation as the text null.
		userphoneText.setText(this.phoneNumber + "未注册");
		gradeText = (TextView) findViewById(R.id.tv_login_grade);
		passwordText = (EditText) findViewById(R.id.et_login_pwd);
		go = (ImageView) findViewById(R.id.im_login_go);
		go.setOnClickListener(this);
		selectgrade.setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.re_login_grade:
			gradeText.setTextColor(getResources().getColor(R.color.login_phone));
			intent = new Intent(RegisterActivityfeiqi.this, GradeActivity.class);
			startActivity(intent);
			break;
		case R.id.im_login_go:
			// The password is trimmed before the check, so an entry of only spaces also shows the
			// toast.
			if (passwordText.getText().toString().trim() == null
					| "".equals(passwordText.getText().toString().trim())) {
				Toast.makeText(this, "请您完善信息！", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(RegisterActivityfeiqi.this,
						LoginCodeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("photoNumber", phoneNumber);
				bundle.putString("password", passwordText.getText().toString()
						.trim());
				// The grade id comes from UserPrefs, so it is whatever GradeActivity last stored.
				bundle.putString("grade_id",
						UserPrefs.getGradeId(this));
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing removes this screen from the back stack.
				finish();
			}
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
