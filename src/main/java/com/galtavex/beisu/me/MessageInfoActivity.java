/*
 * Runs the message center, a paged list with pull-to-refresh and load-more. A refresh resets the
 * page to 1, empties the adapter and calls loadMessages. Each response is appended through
 * appendMessages and stores its code in responseCode, which decides whether the next load-more
 * fetches another page or marks the list as finished. A successful first page saves a badge tag
 * built from its first message. On API 19 and above, opening the screen with notifications turned
 * off shows a dialog that can jump to the notification settings.
 */
package com.galtavex.beisu.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.MeMessageAdapter;
import com.galtavex.beisu.me.utils.MessageBean;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ActivityRouter;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.PermissionUtil;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.prefs.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 消息中心
 * 
 */

public class MessageInfoActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "MessageInfoActivity";
	private LRecyclerView recyclerView = null;
	private RelativeLayout settingLayout;
	private ImageView backImage, rightImage;
	private TextView titleText;
	private TextView emptyText;
	private MeMessageAdapter adapter = null;
	/**
	 * One-based page number; it only goes up on load-more after a response with code 0.
	 */
	private int currentPage =1;
	private LinearLayout noDataLayout;
	/**
	 * Starts at 1 so load-more reports no more data until a response with code 0 has arrived.
	 */
	private int responseCode=1;
	private List<MessageBean.DataBean> messageList;
	/**
	 * Running total of appended items, reset to 0 on refresh; being static, it is shared by every
	 * instance of this screen.
	 */
	private static int loadedCount;
	private LRecyclerViewAdapter wrapperAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_message);
		initViews();
		MobclickAgent.onEvent(this, "Memessage_info");
		// The permission check runs only on API 19 and above, so older devices never see the
		// dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			boolean hasI = PermissionUtil.isNotificationEnabled(this);
			if (!hasI) {
				showNotificationDialog();
			}
		}
		recyclerView = (LRecyclerView) findViewById(R.id.list_me_message);
		// Saves "0" under is_badge_message whenever the screen is created.
		UserPrefs.saveValue(this, "0","is_badge_message");
		adapter = new MeMessageAdapter(this);
		wrapperAdapter =new LRecyclerViewAdapter(adapter);
		recyclerView.setAdapter(wrapperAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setRefreshProgressStyle(23);
		recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
		recyclerView.setLoadingMoreProgressStyle(22);
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The page is reset and the old rows are cleared before the request goes out, so
				// stale rows are not shown while page 1 loads.
				currentPage = 1;
				adapter.clear();
				wrapperAdapter.notifyDataSetChanged();
				loadedCount = 0;
				loadMessages(currentPage);
			}
		});
		recyclerView.setLoadMoreEnabled(true);
		recyclerView.setOnLoadMoreListener( new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Another page is requested only when the last response had code 0. Any other
				// code, such as 2 for no data, ends paging.
				if(responseCode==0){
					currentPage=currentPage+1;
					loadMessages(currentPage);
				}else {
					recyclerView.setNoMore(true);
				}
			}
		});
		recyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white) ;
		recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white) ;
		recyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
		recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
			@Override
			public void reload() {
			}
		});
		// Starts the first load through the refresh path, so page 1 goes through onRefresh above.
		recyclerView.refresh();
		wrapperAdapter.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(View view, int position) {
				// The position indexes the adapter's data list directly. Kind "1" does nothing,
				// and kind "2" opens the screen that ActivityRouter picks for the message URL.
				// That screen gets the title, a share flag of "1" and the URL, which string
				// concatenation turns into "null" if missing.
				MessageBean.DataBean info = adapter.getDataList().get(position);
				if("1".equals(info.getKind())){
				}else if("2".equals(info.getKind())){
					String huanjin = ""+ NetworkUtils.getEnvironment(MessageInfoActivity.this);
					Intent intent = new Intent(MessageInfoActivity.this,ActivityRouter.getActivityClass(""+info.getUrl()));
					Bundle bundle = new Bundle();
					bundle.putString("title", info.getTitle());
					bundle.putString("is_share","1");
					bundle.putString("URL",""+info.getUrl());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Stores "2" under the shared tag key; logout in settings writes "1" under it.
		UserPrefs.saveValue(this,"2", AppConstants.TAG_KEY);

	}

	private void initViews() {
		settingLayout = (RelativeLayout) this
				.findViewById(R.id.re_home_setting);
		backImage = (ImageView) this.findViewById(R.id.iv_top_back);
		rightImage = (ImageView) this.findViewById(R.id.iv_fff);
		backImage.setImageResource(R.drawable.icon_me_ziliao_back);
		rightImage.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.tv_home_title);
		titleText.setText("消息");
		settingLayout.setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.tv_main_title);
		noDataLayout = (LinearLayout) findViewById(R.id.li_main_nodata);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_home_setting:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("消息中心");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("消息中心");
		MobclickAgent.onPause(this);
	}

	// 提示打开通知权限
	public void showNotificationDialog()
	{
		// The dialog is shown first, then its window content is replaced with the custom layout.
		// Both buttons are looked up inside that layout, and the empty BitmapDrawable makes the
		// window background transparent.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();// 创建对话框
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.payactivity_tonzhi_set);// 设置显示视图
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		TextView titleTv = (TextView) dialog.getWindow().findViewById(
				R.id.buyactivity_sure_aler_tv1);
		titleTv.setText("请打开应用的消息通知功能,才能收到我们的消息哦~");
		dialog.getWindow().findViewById(R.id.buyactivity_cancel)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						dialog.dismiss();
					}
				});

		dialog.getWindow().findViewById(R.id.buyactivity_sure)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						openNotificationSettings();
						dialog.dismiss();
					}
				});
	}

	protected void openNotificationSettings()
	{
		// API 21 and above opens this app's notification settings and passes the package under
		// both the standard extra key and the app_package/app_uid keys. Older versions fall back
		// to the general application settings list.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
			intent.putExtra("app_package", getPackageName());
			intent.putExtra("app_uid", getApplicationInfo().uid);
			startActivity(intent);
		}
		else
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.BASE)
			{
				Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
				startActivity(intent);
			}
	}

	public void appendMessages(List<MessageBean.DataBean> msgNotifyInfo) {
		adapter.addAll(msgNotifyInfo);
		// Keeps loadedCount equal to the number of rows added since the last refresh.
		loadedCount += msgNotifyInfo.size();
	}


	public void loadMessages(final int paged) {
		final Map<String, String> params = new HashMap<>();
		params.put("uid", UserPrefs.getUid(this));
		params.put("key", UserPrefs.getKey(this));
		// The page number is sent as decimal text, for example "3" for the third page.
		params.put("page", paged+"");
		Map<String, String> headers = new HashMap<>();
		String apiKey = "APP-Key";
		String sign = "APP-Secret";
		headers.put(apiKey, sign);
		headers.put("APP-Secret", sign);
		String url = ApiUrls.MESSAGE_LIST_URL;
		HttpClient.post().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
			@Override
			public void handleResponse(String response, int id) {
				Gson gson = new Gson();
				MessageBean messageInfo = gson.fromJson(response,MessageBean.class);
				// The code is stored before it is checked, so the next onLoadMore reacts to
				// failure codes too.
				responseCode = messageInfo.getCode();
				int size=0;
				if(responseCode == 0){
					messageList = new ArrayList<>();
					messageList = messageInfo.getData();
					size = messageList.size();
					appendMessages(messageList);
					// For page 1, a first message with id 7 and uid 42 gives the tag "beisu427",
					// and an empty id gives "0". The tag is saved under badge_message.
					if(paged==1){
						String tag ="";
						if(!StringUtils.isNotEmpty(messageList.get(0).getId())){
							tag ="0";
						}else {
							tag ="beisu"+params.get("uid")+messageList.get(0).getId();
						}

						UserPrefs.saveValue(MessageInfoActivity.this,tag, "badge_message");
					}
				}else if(responseCode == 2&& paged==1){
					noDataLayout.setVisibility(View.VISIBLE);
					emptyText.setText("暂时还没有系统消息");
				}
				// Called for every code, so the refresh or load-more indicator always stops, with
				// size counting the new rows (0 unless the code was 0).
				recyclerView.refreshComplete(size);
			}

			// Errors end the refresh or load-more with no new items, and responseCode keeps the
			// value from the last successful response.
			@Override
			public void onError(Call call, Exception e, int id) {
				recyclerView.refreshComplete(0);
			}

		});

	}

}
