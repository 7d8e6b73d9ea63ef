/*
 * Shows one exchange order's details. It reads the order id ("gid") and an optional "type" from
 * the intent extras and sends one request for logistics details. The reply fills a header view
 * with the goods name, image, count, courier details and three timestamps, and the tracking
 * entries are listed below that header. A type of "1" makes leaving the screen through either the
 * toolbar or the back key open ConvertRecordByTaoActivity before finishing. The loading dialog
 * field is shared by the request callbacks, the handler and the lifecycle methods, and each of
 * them dismisses it.
 */
package com.galtavex.beisu.Integralshop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.Integralshop.adapter.WuliuDetilAdapter;
import com.galtavex.beisu.Integralshop.bean.WuliuDetilBean;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.RoundedCornersTransform2;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 兑换详情
 */
public class ConvertDetilActivity extends BaseActivity {
	/**
	 * Base
	 */
	private View mEmptyView;
	private LRecyclerView mRecyclerView = null;
	private WuliuDetilAdapter mDataAdapter = null;
	/**
	 * Holds the code from the last response: 0 fills the screen, 99 logs out and closes the
	 * screen, and any other value shows the empty message.
	 */
	private int code = 1;
	private String id;
	/**
	 * Stays "0" unless the extras carry a "type" key, and only the value "1" changes how the
	 * screen is left.
	 */
	private String type = "0";
	/**
	 * 控件
	 */
	private ImageView convertrecord_item_head_iv;
	private TextView convertrecord_item_name_tv;
	private TextView convertrecord_item_integral; // 兑换名称兑换标签兑换所需积分
	private TextView tv_empty_content, tv_home_title;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

