/*
 * Handles the verification step of a password reset. It asks the server to send a code of type 1
 * to the number from the intent, counts down before a resend is allowed, and checks the code once
 * four characters are entered. Requests run on the thread pool, and handParseJson and
 * codehandParseJson turn each JSON reply into a Message for mHandler or codemHandler on the main
 * thread. TimeThread posts a tick every second, which mHandler uses both for the countdown and to
 * start the check. When the code is accepted, stop is cleared to end the ticks and
 * ResetpswdActivity opens with the number and code.
 */
package com.galtavex.beisu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavex.beisu.utils.GridPasswordView;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginForgetCodeActivity extends BaseActivity implements View.OnClickListener{
	private GridPasswordView gridPasswordView;
	/**
	 * Code for which a check was last queued; it prevents repeat checks on each tick and is reset
	 * whenever the entry is not four characters long.
	 */
	private String submittedCode;
	private TextView title,titleCode;
	private Button buttonCode;
	private String photoNumber,grade_id,password;
	
	private final static int DEFAULT_INT = 30;
	private int i = DEFAULT_INT;
	/**
	 * Written on the main thread and read by TimeThread, hence volatile; false ends the tick loop
	 * and blocks new checks.
	 */
	private volatile boolean stop = true;
	private TimeThread mt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_code);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Only the number is read; without it the title shows null after its prefix.
			if (bundle.containsKey("photoNumber")) {
				photoNumber = bundle.getString("photoNumber");
			}
		}
		mt = new TimeThread();
		mt.start();
		initView();
		// The first send request goes out when the screen opens.
		ThreadPoolWrap.getThreadPool().executeTask(mRunable);
		title.setText("验证码已发送至"+photoNumber);
		gridPasswordView.togglePasswordVisibility();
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
		    String imei = telephonyManager.getDeviceId();
			return imei;
		}
	
	 @Override
	    public void onClick(View v) {
	        switch (v.getId()){
		        // The grid's id matches this case, so tapping the grid shows the currently entered
		        // text in a toast.
		        case R.id.gv_login_code:
		        	Toast.makeText(LoginForgetCodeActivity.this, gridPasswordView.getPassWord()+"", Toast.LENGTH_SHORT).show();
		            break;
		        case R.id.bt_login_code:
		        	// Resets the countdown state and which of label and button is shown, and requests a new code.
		        	i=30;
		        	stop = true;
		        	titleCode.setVisibility(View.VISIBLE);
		 		    buttonCode.setVisibility(View.INVISIBLE);
		 		    ThreadPoolWrap.getThreadPool().executeTask(mRunable);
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
	           Bundle mBundle = new Bundle();
	           mBundle.putString("mobile",photoNumber);
	           mBundle.putString("type","1");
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
	    
	    private Handler mHandler = new Handler() {
	    	public void handleMessage(Message msg) {
	    		switch (msg.what) {
	    		// handParseJson sends 10 for success, and 0 is handled the same way.
	    		case 0:
	    		case 10:
	    			Toast.makeText(LoginForgetCodeActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
	    			break;
	    		case 1:
	    			// Code 1 shows a fixed parameter error text rather than the server's msg.
	    			Toast.makeText(LoginForgetCodeActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
	    			break;
	    		case 2:
	    		case 3:
	    			Toast.makeText(LoginForgetCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 8:
	    			// Example: from 30 the first tick shows 29. When i reaches 0, the resend
	    			// button appears, the label hides and i resets to 30; the hidden count keeps
	    			// running until a click shows it again.
	    			i--;
	    			if (i == 0) {
	    				buttonCode.setVisibility(View.VISIBLE);
	    				titleCode.setVisibility(View.INVISIBLE);
	    				i = DEFAULT_INT;
	    			}
	    			titleCode.setText(i+"秒后重新获取验证码");
	    			// While four characters are entered and stop is true, a verification request
	    			// is queued once for that code; changing the characters allows another one.
	    			String enteredCode = gridPasswordView.getPassWord();
	    			if (enteredCode.length()==4&&stop&&!enteredCode.equals(submittedCode)) {
	    				submittedCode = enteredCode;
	    				ThreadPoolWrap.getThreadPool().executeTask(codemRunable);
	    			} else if (enteredCode.length()!=4) {
	    				submittedCode = null;
	    			}
	    			break;
	    			default:break;
	    		}
	    	}
	    };
	    
	  
	    /**
	     * 验证码验证
	     */
    //用来做子线程的Runnable
	    private Runnable codemRunable = new Runnable() {  
	        @Override  
	        public void run() {  
	           Bundle mBundleregister = new Bundle();
	           // The check sends the same mobile and type as the send request, plus the grid's
	           // text at the time the task runs, as a GET.
	           mBundleregister.putString("mobile",photoNumber);
	           mBundleregister.putString("type","1");
	           mBundleregister.putString("code",gridPasswordView.getPassWord());
	           try {
				String mjJsonObject = HttpUtils.get(NetConfig.MAIN_LOGIN_VERIFY, mBundleregister);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				codehandParseJson(mjsonObject);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				codemHandler.sendMessage(message);
			}
	        }  
	    };   
	    
	    private Handler codemHandler = new Handler(){
	        public void handleMessage(Message msg){
	        	switch (msg.what) {
	    		// Code 0 means the code was accepted. stop is cleared first so that no further
	    		// ticks or checks follow, then the reset screen opens and this one finishes.
	    		case 0:	
	    			stop = false;
	    			Intent intentgo = new Intent(LoginForgetCodeActivity.this,ResetpswdActivity.class);
		    		Bundle bundle1 = new Bundle();
		    		bundle1.putString("photoNumber", photoNumber);
		    		bundle1.putString("code", gridPasswordView.getPassWord());
		    		intentgo.putExtras(bundle1);
					startActivity(intentgo);
	    			finish();
	    			break;
	    		// Codes 1 to 7 show the server's msg.
	    		case 1:	
	    			Toast.makeText(LoginForgetCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 2:	
	    			Toast.makeText(LoginForgetCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 3:	
	    			Toast.makeText(LoginForgetCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 4:	
	    			Toast.makeText(LoginForgetCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 5:	
	    			Toast.makeText(LoginForgetCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 6:	
	    			Toast.makeText(LoginForgetCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 7:	
	    			Toast.makeText(LoginForgetCodeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    			break;
	    			default:break;
	    			}		
	        }
	    };
	
	    //验证码返回Json代码
	public void handParseJson(JSONObject mJsonObject) {

		// Runs on a pool thread; server codes 0 to 3 become what values 10, 1, 2 and 3. A missing
		// code, any other code, or a missing msg sends nothing.
		try {
		    //判断是否有code
			if(mJsonObject.has("code")){
			int code=mJsonObject.getInt("code");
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
	

	
	//验证码验证返回Json代码
	public void codehandParseJson(JSONObject mJsonObject) {

		// Server codes 0 to 7 map to the same what values; for code 0 the obj is the code number,
		// which codemHandler does not read.
		try {
		    //判断是否有code
			if(mJsonObject.has("code")){
			int code=mJsonObject.getInt("code");
			Message message=Message.obtain();
			switch (code) {
				case 0:			
					message.what=0;
					message.obj=mJsonObject.getInt("code"); 
					codemHandler.sendMessage(message); 
				break;			
				case 1:			
					message.what=1;
					message.obj=mJsonObject.getString("msg"); 
					codemHandler.sendMessage(message);
				break;
				case 2:			
					message.what=2;
					message.obj=mJsonObject.getString("msg"); 
					codemHandler.sendMessage(message);
				break;			
				case 3:			
					message.what=3;
					message.obj=mJsonObject.getString("msg"); 
					codemHandler.sendMessage(message);
				break;						
				case 4:			
					message.what=4;
					message.obj=mJsonObject.getString("msg"); 
					codemHandler.sendMessage(message);
				break;
				case 5:			
					message.what=5;
					message.obj=mJsonObject.getString("msg"); 
					codemHandler.sendMessage(message);
				break;
				case 6:			
					message.what=6;
					message.obj=mJsonObject.getString("msg"); 
					codemHandler.sendMessage(message);
				break;		
				case 7:			
					message.what=7;
					message.obj=mJsonObject.getString("msg"); 
					codemHandler.sendMessage(message);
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
		// Removes every what value mHandler handles except 0; codemHandler's queue is not cleared.
		mHandler.removeMessages(10);
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mHandler.removeMessages(8);
		// stop goes false before the interrupt, so the woken thread leaves its loop instead of
		// posting another tick.
		stop = false;
		mt.interrupt();
	}
	
	
	/**
	 * Posts what 8 to mHandler after each one-second sleep; stop is checked only after each sleep
	 * and post, so one tick can still arrive after stop changes unless the sleep is interrupted.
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
