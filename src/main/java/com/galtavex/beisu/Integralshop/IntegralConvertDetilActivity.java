/*
 * Shows one points-shop redemption record fetched from the server by id. onCreate binds the views,
 * then initdata reads the id and type extras, wires the back button and hands the convert Runnable
 * to TaskExecutor. The Runnable posts off the UI thread, and converthandParseJson turns the reply
 * code into a Message for convertmHandler, which fills the views from the Gson-decoded record or
 * shows a toast. The type extra decides whether leaving the screen reopens IntegralshopActivity1
 * or only finishes.
 */
package com.galtavex.beisu.Integralshop;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.Integralshop.bean.ConvertDetil;
import com.galtavex.beisu.R;
import com.galtavex.beisu.session.UserSession;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.HttpHelper;
import com.galtavex.beisu.utils.TaskExecutor;
import com.galtavex.beisu.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralConvertDetilActivity extends BaseActivity{
	private TextView title;
	private LinearLayout top_back2;
	/**
	 * Record id from the launching intent's extras, sent as the id request parameter; null if no
	 * extras were supplied.
	 */
	private String id;
	private TextView convert_name;
	private TextView convert_phone;
	private TextView convert_address;
	private TextView convert_niuyan;
	private TextView convert_company;
	private TextView convert_state;
	private TextView convert_time_niuyan;
	private TextView convert_time_state;
	private TextView convert_time_tv;
	private TextView shop_company_number;
	private TextView copy_number;
	private ImageView convertrecord_item_head_iv;
	private TextView convertrecord_item_name_tv;
	private TextView convertrecord_item_money_tv;
	/**
	 * "1" reopens IntegralshopActivity1 before finishing; any other value only finishes. The
	 * default "2" holds only when the intent has no extras, since otherwise this takes whatever
	 * the type key holds.
	 */
	private String type="2";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_convert_detail);
		// initview must run first: initdata sets a listener on top_back2, and the request it
		// starts later writes into the views found there.
		initview();
		initdata();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.tv_home_title);
		title.setText("兑换详情");
		top_back2= (LinearLayout) findViewById(R.id.top_back2);
		convertrecord_item_head_iv= (ImageView) findViewById(R.id.convertrecord_item_head_iv);
		convertrecord_item_name_tv= (TextView) findViewById(R.id.convertrecord_item_name_tv);
		convertrecord_item_money_tv= (TextView) findViewById(R.id.convertrecord_item_money_tv);
		convert_time_tv= (TextView) findViewById(R.id.convert_time_tv);
		convert_time_state= (TextView) findViewById(R.id.convert_time_state);
		convert_time_niuyan= (TextView) findViewById(R.id.convert_time_niuyan);
		convert_name= (TextView) findViewById(R.id.convert_name);
		convert_phone= (TextView) findViewById(R.id.convert_phone);
		convert_address= (TextView) findViewById(R.id.convert_address);
		convert_niuyan= (TextView) findViewById(R.id.convert_niuyan);
		convert_company= (TextView) findViewById(R.id.convert_company);
		convert_state= (TextView) findViewById(R.id.convert_state);
		shop_company_number = (TextView) findViewById(R.id.shop_company_number);
		copy_number = (TextView)findViewById(R.id.copy_number);

		copy_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) IntegralConvertDetilActivity.this
						.getSystemService(CLIPBOARD_SERVICE);
				// Copies whatever text the number view holds at click time.
				cmb.setText(shop_company_number.getText());
				ToastUtil.showToast(IntegralConvertDetilActivity.this, "复制成功");
			}
		});
	}
	private void initdata() {
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			id = extras.getString("id");
			type = extras.getString("type");
		}
		top_back2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same routing as the back key in onKeyDown, so both exits must be changed
				// together.
				if("1".equals(type)){
					Intent intent=new Intent(IntegralConvertDetilActivity.this, IntegralshopActivity1.class);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
			}
		});
		// Started only after id is read, because the Runnable reads the id field when it runs.
		TaskExecutor.getInstance().execute(convert);
	}

	/**
	 * Runs on a TaskExecutor thread with uid and key from UserSession plus id. Any failure, in the
	 * post or in building the JSONObject, becomes message 2 with a connection-timeout text, so a
	 * malformed reply shows the same toast as a network error.
	 */
	private Runnable convert = new Runnable() {
		public void run() {
			Bundle params = new Bundle();
			params.putString("uid", UserSession.getUid(IntegralConvertDetilActivity.this));
			params.putString("key", UserSession.getKey(IntegralConvertDetilActivity.this));
			params.putString("id", id);
			String json=null;
			try {
				json = HttpHelper.post(ApiUrls.CONVERT_DETAIL, params);
				JSONObject json1 = new JSONObject(json);
				converthandParseJson(json1);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "网络连接超时";
				convertmHandler.sendMessage(msg);
			}
		}
	};
	
	/** Json解析数据 */
	public void converthandParseJson(JSONObject json) {
		try {			
			// Runs on the worker thread and only builds Messages, leaving view work to
			// convertmHandler. A reply without code, or with an unlisted code, sends nothing.
			if (json.has("code")) {
				int code = json.getInt("code");
				Message msg = Message.obtain();
				// Each listed code becomes a Message whose what equals the code; code 0 carries
				// the data object as a JSON string, the others carry msg. For example
				// {"code":1,"msg":"x"} arrives as what=1, obj "x".
				switch (code) {
				case 0:
					msg.what = 0;
					msg.obj =  json.getString("data");
					convertmHandler.sendMessage(msg);
					break;
				case 1:
					msg.what = 1;
					msg.obj = json.getString("msg");
					convertmHandler.sendMessage(msg);
				break;
				case 2:
					msg.what = 2;
					msg.obj = json.getString("msg");
					convertmHandler.sendMessage(msg);
					break;
				case 3:
					msg.what = 3;
					msg.obj = json.getString("msg");
					convertmHandler.sendMessage(msg);
				break;
				case 4:
					msg.what = 4;
					msg.obj = json.getString("msg");
					convertmHandler.sendMessage(msg);
				break;
				case 5:
					msg.what = 5;
					msg.obj = json.getString("msg");
					convertmHandler.sendMessage(msg);
						break;
				case 6:
					msg.what = 6;
					msg.obj = json.getString("msg");
					convertmHandler.sendMessage(msg);
						break;
				// Forwarded like the rest, but convertmHandler has no case 99, so no toast
				// follows.
				case 99:
					msg.what = 99;
					msg.obj = json.getString("msg");
					convertmHandler.sendMessage(msg);
					break;
	
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built in a field initializer on the main thread, so without a Looper argument it binds to
	 * the main looper and handleMessage may touch views.
	 */
	private Handler convertmHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String obj2 = (String) msg.obj;
				try {
					Gson gson=new Gson();
					// A null result from Gson skips every view update.
					ConvertDetil convertDetil = gson.fromJson(obj2,ConvertDetil.class);
					if(convertDetil!=null){
						// Picasso uses icon_index1 as both placeholder and error image; a null or
						// empty URL sets that drawable directly.
						if(convertDetil.getImgurl()!=null&&!"".equals(convertDetil.getImgurl())){
							Picasso.with(IntegralConvertDetilActivity.this).load(convertDetil.getImgurl()).placeholder(R.drawable.icon_index1)
									.error(R.drawable.icon_index1).into(convertrecord_item_head_iv);
						}else{
							convertrecord_item_head_iv.setImageResource(R.drawable.icon_index1);
						}
						// Concatenating with "" renders a null field as the text "null" instead of
						// throwing.
						convertrecord_item_name_tv.setText(""+convertDetil.getShopname());
						convertrecord_item_money_tv
								.setText(convertDetil.getNum()+"积分");
						convert_time_tv.setText(""+convertDetil.getCreate_time());
						convert_time_state.setText(""+convertDetil.getType());
						convert_time_niuyan.setText(""+convertDetil.getOurremarks());
						convert_name.setText(""+convertDetil.getName());
						convert_phone.setText(""+convertDetil.getNumber());
						convert_address.setText("                   "+convertDetil.getAddress());
						convert_niuyan.setText("                   "+convertDetil.getRemarks());
						convert_company.setText(""+convertDetil.getExpress());
						convert_state.setText(""+convertDetil.getStatus());
						shop_company_number.setText(""+convertDetil.getExpress_num());
						//若邮递单号的位数不超过4则隐藏复制按钮
						if(convertDetil.getExpress_num().length()<=4){
							copy_number.setVisibility(View.GONE);
						}else{
							copy_number.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
									
				break;
			// Codes 1 to 6, including the network-failure 2 from the Runnable, all toast the text
			// in obj.
			case 1:
				Toast.makeText(IntegralConvertDetilActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(IntegralConvertDetilActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(IntegralConvertDetilActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(IntegralConvertDetilActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(IntegralConvertDetilActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
					break;
			case 6:
				Toast.makeText(IntegralConvertDetilActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * 监听返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if("1".equals(type)){
				startActivity(new Intent(IntegralConvertDetilActivity.this, IntegralshopActivity1.class));
				finish();
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 页面开始
	 */
	public void onResume() {
		super.onResume();
		// onPageStart pairs with onPageEnd in onPause under the same page name, so renaming one
		// means renaming the other.
		MobclickAgent.onPageStart("倍速小店兑换详情");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 页面暂停
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("倍速小店兑换详情");
		MobclickAgent.onPause(this);
	}

}
