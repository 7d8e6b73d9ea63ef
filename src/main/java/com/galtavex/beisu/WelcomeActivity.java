/*
 * Shows four full-screen guide pictures in a swipe pager, and the last page shows a login button.
 * Swiping past the last page several times records that the guide was seen and opens the login
 * screen. A timer, once started, posts to a handler that opens the login screen a single time.
 * Tapping the advertisement image stops the timer and closes this screen, and ckAdFlag stops that
 * tap from acting once the timer has already navigated.
 */
package com.galtavex.beisu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtavex.beisu.share.SharepUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener{
	private ViewPager pager;
	private WelcomePagerAdapter adpPager = null;
	private Vector<View> pages = new Vector<View>();
	private RelativeLayout[] rv = null;
	private int[] images = new int[] { R.drawable.bg_login_1,R.drawable.bg_login_2,R.drawable.bg_login_3,R.drawable.bg_login_4};
	/**
	 * Set once the timer has opened the login screen; later timer messages and advertisement taps
	 * are then ignored.
	 */
	private boolean ckAdFlag = false;
	private ImageView imageView;
	
	private Timer timer = null;
	private boolean isStarted = false;
	private int cntCall = 0;

	/**
	 * The timer task runs on a background thread, so it only posts message 100 here. Navigation
	 * and stopTimer happen on the thread that created this handler. Because stopTimer runs for
	 * every message, the repeating schedule ends after its first delivery.
	 */
	final Handler Timer_handler = new Handler() {
		@Override
		public void handleMessage( Message msg) {
			switch (msg.what) {
				case 100 : {
					if(!ckAdFlag){
						ckAdFlag = true;
						gotoMainActivity();
					}
				}
			}
			stopTimer();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		initView();
		initPager();
	}

	protected void onDestroy() {
		stopTimer();
		super.onDestroy();
	}

	private void initView() {
		pager = (ViewPager)findViewById(R.id.pager);
		ckAdFlag = false;
		imageView = (ImageView)findViewById(R.id.advertiseImg);
		imageView.setOnClickListener(this);

	}

	/**
	 * isStarted is set first so that further scroll callbacks cannot trigger a second launch.
	 */
	private void stActivity(){
		isStarted = true;
		SharepUtils.saveAlreadyWelcome(this);
		gotoMainActivity();
	}

	/**
	 * Opens LoginActivity and finishes this screen so Back does not return to the guide.
	 */
	private void gotoMainActivity(){
		Intent it = new Intent(this, LoginActivity.class);
		startActivity(it);
		finish();
	}

	private void initPager(){
		LayoutInflater vi = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		rv = new RelativeLayout[images.length];
		
		pages.clear();
		
		// Every page is inflated up front and kept in pages; the adapter reuses these views
		// instead of inflating them on demand.
		for(int i = 0; i < images.length; i++){
			rv[i] = (RelativeLayout)vi.inflate(R.layout.pager_welcome,null);
			ImageView iv_image = (ImageView)rv[i].findViewById(R.id.iv_image);
			iv_image.setBackgroundResource(images[i]);
			if (i == images.length-1){
				LinearLayout btn_login = (LinearLayout) rv[i].findViewById(R.id.btn_login);
				rv[i].findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
				btn_login.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {

					}
				});

			}else{
				rv[i].findViewById(R.id.btn_login).setVisibility(View.GONE);
			}
			pages.add(rv[i]);
		}
		
		adpPager = new WelcomePagerAdapter(getApplicationContext());
		pager.setAdapter(adpPager);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int index) {

			}

			public void onPageScrolled(int index, float arg1, int offset) {
				// 停在最后一页并继续滑动多次后进入下一界面
				if(pager.getCurrentItem()==3 && !isStarted && index==3 && offset==0){
					cntCall = cntCall+1;
					if(cntCall>4){
						stActivity();
					}
				}else{
					cntCall = 0;
				}
			}

			public void onPageScrollStateChanged(int index) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.advertiseImg:
				if(ckAdFlag) return;
				stopTimer();
				finish();
				break;
		}
	}

	private class WelcomePagerAdapter extends PagerAdapter {
		public WelcomePagerAdapter(Context c) {

		}

		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A position past the prepared pages falls back to the first page.
			if (position >= pages.size()){
				position = 0;
			}
			
			View page = pages.get(position);
			((ViewGroup)container).addView(page);
			
			return page;
		}

		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager)container).removeView((View)view);
		}

		@Override
		public boolean isViewFromObject(View container, Object obj) {
			// instantiateItem returns the page view itself as the key, so identity is the test.
			return (container == obj);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		// アイテムを更新させるために必要なメソッド
		@Override 
		public int getItemPosition(Object obj) { 
			// Returning POSITION_NONE makes the pager rebuild every page whenever the adapter
			// reports a data change.
			return POSITION_NONE; 
		} 
	}

	class WelcomeTimerTask extends TimerTask {
		@Override
		public void run() {
			Timer_handler.sendEmptyMessage(100);
		}
	}

	private void startTimer() {
		timer = new Timer();
		// The first run comes after 3 seconds, then one every 10 seconds until stopTimer cancels
		// it.
		timer.schedule(new WelcomeTimerTask(), 3000, 10000);

	}

	private void stopTimer() {
		// Cancels, purges and clears the timer, so calling it again, as onDestroy does, is
		// harmless.
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}

		new WelcomeTimerTask().cancel();
	}
}
