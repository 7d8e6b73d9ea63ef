/*
 * Completes sign-up with a verification code, using the phone number, grade and password passed in
 * the starting intent. It asks the server to send a code, counts down before another can be
 * requested, and registers once four characters are entered. Network work runs on the thread pool
 * through two Runnables, whose parse methods turn each JSON reply into a Message that mHandler or
 * registermHandler handles on the main thread. TimeThread posts a tick every second to mHandler,
 * and that tick drives both the countdown and the register request. The volatile stop flag is
 * shared by both threads: clearing it ends the ticks and blocks further submissions.
 */
package com.galtavex.beisu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.share.UserInfo;
import com.galtavex.beisu.utils.GridPasswordView;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCodeActivity extends BaseActivity implements View.OnClickListener{
	private GridPasswordView gridPasswordView;
	/**
	 * Last code for which a register request was queued, so the same code is not sent again on
	 * every tick; it is cleared whenever the entry is not four characters long.
	 */
	private String submittedCode;
	private TextView title,titleCode;
	private Button buttonCode;
	private String photoNumber,grade_id,password;
	/**
	 * Countdown length in ticks; at one tick per second the resend button appears about 30 seconds
	 * after the countdown starts.
	 */
	private final static int DEFAULT_INT = 30;
	/**
	 * Remaining ticks; only the tick handler and the click handler change it, and both run on the
	 * main thread.
	 */
	private int i = DEFAULT_INT;
	/**
	 * Read by TimeThread on its own thread, hence volatile. While it is true, ticks keep coming
	 * and submissions are allowed; it is set false after a successful register and in onDestroy.
	 */
	private volatile boolean stop = true;
	private TimeThread mt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_code);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// All three values are read only when the extras contain grade_id; otherwise they stay
		// null, and the title then shows the text null after its prefix.
		if (bundle != null) {
			if (bundle.containsKey("grade_id")) {
				photoNumber = bundle.getString("photoNumber");
				grade_id = bundle.getString("grade_id");
				password =  bundle.getString("password");
			}
		}
		// The tick thread starts before the views are looked up, but its ticks are handled on the
		// main thread, which cannot happen until onCreate returns, so the views are set by then.
		mt = new TimeThread();
		mt.start();
		initView();
		// The first code request goes out as soon as the screen opens; its result comes back
		// through mHandler.
		ThreadPoolWrap.getThreadPool().executeTask(mRunable);
		title.setText("验证码已发送至"+photoNumber);
		gridPasswordView.togglePasswordVisibility();
		// Clicks on the grid reach onClick but fall through to the default branch, which does
		// nothing.
		gridPasswordView.setOnClickListener(this);
	}

	  /**
	    * 初始化
	    */
	private void initView() {
		gridPasswordView = (GridPasswordView) findViewById(R.id.gv_login_code);
		title = (TextView) findViewById(R.id.tv_login_title);
		titleCode = (TextView) findViewById(R.id.tv_login_code);
		buttonCode = (Button) findViewById(R.id.bt_login_code);
		buttonCode.setOnClickListener(this);
	}
	
	 /**
	  * 获取设备IMEI
	  */
		private String imei(){
		    TelephonyManager telephonyManager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		    String imei = null;
		    // getDeviceId can throw SecurityException when the phone-state permission is missing;
		    // the exception is printed and null is returned as the token.
		    try {
		        imei = telephonyManager.getDeviceId();
		    } catch (SecurityException e) {
		        e.printStackTrace();
		    }
			return imei;
		}


	/**
	 * 应用APP渠道号
	 *
	 * @return the string
	 */
	private String CHANNEL() {
		// This default is kept only if the package lookup throws; once the lookup succeeds, the
		// metadata value replaces it, even when that value is null.
		String msg = "yingyongbao";
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg ;
	}
	
	 @Override
	    public void onClick(View v) {
	        switch (v.getId()){
		        case R.id.bt_login_code:
		        	// Requests a new code and resets the countdown state and which of label and button is shown.
		        	ThreadPoolWrap.getThreadPool().executeTask(mRunable);
		        	// The literal 30 equals DEFAULT_INT. Setting stop to true again lets the
		        	// still-running tick thread submit a code.
		        	i=30;
		        	stop = true;
		        	titleCode.setVisibility(View.VISIBLE);
		 		    buttonCode.setVisibility(View.INVISIBLE);
		            break;
		        default:
		            break;
	        }
	    }
	
	      /**
	     * 获取验证码
	     */
	  //用来做子线程的Runnable
	    private Runnable mRunable = new Runnable() {
	        @Override
	        public void run() {
	           // Requests a code with type 0; the forgot-password screen sends type 1 to the same
	           // endpoint.
	           Bundle mBundle = new Bundle();
	           mBundle.putString("mobile",photoNumber);
	           mBundle.putString("type","0");
	           try {
				String mjJsonObject = HttpUtils.Post(NetConfig.MAIN_LOGIN_SENDCODE, mBundle);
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
	     * Created on the main thread with the default constructor, so it runs on the main looper.
	     * It receives what 10 for a sent code, 1 to 3 for server errors and 8 for each tick.
	     */
	    private Handler mHandler = new Handler() {
	    	public void handleMessage(Message msg) {
	    		Intent intentgo;
	    		switch (msg.what) {
	    		case 10:
	    			Toast.makeText(LoginCodeActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
	    			break;
	    		// Code 1 from the send request opens RegisterActivity with the number and the
	    		// current grid text, closes this screen and shows a parameter error toast.
	    		case 1:
	    			intentgo = new Intent(LoginCodeActivity.this,RegisterActivity.class);
	    			Bundle bundle1 = new Bundle();
	    			bundle1.putString("photoNumber", photoNumber);
	    			bundle1.putString("code", gridPasswordView.getPassWord());
	    			intentgo.putExtras(bundle1);
	    			startActivity(intentgo);
	    			finish();
	    			Toast.makeText(LoginCodeActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
	    			break;
	    		case 2:
	    		case 3:
	    			Toast.makeText(LoginCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 8:
	    			// Example: starting from 30, the first tick shows 29. On the 30th tick i
	    			// reaches 0, the button replaces the label, and i returns to 30 while the
	    			// label is hidden. Ticks keep running, so without a click the hidden count
	    			// repeats.
	    			i--;
	    			if (i == 0) {
	    				buttonCode.setVisibility(View.VISIBLE);
	    				titleCode.setVisibility(View.INVISIBLE);
	    				i = DEFAULT_INT;
	    			}
	    			titleCode.setText(i+"秒后重新获取验证码");
	    			// Submission is driven by the tick, not by input: while four characters are
	    			// entered and stop is true, a register request is queued once for that code;
	    			// changing the characters allows another one.
	    			String enteredCode = gridPasswordView.getPassWord();
	    			if (enteredCode.length()==4&&stop&&!enteredCode.equals(submittedCode)) {
	    				submittedCode = enteredCode;
	    				ThreadPoolWrap.getThreadPool().executeTask(registermRunable);
	    			} else if (enteredCode.length()!=4) {
	    				submittedCode = null;
	    			}
	    			break;
	    			default:break;
	    		}
	    	}
	    };
	    
	    /**
	     * 注册
	     */
    //用来做子线程的Runnable
	    private Runnable registermRunable = new Runnable() {  
	        @Override  
	        public void run() {  
	           // Runs on a pool thread and reads the grid's text when the task runs, not the value
	           // stored in submittedCode.
	           Bundle mBundleregister = new Bundle();
	           mBundleregister.putString("username",photoNumber);
	           mBundleregister.putString("password",password); 
	           mBundleregister.putString("code",gridPasswordView.getPassWord());
	           mBundleregister.putString("grade_id",grade_id);
	           mBundleregister.putString("regsource", "1");
	  		   // The channel and the device id are looked up on every request, and either one may
	  		   // be null.
	  		   mBundleregister.putString("regchannel", CHANNEL()); 
	  		   mBundleregister.putString("token_id",imei());
	           try {
				String mjJsonObject = HttpUtils.Post(NetConfig.MAIN_LOGIN_REGISTER, mBundleregister);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				registerhandParseJson(mjsonObject);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				registermHandler.sendMessage(message);
			}
	        }  
	    };   

	//解析Json代码
	public void handParseJson(JSONObject mJsonObject) {

		// Called on a pool thread; maps server codes 0 to 3 to what values 10, 1, 2 and 3 on
		// mHandler. A reply with no code, any other code, or a missing msg sends nothing, so the
		// user sees no message.
		try {
		    //判断是否有code
			if(mJsonObject.has("code")){
			int code=mJsonObject.getInt("code");
			// Message.obtain takes a message from the pool; when no case matches, that message is
			// never sent.
			Message message=Message.obtain();
			switch (code) {
				case 0:			
					message.what=10;
					message.obj=mJsonObject.getInt("code"); 
					mHandler.sendMessage(message); 
				break;			
				case 1:			
					message.what=1;
					message.obj=mJsonObject.getString("msg");
					mHandler.sendMessage(message);
				break;
				case 2:			
					message.what=2;			
					message.obj=mJsonObject.getString("msg");			
					mHandler.sendMessage(message);
				break;					
				case 3:			
					message.what=3;
					message.obj=mJsonObject.getString("msg");
					mHandler.sendMessage(message);
				break;			
			}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	  /**
	    * 注册
	    */
    //处理注册结果的Handler
	    private Handler registermHandler = new Handler(){
	        public void handleMessage(Message msg){
	        	switch (msg.what) {
	    		case 0:	
	    			// stop is cleared first, which ends the tick thread and blocks further
	    			// submissions; then the user is stored and MainActivity opens.
	    			stop = false;
					String ss = (String)msg.obj;
					try {
						// The data field is itself a JSON string. If it does not parse, the
						// exception is printed and this screen stays open, with stop already
						// false.
						JSONObject jsonObject = new JSONObject(ss);
						UserInfo mUserInfo = new UserInfo();
						mUserInfo.parseUserInfo(mUserInfo, jsonObject);
						SharepUtils.saveUserInfo(LoginCodeActivity.this,mUserInfo);
						SharepUtils.saveLogin(LoginCodeActivity.this);
						Intent intentgo = new Intent(LoginCodeActivity.this,MainActivity.class);
						startActivity(intentgo);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    			break;
	    		// Codes 1 to 7 all show the server's msg text.
	    		case 1:	
	    			Toast.makeText(LoginCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 2:	
	    			Toast.makeText(LoginCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 3:	
	    			Toast.makeText(LoginCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 4:	
	    			Toast.makeText(LoginCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 5:	
	    			Toast.makeText(LoginCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 6:	
	    			Toast.makeText(LoginCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 7:	
	    			Toast.makeText(LoginCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    			default:break;
	    			}		
	        }
	    };
	
	//注册界面返回Json代码
	public void registerhandParseJson(JSONObject mJsonObject) {

		// Follows the same pattern as handParseJson, but for the register reply: code 0 sends the
		// data string, and codes 1 to 7 send msg, each under the same what value.
		try {
		    //判断是否有code
			if(mJsonObject.has("code")){
			int code=mJsonObject.getInt("code");
			Message message=Message.obtain();
			switch (code) {
				case 0:			
					message.what=0;
					message.obj=mJsonObject.getString("data"); 
					registermHandler.sendMessage(message); 
				break;			
				case 1:			
					message.what=1;
					message.obj=mJsonObject.getString("msg"); 
					registermHandler.sendMessage(message);
				break;
				case 2:			
					message.what=2;
					message.obj=mJsonObject.getString("msg"); 
					registermHandler.sendMessage(message);
				break;			
				case 3:			
					message.what=3;
					message.obj=mJsonObject.getString("msg"); 
					registermHandler.sendMessage(message);
				break;						
				case 4:			
					message.what=4;
					message.obj=mJsonObject.getString("msg"); 
					registermHandler.sendMessage(message);
				break;
				case 5:			
					message.what=5;
					message.obj=mJsonObject.getString("msg"); 
					registermHandler.sendMessage(message);
				break;
				case 6:			
					message.what=6;
					message.obj=mJsonObject.getString("msg"); 
					registermHandler.sendMessage(message);
				break;		
				case 7:			
					message.what=7;
					message.obj=mJsonObject.getString("msg"); 
					registermHandler.sendMessage(message);
				break;			
			}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * 页面销毁时关闭消息队列
     */
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Clears pending messages for every what value that mHandler's cases use;
		// registermHandler's queue is left as it is.
		mHandler.removeMessages(10);
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mHandler.removeMessages(8);
		// stop must be cleared before the interrupt. The interrupt ends a sleep early, the catch
		// prints it, and the do-while then sees false and exits without posting another tick.
		stop = false;
		mt.interrupt();
	}
	
	/**
	 * Posts a what 8 tick to mHandler after each one-second sleep; the do-while checks stop only
	 * after each sleep and post, so a tick can follow a change of stop unless the sleep is
	 * interrupted.
	 */
	public class TimeThread extends Thread{
		@Override
		public void run() {
			do {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 8;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}while(stop);
		}
	}

}
