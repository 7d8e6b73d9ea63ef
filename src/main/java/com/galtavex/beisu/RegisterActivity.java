/*
 * Collects a password and a grade for an unregistered phone number and passes them, along with the
 * number, to LoginCodeActivity. The grade row opens GradeActivity. onResume then reads the chosen
 * grade name back from SharepUtils, so the label refreshes each time this screen returns. On
 * submit, the grade id is also read from SharepUtils rather than from the screen.
 */
package com.galtavex.beisu;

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

import com.galtavex.beisu.share.SharepUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 未注册手机号的注册页面：设置密码并选择年级
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private EditText pwd, phone;
	private ImageView go;
	private String photoNumber;
	private ImageView read;
	private ActivityInfo info;

	private RelativeLayout grade;
	private TextView tv_grade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("photoNumber")) {
			photoNumber = bundle.getString("photoNumber");
		}
		initView();
		// Focus goes to the password field before the delayed timer asks for the keyboard on it.
		pwd.setFocusable(true);
		pwd.setFocusableInTouchMode(true);
		pwd.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) pwd
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(pwd, 0);
				timer.cancel();
			}

		}, 598);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The grade label is set only when the stored grade is neither null nor empty; otherwise
		// it keeps the layout's text. The non-short-circuit | still works on null, because
		// "".equals(null) is false.
		if (!(SharepUtils.getUserGrade(this) == null | ""
				.equals(SharepUtils.getUserGrade(this)))) {
			tv_grade.setText(SharepUtils.getUserGrade(this));
		}
	}

	public void initView() {
		title = (TextView) findViewById(R.id.tv_login_title);
		title.setText(photoNumber + "未注册");
		tv_grade = (TextView) findViewById(R.id.tv_login_grade);
		pwd = (EditText) findViewById(R.id.et_login_pwd);
		go = (ImageView) findViewById(R.id.im_login_go);
		grade = (RelativeLayout) findViewById(R.id.re_login_grade);
		go.setOnClickListener(this);
		grade.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_login_grade:
			// Recolours the grade label as soon as the row is tapped, before a grade is chosen.
			tv_grade.setTextColor(getResources().getColor(R.color.login_phone));
			Intent intentfor = new Intent(this, GradeActivity.class);
			startActivity(intentfor);
			break;
		case R.id.im_login_go:
			// Only a password that is non-blank after trimming moves on; the grade is not checked
			// here.
			if (pwd.getText().toString().trim() != null
					&& !"".equals(pwd.getText().toString().trim())) {
				Intent intentgo = new Intent(this, LoginCodeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("photoNumber", photoNumber);
				bundle.putString("password", pwd.getText().toString().trim());
				bundle.putString("grade_id", SharepUtils.getUserGradeId(this));
				intentgo.putExtras(bundle);
				startActivity(intentgo);
				// Finishing keeps back navigation from returning to this form.
				finish();
			} else {
				Toast.makeText(this, "请您完善信息！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
