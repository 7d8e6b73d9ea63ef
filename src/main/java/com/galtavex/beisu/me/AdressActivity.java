/*
 * Collects a name, phone number and address so that the item from the "id" extra can be exchanged
 * for the "score" extra's points, then submits them to ApiUrls.EXCHANGE_ADDRESS. onClick validates
 * the three fields and limits submission to once per second. It then runs submitTask on
 * BackgroundExecutor, which sends the fields with uid and key and passes the JSON reply to
 * handleResponse. handleResponse maps the reply's code to a Message, and handler shows it on the
 * main thread. Code 0 shows the server text and closes the screen.
 */
package com.galtavex.beisu.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AdressActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout settingLayout;
	private ImageView backImage;
	private RelativeLayout searchLayout;
	private TextView titleView;

	private EditText qqInput,nameInput,phoneInput,addressInput;
	private TextView scoreView;
	private Button submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_shop_adress);
    	Bundle bundle = getIntent().getExtras();
		// id and score are set only when an "id" extra exists; otherwise score is null, and string
		// concatenation shows it as "null积分".
		if (bundle!=null && bundle.containsKey("id")){
			id = bundle.getString("id");
			score = bundle.getString("score");
		}
		initViews();
	}
	
	private void initViews(){
	settingLayout = (RelativeLayout)findViewById(R.id.re_home_setting);
	backImage=(ImageView)findViewById(R.id.iv_top_back);
	backImage.setImageResource(R.drawable.icon_me_ziliao_back);
	searchLayout=(RelativeLayout)findViewById(R.id.re_home_sreach);
	searchLayout.setVisibility(View.INVISIBLE);
	titleView=(TextView)findViewById(R.id.tv_home_title);
	titleView.setText("填写地址");
	
	settingLayout.setOnClickListener(this);
	qqInput = (EditText)findViewById(R.id.et_me_shop_qq);

	submitButton = (Button)findViewById(R.id.bt_me_shop_summit);
	submitButton.setOnClickListener(this);
	
	scoreView = (TextView)findViewById(R.id.tv_shop_score);

	nameInput = (EditText)findViewById(R.id.et_me_shop_name);
	phoneInput = (EditText)findViewById(R.id.et_me_shop_phone);
	addressInput = (EditText)findViewById(R.id.et_me_shop_adress);
	scoreView = (TextView)findViewById(R.id.tv_shop_score);
	scoreView.setText(score+"积分");
	}


	private String id,score;
	/**
	 * lastClickTime starts at 0, so the first press always passes the one-second check.
	 */
	private long lastClickTime;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.re_home_setting:
			finish();
			break;
		case R.id.bt_me_shop_summit:
			// The time is stamped only when a submission actually starts. For example, a
			// submission at time t blocks presses until t+1000 ms, while a press at t+1200 is
			// accepted; failed validation never blocks the next press.
			if (System.currentTimeMillis() - lastClickTime > 1000) {
				
				// Fields are checked in the order name, phone, address, and only the first empty
				// one gets a toast; whitespace-only input counts as empty.
				if (!nameInput.getText().toString().trim().isEmpty()){
					if (!phoneInput.getText().toString().trim().isEmpty()) {
						if (!addressInput.getText().toString().trim().isEmpty()) {
							lastClickTime = System.currentTimeMillis();
							BackgroundExecutor.getInstance().execute(submitTask);
						}
						else {
							Toast.makeText(this, "请您的地址！", Toast.LENGTH_SHORT).show();
						}
					}
					else {
						Toast.makeText(this, "请您的手机号！", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Toast.makeText(this, "请您的名字！", Toast.LENGTH_SHORT).show();
				}
	
			}
			
			break;
		}
	}
	
	private Runnable submitTask=new Runnable() {
		
		@Override
		public void run() {
			//设置发送bundle
			Bundle data = new Bundle();
			data.putString("uid", UserPrefs.getUid(AdressActivity.this));
			data.putString("key", UserPrefs.getKey(AdressActivity.this));
			data.putString("id", id);
			// The score string is sent exactly as it came from the intent.
			data.putString("num", score);
			// The text is read from the EditTexts at send time, not at the time of the press.
			data.putString("name", nameInput.getText().toString().trim());
			data.putString("address", addressInput.getText().toString().trim());
			data.putString("number", phoneInput.getText().toString().trim());
			String result;
			try {
				result=HttpClient.submit(ApiUrls.EXCHANGE_ADDRESS, data);

				JSONObject json=new JSONObject(result);
				handleResponse(json);
			} catch (Exception e) {
				 // Any network failure or a reply that is not a JSON object is reported with the
				 // fixed timeout text.
				 Message msg=new Message();
				 msg.what=2;
				 msg.obj="网络连接超时";
				 handler.sendMessage(msg);
			}
			
		}
	};
	private Handler handler=new Handler(){
	public void handleMessage(Message msg) {
	switch (msg.what) {
	// Success shows the server's "msg" and closes the screen, so no second submission can follow
	// from here.
	case 0:
		Toast.makeText(AdressActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
		AdressActivity.this.finish();
		break;
	case 1:
		// Code 1 shows fixed text and ignores the server's msg.
		Toast.makeText(AdressActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
		break;
	case 2:
	case 3:
		Toast.makeText(AdressActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
		break;
	default:
		break;
		}
	}
	};
	/**
	 * Runs on the worker thread. Codes 0 to 3 map to the same message.what. A reply without
	 * "code", or with another value, gives the user no feedback.
	 */
	public void handleResponse(JSONObject json) {
		try {
			if (json.has("code")) {
				int code = json.getInt("code");
				Message message = Message.obtain();
				switch (code) {
				case 0:
					message.what = 0;
					message.obj = json.getString("msg");
					handler.sendMessage(message);
					break;
				case 1:
					message.what = 1;
					message.obj = json.getString("msg");
					handler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = json.getString("msg");
					handler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = json.getString("msg");
					handler.sendMessage(message);
					break;
				default:
					break;
				}
			}

		} catch (JSONException e) {

			// A non-numeric "code" or a missing "msg" ends here with only a stack trace and no
			// message to the handler, unlike the network-failure path.
			e.printStackTrace();
		}

	}
	
	
	public void onResume() {
		super.onResume();
		// The same page name is used in onPause, so the analytics start and end pair up.
		MobclickAgent.onPageStart("实物兑换");  
	}
	
	public void onPause() {
	 super.onPause();  
	 MobclickAgent.onPageEnd("实物兑换"); 
	}

}