	private Toolbar toolbar;
	private Dialog mDialog;
	//物流信息
	private TextView tv_shop_wuliu_name,tv_shop_wuliu_order,tv_shop_wuliu_tel;
	private TextView tv_shop_create_time,tv_shop_fahuo_time,tv_shop_chengjiao_time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_wuliudetil);

		//获取物流的id
        Bundle bundle1 = getIntent().getExtras();
		// With no extras, id stays null and the request later sends the literal text "null" as the
		// id.
		if (bundle1 != null) {
			id = bundle1.getString("gid");
			if(bundle1.containsKey("type")){
				type = bundle1.getString("type");
			}
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		// Navigation and the back key share the same rule: open the record list first when type is
		// "1", then finish.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("1".equals(type)){
					Intent addIntent = new Intent(ConvertDetilActivity.this,ConvertRecordByTaoActivity.class);
					startActivity(addIntent);
				}
				finish();
			}
		});
		initview();
		mRecyclerView = (LRecyclerView)findViewById(R.id.list);
		tv_empty_content = (TextView)findViewById(R.id.tv_empty_content);
		mDataAdapter = new WuliuDetilAdapter(this);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The content view is passed as parent only so the layout params resolve, and attachToRoot
		// is false. The view is then added as a header of the wrapping adapter, so it scrolls with
		// the tracking entries.
		View view = LayoutInflater.from(this).inflate(R.layout.convertdetil_activity, (ViewGroup) findViewById(android.R.id.content),false);
		tv_shop_wuliu_name = (TextView) view.findViewById(R.id.tv_shop_wuliu_name);
		tv_shop_wuliu_order = (TextView) view.findViewById(R.id.tv_shop_wuliu_order);
		tv_shop_wuliu_tel = (TextView) view.findViewById(R.id.tv_shop_wuliu_tel);
		convertrecord_item_name_tv = (TextView) view.findViewById(R.id.convertrecord_item_name_tv);
		convertrecord_item_integral = (TextView) view.findViewById(R.id.convertrecord_item_integral);
		convertrecord_item_head_iv = (ImageView) view.findViewById(R.id.convertrecord_item_head_iv);
		tv_shop_create_time = (TextView) view.findViewById(R.id.tv_shop_create_time);
		tv_shop_fahuo_time = (TextView) view.findViewById(R.id.tv_shop_fahuo_time);
		tv_shop_chengjiao_time = (TextView) view.findViewById(R.id.tv_shop_chengjiao_time);
		mLRecyclerViewAdapter.addHeaderView(view);
		mRecyclerView.setRefreshProgressStyle(23);
		mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
		mRecyclerView.setLoadingMoreProgressStyle(22);

		// The request starts before mDialog is assigned on the next line, so the callbacks read
		// the field when they run rather than when the request is built.
		userCourseType(id);
		mDialog = DialogUtils.createLoadingDialog(ConvertDetilActivity.this, true, true);

		// With both load-more and pull-refresh off, the list is filled only by the single request
		// made in onCreate.
		mRecyclerView.setLoadMoreEnabled(false);
		mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
		mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
		mRecyclerView.refresh();
	}
	private void initview() {
		mEmptyView = findViewById(R.id.empty_view);
		tv_home_title = (TextView) findViewById(R.id.tv_home_title);
		tv_home_title.setText("订单详情");
	}

	/**
	 * 请求数据
	 * @param index
	 */
	public void userCourseType(String index){
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserPrefs.getUid(this));
		params.put("key", UserPrefs.getKey(this));
		// String concatenation turns a null index into "null" rather than throwing.
		params.put("id",""+index);

		Map<String, String> headers = new HashMap<>();
		headers.put("APP-Key", "APP-Secret");
		headers.put("APP-Secret", "APP-Secret");
		String url = ApiUrls.wuliuDetil;
		RequestBuilder requestBuilder = HttpClient.getInstance().url(url);
		requestBuilder.params(params).headers(headers).build().execute(new ResultCallback(){
			@Override
			public void onError(Call request, Exception e, int id) {
				ToastUtils.show(ConvertDetilActivity.this, "网络连接失败,请稍后再试");
				mRecyclerView.setEmptyView(mEmptyView);
				tv_empty_content.setText("网络连接失败,请稍后再试");
				mRecyclerView.refreshComplete(10);
				DialogUtils.dismissDialog(mDialog);
			}

			@Override
			public void onResponse(String json, int id) {
				Gson gson = new Gson();
				WuliuDetilBean WuliuDetilBean = gson.fromJson(json, WuliuDetilBean.class);
				// The rest of the response is read only when this code is 0.
				code = WuliuDetilBean.getCode();
				List<WuliuDetilBean.DataBean.ExpressinfoBean> arr = new ArrayList<WuliuDetilBean.DataBean.ExpressinfoBean>();
				// nu stays 0 unless the code is 0. For example, three tracking entries give nu =
				// 3, and that count is passed to refreshComplete later.
				int nu = 0;
				if (code == 0) {
					arr = WuliuDetilBean.getData().getExpressinfo();
					nu = arr.size();
					mDataAdapter.addAll(arr);
					mEmptyView.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.VISIBLE);
					//放置兑换名称兑换标签兑换所需积分和图片
					convertrecord_item_name_tv.setText(WuliuDetilBean.getData().getGoodsifo().getName());
					// The header's integral text field shows the count taken from the express
					// block, not from the goods block.
					convertrecord_item_integral.setText(WuliuDetilBean.getData().getExpress().getNum());
					tv_shop_wuliu_name.setText("物流公司:  "+WuliuDetilBean.getData().getExpress().getExpress());
					tv_shop_wuliu_order.setText("运单号码:  "+WuliuDetilBean.getData().getExpress().getExpress_num());
					tv_shop_wuliu_tel.setText("客服电话:  "+WuliuDetilBean.getData().getExpress().getServicephone());
					tv_shop_create_time.setText("创建时间："+WuliuDetilBean.getData().getTime().getCreat_time());
					tv_shop_fahuo_time.setText("发货时间："+WuliuDetilBean.getData().getTime().getStart_time());
					tv_shop_chengjiao_time.setText("成交时间："+WuliuDetilBean.getData().getTime().getEnd_time());
					RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.iv_bg_coursefengmain)
									.error(R.drawable.iv_bg_coursefengmain)
									.transform(new RoundedCornersTransform2(DensityUtil.dp2px(mContext, 5.0F), RoundedCornersTransform2.CornerType.ALL));
					GlideTry.glideTry(mContext, WuliuDetilBean.getData().getGoodsifo().getImgurl(), requestOptions, convertrecord_item_head_iv);
				} else if (code == 99) {
					// Code 99 logs the account out and closes the screen, but execution still
					// falls through to refreshComplete and the dialog dismissal below.
					AccountUtils.logout();
					finish();
				} else {
					mRecyclerView.setEmptyView(mEmptyView);
					tv_empty_content.setText("暂时还没有记录~");
				}
				// Runs for every response code, so the loading state always ends once a response
				// arrives.
				mRecyclerView.refreshComplete(nu);
				DialogUtils.dismissDialog(mDialog);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the key-down event of the back key, using the same type check as the
		// toolbar, and still passes the event on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if("1".equals(type)){
				Intent addIntent = new Intent(ConvertDetilActivity.this,ConvertRecordByTaoActivity.class);
				startActivity(addIntent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dismisses the loading dialog whenever a message with what == 1 is handled.
	 */
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				DialogUtils.dismissDialog(mDialog);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog when the activity is destroyed, so it does not outlive the screen.
		DialogUtils.dismissDialog(mDialog);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name here matches the one ended in onPause, so the start and end analytics
		// events pair up.
		MobclickAgent.onPageStart("兑换详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the loading dialog as soon as the screen leaves the foreground. The callbacks may
		// dismiss it again later when the reply arrives.
		DialogUtils.dismissDialog(mDialog);
		MobclickAgent.onPageEnd("兑换详情");
		MobclickAgent.onPause(this);
	}
}
