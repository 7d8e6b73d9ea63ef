/*
 * Shows the outcome of one recitation attempt and lets the user retry, pick units again, collect
 * or uncollect the result, and share it as an image. onCreate binds the views, then initDatas
 * reads the attempt from Intent extras and fills two parallel sets of views, showing only one of
 * them depending on the "from" extra. showWords colors the wrongly recited ranges red in a
 * SpannableStringBuilder kept in a field. One click listener handles every button: collect and
 * cancel-collect call the server and swap the two buttons, while share redraws the result into an
 * off-screen layout, saves it to a file in the background and opens a share board.
 */
package com.galtavex.beisu.speech;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.ScreenshotUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReciteResultsActivity extends BaseActivity {
	/**
	 * Filled from the launching Intent in initDatas and sent on again when retrying or collecting.
	 * secect_id is the comma-joined "select_id" list and stays null when that list is missing or
	 * empty.
	 */
	private String shi_name,type,shi_author,shi_dynasty,shi_id,error_num,tishi_count,
	usetime,uplist,content,secect_id;
	private TextView tv_home_title, tv_recite_result,tv_recite_name,tv_author_name,cuo,tip,use_time;
	private ImageView iv_top_home_share,tv_web_off,iv_pic;
	private TextView cuo_2, tip_2, use_time_2,tv_recite_result_2,tv_recite_name_2,tv_author_name_2;
	private Button again, again_select_btn,btn_quxiao_shoucang,shoucang;
	private Toolbar toolbar;
	/**
	 * Lists passed through unchanged from the incoming Intent to ReciteContentActivity when the
	 * user retries.
	 */
	private ArrayList<String> select_content,select_content_id,list_select_special_cn,list_select_special_pinyin;
	private Mylistener mylistener;
	/**
	 * Shared by showWords, replace_content and replace_biaodians. showWords must create it before
	 * the other two run.
	 */
	private  SpannableStringBuilder stringBuilder;
	/**
	 * Off-screen copy of the result layout, inflated with no parent. The share action fills it,
	 * lays it out and saves it as an image.
	 */
	private RelativeLayout other,result_record,result_content;
	/**
	 * Record id returned by a successful collect request and sent as "ids" when collecting is
	 * undone. It stays null until a collect succeeds.
	 */
	private String size,jiluid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recite_results);
		MApplication.getInstance().addOrderActivity(this);
		MApplication.getInstance().addAddressActivity(this);
		// initView must run before initDatas, because initDatas writes into the views it binds.
		initView();
		initDatas();
		listener();
	}

	private void listener() {
		mylistener=new Mylistener();
		shoucang.setOnClickListener(mylistener);
		again.setOnClickListener(mylistener);
		iv_top_home_share.setOnClickListener(mylistener);
		again_select_btn.setOnClickListener(mylistener);
		tv_web_off.setOnClickListener(mylistener);
		btn_quxiao_shoucang.setOnClickListener(mylistener);
	}

	private void initDatas() {
		Intent intent = getIntent();
		shi_name = intent.getStringExtra("shi_name");
		shi_author = intent.getStringExtra("shi_author");
		shi_dynasty = intent.getStringExtra("shi_dynasty");
		shi_id = intent.getStringExtra("shi_id");
		type = intent.getStringExtra("type");
		String from=intent.getStringExtra("from");
		error_num = intent.getStringExtra("cuo");
		tishi_count = intent.getStringExtra("tip");
		usetime = intent.getStringExtra("use_time");
		uplist = intent.getStringExtra("position");
		content = intent.getStringExtra("content");
		select_content = intent.getStringArrayListExtra("select");
		select_content_id = intent.getStringArrayListExtra("select_id");
		list_select_special_cn=intent.getStringArrayListExtra("select_id_special_cn");
		list_select_special_pinyin=intent.getStringArrayListExtra("select_id_special_pinyin");



		// Joins the ids with commas and drops the trailing comma, e.g. ["5","9"] builds "5,9," and
		// is trimmed to "5,9".
		if(select_content_id!=null&&select_content_id.size()!=0){
			secect_id="";
			for(int i=0;i<select_content_id.size();i++) {
				secect_id+=select_content_id.get(i)+",";
			}
			secect_id=secect_id.substring(0,secect_id.length()-1);
		}

		// Both layouts are filled below, but only one is visible: result_record when opened with
		// from "Record", result_content otherwise.
		if (from!=null&&from.equals("Record")){
			result_content.setVisibility(View.GONE);
			result_record.setVisibility(View.VISIBLE);
		}else{
			result_content.setVisibility(View.VISIBLE);
			result_record.setVisibility(View.GONE);
		}
		tv_recite_name.setText(shi_name);
		tv_recite_name_2.setText(shi_name);
		if (type!=null&&type.equals("1")) {
			tv_recite_result.setGravity(Gravity.CENTER);
			tv_recite_result_2.setGravity(Gravity.CENTER);
		}
		else if (type!=null&&type.equals("2")){
			tv_recite_result.setGravity(Gravity.LEFT);
			tv_recite_result_2.setGravity(Gravity.LEFT);
		}

		// Author and dynasty strings may hold the literal text "null", which is treated like a
		// missing value. If both are absent the author views keep their layout text.
		if(shi_author!=null&&shi_dynasty!=null&&!shi_author.equals("null")&&!shi_dynasty.equals("null")){
			tv_author_name.setText(shi_dynasty + "·" + shi_author);
			tv_author_name_2.setText(shi_dynasty + "·" + shi_author);
		}else if (shi_dynasty!=null&&!shi_dynasty.equals("null")){
			tv_author_name.setText(shi_dynasty);
			tv_author_name_2.setText(shi_dynasty);
		}else if (shi_author!=null&&!shi_author.equals("null")){
			tv_author_name.setText(shi_author);
			tv_author_name_2.setText(shi_author);
		}

		String s1 = "背错：" + error_num + " 处";
		replace(s1, " 处", cuo, Color.parseColor("#ff2a2a"));
		replace(s1, " 处", cuo_2, Color.parseColor("#ff2a2a"));
		String s2 = "提示：" + tishi_count + " 次";
		replace(s2, " 次", tip, Color.parseColor("#ffac1c"));
		replace(s2, " 次", tip_2, Color.parseColor("#ffac1c"));
		// "use_time" must be a decimal integer string, or parseInt throws here. Two seconds are
		// subtracted and a negative result becomes 1, e.g. "75" gives 73, shown as 1分13秒. "2"
		// gives 0 and stays 0.
		int userI = Integer.parseInt(usetime);
		userI = userI - 2;
		if (userI < 0) {
			userI = 1;
		}
		// Exactly 60 seconds still shows in seconds. Only 61 and above switch to minutes and
		// seconds.
		if (userI <= 60) {
			use_time.setText("用时：" + userI + " 秒");
			use_time_2.setText("用时：" + userI + " 秒");
		} else {
			int m = userI / 60;
			int s = userI % 60;
			use_time.setText("用时：" + m + "分" + s + "秒");
			use_time_2.setText("用时：" + m + "分" + s + "秒");
		}
		showWords(content, uplist);
	}

	/**
	 * Colors only the number inside a label. The span starts at index 3, just past the
	 * three-character prefix, and ends where the suffix begins. For "背错：12 处" that is indices 3 to
	 * 5, covering "12".
	 */
	private void replace(String s1, String s2, TextView textView, int color) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(s1);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				color);
		stringBuilder.setSpan(foregroundColorSpan, 3, s1.indexOf(s2),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(stringBuilder);
	}

	/**
	 * uplist must not be null. It is a JSON array of [start, end] pairs with an inclusive end, so
	 * "[[0,2],[5,5]]" turns characters 0–2 and 5 of str red. An empty uplist string leaves the
	 * result views untouched.
	 */
	private void showWords(String str, String uplist) {
		if (uplist.length() != 0) {
			List<int[]> list = new ArrayList<>();
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(uplist);

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONArray jsonArray1 = (JSONArray) jsonArray.get(i);
					String start = jsonArray1.get(0).toString();
					String end = jsonArray1.get(1).toString();
					list.add(new int[]{Integer.parseInt(start), Integer.parseInt(end)});
				}

				// An empty array shows the plain text only when the error count is "0". With any
				// other count the result text is not set.
				if (list.size() == 0) {
					if (error_num.equals("0")){
						tv_recite_result.setText(str);
						tv_recite_result_2.setText(str);
					}

				} else {
					stringBuilder = new SpannableStringBuilder(str);
					for (int j = 0; j < list.size(); j++) {
						int strat = list.get(j)[0];
						// The +1 turns the inclusive end from the data into the exclusive end that
						// substring and setSpan expect.
						int end = list.get(j)[1] + 1;

						replace_content(strat, end, str.substring(strat, end));
					}
					// The black punctuation spans are added after the red ones, so punctuation
					// inside an error range is drawn black while the words around it stay red.
					replace_biaodians("，");
					replace_biaodians("。");
					replace_biaodians("？");
					replace_biaodians("！");
					replace_biaodians("：");
					replace_biaodians("；");
					replace_biaodians("”");
					replace_biaodians("“");
					replace_biaodians("、");
					replace_biaodians("…");
					replace_biaodians("—");

//					适配背错内容标点
					tv_recite_result.setText(stringBuilder);
					tv_recite_result_2.setText(stringBuilder);
				}
			} catch (JSONException e) {
			}


		}
	}

	/**
	 * Scans the field content rather than showWords' argument, so the two strings must be the same
	 * length. Setting i to pos-1 makes the next search start just past the mark found. Because
	 * each search starts at i+1, a mark at index 0 is never matched.
	 */
	private void replace_biaodians(String biaodian) {
		for(int i=0;i<content.length()-1;i++){
			int pos=content.indexOf(biaodian,i+1);
			if(pos!=-1){
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						Color.parseColor("#000000"));
				stringBuilder.replace(pos,pos+1,biaodian);
				stringBuilder.setSpan(foregroundColorSpan,pos,pos+1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				i=pos-1;
			}
		}
	}

	/**
	 * Replacing the range with its own text keeps the length unchanged. Only the red span is new,
	 * so later index-based spans still line up.
	 */
	private void replace_content(int a, int b, String error) {
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				Color.parseColor("#ff2a2a"));
		stringBuilder.replace(a, b, error);
		stringBuilder.setSpan(foregroundColorSpan, a, b,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void initView() {
		// Inflated with no parent, so it never shows on screen. It exists only as the source for
		// the shared image.
		other = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.recite_result_fenxiang, null, false);
		tv_home_title = (TextView) findViewById(R.id.tv_home_title);
		tv_home_title.setText("背诵结果");
		iv_top_home_share = (ImageView) findViewById(R.id.iv_top_home_share);
		iv_top_home_share.setVisibility(View.VISIBLE);
		tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
		tv_web_off.setVisibility(View.VISIBLE);
		shoucang=(Button)findViewById(R.id.btn_shoucang);
		btn_quxiao_shoucang=findViewById(R.id.btn_quxiao_shoucang);
		again = (Button) findViewById(R.id.again);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 遍历控件
		tv_recite_result = (TextView) findViewById(R.id.tv_recite_result);
		tv_recite_name = (TextView) findViewById(R.id.tv_recite_name);
		tv_author_name = (TextView) findViewById(R.id.tv_author_name);
		cuo = (TextView) findViewById(R.id.cuo);
		tip = (TextView) findViewById(R.id.tip);
		use_time = (TextView) findViewById(R.id.use_time);
		iv_pic=(ImageView)findViewById(R.id.iv_pic);
		again_select_btn = (Button) findViewById(R.id.again_select_btn);

		tv_recite_result_2 = (TextView) findViewById(R.id.tv_recite_result_2);
		tv_recite_name_2 = (TextView) findViewById(R.id.tv_recite_name_2);
		tv_author_name_2 = (TextView) findViewById(R.id.tv_author_name_2);
		cuo_2 = (TextView) findViewById(R.id.cuo_2);
		tip_2 = (TextView) findViewById(R.id.tip_2);
		use_time_2 = (TextView) findViewById(R.id.use_time_2);
		result_record=findViewById(R.id.result_record);
		result_content=findViewById(R.id.result_content);
	}

	/**
	 * Single handler for every button in the activity, chosen by view id.
	 */
	class Mylistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()){
				case R.id.again:
					intent = new Intent(ReciteResultsActivity.this,ReciteContentActivity.class);
					intent.putExtra("shi_id", shi_id);
					intent.putExtra("shi_name", shi_name);
					intent.putExtra("type",type);
					intent.putExtra("shi_author", shi_author);
					intent.putExtra("shi_dynasty", shi_dynasty);
					intent.putExtra("select_id", select_content_id);
					intent.putExtra("select", select_content);
					intent.putExtra("select_id_special_cn", list_select_special_cn);
					intent.putExtra("select_id_special_pinyin", list_select_special_pinyin);
					// Callers whose login status is not "999" may retry only while the stored
					// "tiyan" count is below 3. Otherwise a dialog offers the login screen. With
					// status "999" the retry starts directly.
					String tiyanci = getSharedPreferences("tiyan",
							Context.MODE_PRIVATE).getString("tiyan", "0");
					Log.e("dev-tiyan", "" + tiyanci);
					if (!UserPrefs.getLoginStatus(ReciteResultsActivity.this).equals("999")) {
						if (tiyanci != null) {
							if (Integer.parseInt(tiyanci) < 3) {
								startActivity(intent);
								finish();
							} else {
								final CommonDialog dialog = new CommonDialog.Builder(ReciteResultsActivity.this)
										.setLayout(R.layout.payactivity_rechargealert)
										.setText(R.id.buyactivity_sure,
												"去登录")
										.setText(R.id.buyactivity_sure_aler_tv1,
												"您的背诵体验次数已经用完，登录后可继续使用").create();
								dialog.setOnClick(R.id.buyactivity_sure,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// "isfinish" "1" is passed to LoginActivity in every
												// login prompt in this class.
												Intent intent = new Intent(ReciteResultsActivity.this, LoginActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("isfinish", "1");
												intent.putExtras(bundle);
												startActivity(intent);
												dialog.dismiss();
											}
										});
								dialog.setOnClick(R.id.buyactivity_cancel,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
							}
						}else {
							final CommonDialog dialog = new CommonDialog.Builder(ReciteResultsActivity.this)
									.setLayout(R.layout.payactivity_rechargealert)
									.setText(R.id.buyactivity_sure,
											"去登录")
									.setText(R.id.buyactivity_sure_aler_tv1,
											"您的背诵体验次数已经用完，登录后可继续使用").create();
							dialog.setOnClick(R.id.buyactivity_sure,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(ReciteResultsActivity.this, LoginActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("isfinish", "1");
											intent.putExtras(bundle);
											startActivity(intent);
											dialog.dismiss();
										}
									});
							dialog.setOnClick(R.id.buyactivity_cancel,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
						}
					} else {
						startActivity(intent);
						finish();
					}
					break;
				case R.id.iv_top_home_share:
					// These assignments point the activity's fields at the off-screen layout's
					// views. From then on, later writes through those fields, including showWords,
					// go to the share image and no longer to the first on-screen set.
					tv_recite_result = (TextView) other.findViewById(R.id.tv_recite_result);
					tv_recite_name = (TextView) other.findViewById(R.id.tv_recite_name);
					tv_author_name = (TextView) other.findViewById(R.id.tv_author_name);
					cuo = (TextView) other.findViewById(R.id.cuo);
					tip = (TextView) other.findViewById(R.id.tip);
					use_time = (TextView) other.findViewById(R.id.use_time);
					try {
						if (type!=null&&type.equals("1")) {
							tv_recite_result.setGravity(Gravity.CENTER);
							tv_recite_result.setPadding(40,40,0,0);
						}
						else if (type!=null&&type.equals("2")){
							tv_recite_result.setGravity(Gravity.LEFT);
						}

						tv_recite_name.setText(shi_name);

						if(shi_author!=null&&shi_dynasty!=null&&!shi_author.equals("null")&&!shi_dynasty.equals("null")){
							tv_author_name.setText(shi_dynasty + "·" + shi_author);
						}else if (shi_dynasty!=null&&!shi_dynasty.equals("null")){
							tv_author_name.setText(shi_dynasty);
						}else if (shi_author!=null&&!shi_author.equals("null")){
							tv_author_name.setText(shi_author);
						}

						String s1 = "背错：" + error_num + " 处";
						replace(s1, " 处", cuo, Color.parseColor("#ff2a2a"));
						String s2 = "提示：" + tishi_count + " 次";
						replace(s2, " 次", tip, Color.parseColor("#ffac1c"));
						// Unlike initDatas, no two seconds are subtracted here, so "75" shows as
						// 1分15秒 in the shared image.
						int userI = Integer.parseInt(usetime);

						if (userI <= 60) {
							use_time.setText("用时：" + userI + " 秒");
						} else {
							int m = userI / 60;
							int s = userI % 60;
							use_time.setText("用时：" + m + "分" + s + "秒");
						}
						showWords(content, uplist);
						int screenWidth = 1080;
						int screenHeight = 1920;
						// Gives the detached layout a size of 1080 by 1920 so it has dimensions to
						// render. Saving the file happens off the main thread in MyTask.
						ScreenshotUtils.layoutView(other, screenWidth, screenHeight);
						final int bitmapHeight = other.getHeight();

						new MyTask(other).execute();
					} catch (Exception e) {
					}

					break;
				case R.id.again_select_btn:
					intent = new Intent(ReciteResultsActivity.this,
							ReciteSelectUnitActivity.class);
					intent.putExtra("from_btn_mybook","2");
					intent.putExtra("shi_id",shi_id);
					startActivity(intent);
					break;
				case R.id.btn_quxiao_shoucang:
					// Sends the id from the last successful collect, or null if none has succeeded
					// in this activity.
					quxiao(jiluid);
					break;
				case R.id.btn_shoucang:
					// Only status "999" sends the collect request. Any other status shows the
					// login prompt.
					if (UserPrefs.getLoginStatus(ReciteResultsActivity.this).equals("999")) {
						insert();
					} else {
						denglu();
					}
					break;
				case R.id.tv_web_off:
					// Registered through addOrderActivity in onCreate, so this activity is among
					// those the application handles here.
					MApplication.getInstance().finishOrderActivities();
					break;
			}
		}
	}

	//收藏接口
	private void insert() {
		// Collect request: sends the error positions, counts, time and comma-joined selection ids
		// for this text as GET parameters.
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserPrefs.getUid(ReciteResultsActivity.this));
		params.put("key", UserPrefs.getKey(ReciteResultsActivity.this));
		params.put("cn_id",shi_id);
		params.put("position",uplist);
		params.put("cuo",error_num);
		params.put("tip",tishi_count+"");
		params.put("use_time",usetime+"");
		params.put("content_id",secect_id);
		Map<String, String> headers = new HashMap<>();
		headers.put("APP-Key","APP-Secret");
		headers.put("APP-Secret","APP-Secret");
		String url = ApiUrls.COLLECT_RECITE;
		HttpClient.getInstance().get(url).params(params).headers(headers).build().enqueue(
				new ResultCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(ReciteResultsActivity.this,"收藏失败，请稍后重试",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							String ret = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							// Code "0" stores the returned record id for a later cancel and swaps
							// to the cancel button. Code "1" shows the server message with a
							// non-cancelable dialog leading to ReciteRecordsActivity. Code "99"
							// clears the login and closes the screen. Other codes do nothing.
							if(ret.equals("0")){
								jiluid=jsonObject.getString("data");
								Toast.makeText(ReciteResultsActivity.this,msg,Toast.LENGTH_SHORT).show();
								iv_pic.setImageResource(R.drawable.collect_selected);
								shoucang.setVisibility(View.GONE);
								btn_quxiao_shoucang.setVisibility(View.VISIBLE);
							}else if (ret.equals("1")){
								final CommonDialog dialog = new CommonDialog.Builder(ReciteResultsActivity.this)
										.setLayout(R.layout.payactivity_rechargealert)
										.setText(R.id.buyactivity_sure,
												"去管理")
										.setText(R.id.buyactivity_sure_aler_tv1,
												msg).create();
								dialog.setCancelable(false);
								dialog.setOnClick(R.id.buyactivity_sure,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent=new Intent(ReciteResultsActivity.this,ReciteRecordsActivity.class);
												startActivity(intent);
												dialog.dismiss();
											}
										});
								dialog.setOnClick(R.id.buyactivity_cancel,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
							}else if(ret.equals("99")){
								AccountUtils.clearLogin();
								finish();
							}

						} catch (Exception e) {}}});}


	//取消收藏接口
	private void quxiao(String jiluid) {
		// Cancel-collect request for the record id given. On code "0" it restores the collect
		// button and icon. Unlike insert, a response that fails to parse also shows the failure
		// toast.
		Map<String, String> params = new HashMap();
		params.put("uid", UserPrefs.getUid(mContext));
		params.put("key", UserPrefs.getKey(mContext));
		params.put("ids", jiluid);
		Map<String, String> headers = new HashMap();
		headers.put("APP-Key","APP-Secret");
		headers.put("APP-Secret","APP-Secret");
		String url = ApiUrls.CANCEL_COLLECT_RECITE;
		HttpClient.getInstance().get(url).params(params).headers(headers).build().enqueue(
				new ResultCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(mContext,"取消收藏失败，请稍后重试",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							String ret = jsonObject.getString("code");
							if(ret.equals("0")){
								Toast.makeText(mContext,"取消收藏成功！",Toast.LENGTH_SHORT).show();
								iv_pic.setImageResource(R.drawable.collect);
								btn_quxiao_shoucang.setVisibility(View.GONE);
								shoucang.setVisibility(View.VISIBLE);
							}else if(ret.equals("99")){
								AccountUtils.clearLogin();
								finish();
							}
						} catch (Exception e) {
							Toast.makeText(mContext,"取消收藏失败，请稍后重试",Toast.LENGTH_SHORT).show();
						}}});}


	/**
	 * Login prompt used when collecting without status "999". Its confirm button opens
	 * LoginActivity the same way the retry limit dialog does.
	 */
	private void denglu() {
		final CommonDialog dialog = new CommonDialog.Builder(ReciteResultsActivity.this).setLayout(R.layout.payactivity_rechargealert).setText(R.id.buyactivity_sure,"登录").setText(R.id.buyactivity_sure_aler_tv1,"请先登录").create();
		dialog.setOnClick(R.id.buyactivity_sure,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ReciteResultsActivity.this, LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("isfinish", "1");
						intent.putExtras(bundle);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		dialog.setOnClick(R.id.buyactivity_cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	// 分享结果回调
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			// Warns when the chosen share target is not installed on the device. The share still
			// goes on to its other callbacks.
			if(!UMShareAPI.get(ReciteResultsActivity.this).isInstall(ReciteResultsActivity.this, platform)){
				Toast.makeText(ReciteResultsActivity.this,"未安装该应用",Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ReciteResultsActivity.this," 分享成功啦", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable throwable) {
			Toast.makeText(ReciteResultsActivity.this," 分享失败啦", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ReciteResultsActivity.this," 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	private void initPopupWindow(String savedFile) {
		// Configures the share board with the library's letter-named setters, then shares the
		// saved file as both the image and its thumbnail. Four share targets are offered, and the
		// results are reported through umShareListener.
		ShareBoardConfig bb = new ShareBoardConfig();
			bb.b(ShareBoardConfig.f, 5);
			bb.c(false);
			bb.b(false);
			bb.d(false);

			com.umeng.socialize.media.UMImage image = new com.umeng.socialize.media.UMImage(ReciteResultsActivity.this, new File(savedFile));
			com.umeng.socialize.media.UMImage thumb = new com.umeng.socialize.media.UMImage(ReciteResultsActivity.this, new File(savedFile));
			image.setThumb(thumb);//缩略图

			new ShareAction(ReciteResultsActivity.this).withMedia(image)
					.setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.QQ)
					.setCallback(umShareListener)
					.open(bb);
		}

	/**
	 * Saves the off-screen result layout to a file on a background thread, then opens the share
	 * board on the main thread with the saved path.
	 */
	class MyTask extends AsyncTask<String, String, String> {
		RelativeLayout other;

		public MyTask(RelativeLayout other) {
			this.other = other;
		}

		@Override
		protected String doInBackground(String... strings) {
			String mPath = "beisu";
			// saveViewToFile returns null when the image could not be written.
			String temp = ScreenshotUtils.saveViewToFile(other, mPath);
			return temp;
		}

		@Override
		protected void onPostExecute(String s) {
			// A null path means the image could not be saved, so the share-failure toast is shown
			// instead of the board.
			if (s == null) {
				Toast.makeText(ReciteResultsActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
			} else {
				initPopupWindow(s);
			}
			super.onPostExecute(s);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same page name in onResume and onPause, so the analytics
		// library can pair them into one visit.
		MobclickAgent.onPageStart("背诵结束页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("背诵结束页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
