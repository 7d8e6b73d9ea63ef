/*
 * Shows a home tab with an auto-advancing image carousel and a list of video items, both filled
 * from two background requests. onCreateView hands two Runnables to a thread pool. Each one
 * fetches JSON, checks its code in a parse method and posts a Message to its own Handler, which
 * builds the model lists on the handler's thread. The carousel result feeds lun, which builds the
 * pages and indicator dots, installs MyPagerAdapter and starts a 3-second timer that moves the
 * pager forward while isRunning is true. Tapping a page opens a player or a web screen depending
 * on its type, and onDestroy stops the timer from rescheduling itself.
 */
package com.galtavex.beisu.home.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtavex.beisu.MyListView;
import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.utils.NavimgModel;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;
import com.galtavex.beisu.utils.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTab01feiqi extends Fragment {
	private View parentView;
	/**
	 * Built once in onCreateView and shared by lun and MyPagerAdapter, so every carousel image is
	 * cached in memory and on disk and decoded as RGB_565, which takes two bytes per pixel instead
	 * of four.
	 */
	DisplayImageOptions options = null;

	private ViewPager viewPager;
	private TextView iamgeDesc;
	private LinearLayout pointGroup;
	private ArrayList<ImageView> imageList;
	private RelativeLayout re_home_lei, re_home_sreach, re_home_ed;// 分类
	private MyListView listView;
	private EditText et_home_search;
	/**
	 * 图片资源id
	 */
	private final int[] imageIds = { R.drawable.icon_home_lun, R.drawable.icon_home_lun,
			R.drawable.icon_home_lun, R.drawable.icon_home_lun, R.drawable.icon_home_lun };

	/**
	 * 图片标题
	 */
	private final String[] imageDescriptions = { "", "", "", "", "" };

	/**
	 * Index of the dot currently enabled; it starts at 0 to match the first dot, which lun
	 * enables.
	 */
	protected int lastPosition;

	/**
	 * Set by lun and cleared by onDestroy; the timer below reschedules itself only while this is
	 * true.
	 */
	private boolean isRunning = false;

	/**
	 * Each message advances the carousel one page and, while isRunning holds, queues the next one
	 * 3000 ms later, so the handler acts as a self-repeating timer.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		};
	};
	/**
	 * 数据源
	 */
	private List<VideoItem> data;
	/**
	 * Carousel entries in server order; MyPagerAdapter maps page positions onto this list with the
	 * same modulo it uses for imageList, so both lists must have the same length, which lun keeps
	 * by building one image per entry.
	 */
	private List<NavimgModel> daohang;
	
	/**
	 * 获取数据的子线程
	 */
	private Runnable mRunable = new Runnable() {
		// Runs on a pool thread: sends the user's uid and key from SharepUtils to the course list
		// endpoint and hands the parsed reply to handParseJson, which posts the result to
		// mHandler. mHandler is declared below, but it is only read when run executes, after the
		// fragment has been constructed.
		@Override
		public void run() {
			/**
			 * 参数集合
			 */
			Bundle mBundle = new Bundle();
			/**
			 * uid,key
			 */
			mBundle.putString("uid",
					SharepUtils.getUserUSER_ID(getActivity()));
			mBundle.putString("key",
					SharepUtils.getUserUSER_KEY(getActivity()));
			// Any failure, whether in the request or in parsing the reply as a JSON object, lands
			// in the catch block and is reported with the same fixed text.
			try {
				/**
				 * 步骤一：获取Json字符串
				 */
				String mjJsonObject = HttpUtils.get(
						NetConfig.MAIN_LOGIN_INDEXCOURSELIST, mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				System.out.println("-------------------------" + mjJsonObject);
				/**
				 * 步骤2:解析Json并发送消息给主线程
				 */
				handParseJson(mjsonObject);
			} catch (Exception e) {
				/**
				 * 发送网络连接状态异常
				 */
				Message message = new Message();
				// mHandler shows what 2 as a toast of obj, the same path a server code 2 takes.
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);
			}
		}
	};

	/**
	 * 主线程Handler,刷新数据
	 */
	private Handler mHandler = new Handler() {
		// Handlers created in field initializers bind to the looper of the thread that constructs
		// the fragment, normally the main thread, so these messages are handled only after
		// onCreateView has returned and listView is set.
		public void handleMessage(android.os.Message msg) {
			// Drops the result once the fragment is no longer attached, since the toasts and the
			// adapter below need an activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				String ss = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(ss);
					// obj holds the reply's data field as a string; all three arrays must be
					// present, or getJSONArray throws and the list is left untouched.
					JSONArray jsonArray = jsonObject.getJSONArray("recommend");
					JSONArray jsonArray2 = jsonObject.getJSONArray("new");
					JSONArray jsonArray3 = jsonObject.getJSONArray("kxtime");
					// Items are appended in a fixed order, all recommend items first, then new,
					// then kxtime, each tagged with its section label as the first VideoItem
					// argument; for example, 2, 3 and 1 entries give a list of 6 with the kxtime
					// item last.
					data = new ArrayList<VideoItem>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						// Every item needs all seven string keys; one missing key aborts the whole
						// parse through the catch below, so no partial list is shown.
						VideoItem videoItem = new VideoItem("推荐",
								jsonObject1.getString("id"),
								jsonObject1.getString("title"),
								jsonObject1.getString("subtitle"),
								jsonObject1.getString("titleimg"),
								jsonObject1.getString("videourl"),
								jsonObject1.getString("ls_id"),
								jsonObject1.getString("name"));
						data.add(videoItem);
					}
					for (int i = 0; i < jsonArray2.length(); i++) {
						JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
						VideoItem videoItem = new VideoItem("最新",
								jsonObject1.getString("id"),
								jsonObject1.getString("title"),
								jsonObject1.getString("subtitle"),
								jsonObject1.getString("titleimg"),
								jsonObject1.getString("videourl"),
								jsonObject1.getString("ls_id"),
								jsonObject1.getString("name"));
						data.add(videoItem);
					}
					for (int i = 0; i < jsonArray3.length(); i++) {
						JSONObject jsonObject1 = jsonArray3.getJSONObject(i);
						VideoItem videoItem = new VideoItem("开心一刻",
								jsonObject1.getString("id"),
								jsonObject1.getString("title"),
								jsonObject1.getString("subtitle"),
								jsonObject1.getString("titleimg"),
								jsonObject1.getString("videourl"),
								jsonObject1.getString("ls_id"),
								jsonObject1.getString("name"));
						data.add(videoItem);
					}
					// A new adapter replaces any earlier one each time a code 0 reply arrives.
					CustomAdapter customAdapter = new CustomAdapter(
							getActivity(), data);
					listView.setAdapter(customAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1:

				/**
				 * 参数错误
				 */
				Toast.makeText(getActivity(), "参数错误",
						Toast.LENGTH_SHORT).show();

				break;
			case 2:
			case 3:
				/**
				 * 失败,网络错误
				 */
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
			}
		};
	};
	/**
	 * 获取数据的子线程
	 */
	private Runnable navimgmRunable = new Runnable() {
		// Same shape as mRunable but for the carousel: a plain GET with no parameters, replying
		// through navimghandParseJson to navimgmHandler.
		@Override
		public void run() {

			try {
				/**
				 * 步骤一：获取Json字符串
				 */
				String mjJsonObject = HttpUtils.Get(NetConfig.MAIN_LOGIN_NAVIMG);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				/**
				 * 步骤2:解析Json并发送消息给主线程
				 */
				navimghandParseJson(mjsonObject);
			} catch (Exception e) {
				/**
				 * 发送网络连接状态异常
				 */
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				navimgmHandler.sendMessage(message);
			}
		}
	};
	/**
	 * 主线程Handler,刷新数据
	 */
	private Handler navimgmHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				String ss = (String) msg.obj;
				try {

					// Here the data field is itself a JSON array, one object per carousel entry,
					// rather than an object of sections.
					JSONArray jsonObject = new JSONArray(ss);
					daohang = new ArrayList<NavimgModel>();
					for (int i = 0; i < jsonObject.length(); i++) {
						JSONObject jsonObject1 = jsonObject.getJSONObject(i);
						NavimgModel videoItem = new NavimgModel(
								jsonObject1.getString("id"),
								jsonObject1.getString("img"),
								jsonObject1.getString("type"),
								jsonObject1.getString("url"),
								jsonObject1.getString("explain"),
								jsonObject1.getString("status"));
						daohang.add(videoItem);

					}

					// lun is called only after daohang is fully built, because it sizes the pages
					// and dots from it.
					lun();

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1:

				/**
				 * 参数错误
				 */
				Toast.makeText(getActivity(), "参数错误",
						Toast.LENGTH_SHORT).show();

				break;
			case 2:
			case 3:
				/**
				 * 失败,网络错误
				 */
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching, since the framework adds the returned view to container
		// itself.
		parentView = inflater.inflate(R.layout.main_tab_01, container, false);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		viewPager = (ViewPager) parentView.findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) parentView.findViewById(R.id.point_group);
		re_home_lei = (RelativeLayout) parentView
				.findViewById(R.id.re_home_lei);
		re_home_lei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), MainActivity1.class);
				getActivity().startActivity(i);
			}
		});
		re_home_sreach = (RelativeLayout) parentView
				.findViewById(R.id.re_home_sreach);
		re_home_ed = (RelativeLayout) parentView.findViewById(R.id.re_home_ed);
		re_home_ed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), SearchActivity.class);
				getActivity().startActivity(i);
			}
		});
		re_home_sreach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), SearchActivity.class);
				getActivity().startActivity(i);
			}
		});
		/**
		 * 开启子线程获取数据
		 */
		ThreadPoolWrap.getThreadPool().executeTask(navimgmRunable);
		// Both requests start before image_desc and listview are looked up; this works because
		// their results come back as messages handled after this method returns.
		ThreadPoolWrap.getThreadPool().executeTask(mRunable);
		iamgeDesc = (TextView) parentView.findViewById(R.id.image_desc);
		listView = (MyListView) parentView.findViewById(R.id.listview);
		return parentView;
	}

	/**
	 * Builds one ImageView and one indicator dot per entry in daohang, then installs the adapter
	 * and starts the timer; it must run on the UI thread after daohang is set.
	 */
	private void lun() {
		imageList = new ArrayList<ImageView>();

		// 为轮播条目准备数据
		for (int i = 0; i < daohang.size(); i++) {

			// 创建图片
			// 准备数据
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// 加载图片,缓存
			ImageLoader.getInstance().displayImage(daohang.get(i).getImg(),
					image, options);

			imageList.add(image);

			// 创建指示点
			ImageView point = new ImageView(getActivity());

			// Dots wrap their width, fill the group's height and are spaced 20 pixels apart by a
			// right margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.rightMargin = 20;

			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			// Only the first dot starts enabled, matching lastPosition 0 and the pager's starting
			// page 0.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}

			pointGroup.addView(point);
		}
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
		// onPageSelected reduces the position modulo the image count (with 4 images, page 9 gives
		// dot 1), enables that dot, disables the dot at lastPosition, clears the description and
		// remembers the new index.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position代表当前viewPager里面视图对应的位置（下标）

				int i = position % imageList.size();

				// 当前视图切换时修改文本
				iamgeDesc.setText("");

				// 高亮显示正在显示图片的指示点
				pointGroup.getChildAt(i).setEnabled(true);
				// 让上一个指示点失去焦点
				pointGroup.getChildAt(lastPosition).setEnabled(false);

				// 记录上一个高亮点的位置
				lastPosition = i;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		isRunning = true;
		// Clearing queued ticks first keeps a second call from starting a second timer alongside
		// the first.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * 解析轮播数据
	 */
	private List<NavimgModel> daohang(String dao) {
		// Parses a JSON array string into daohang, replacing the field, and returns it. The field
		// is replaced before the loop, so after a JSONException the returned list holds only the
		// entries read before the bad one.
		String ss = dao;
		try {
			JSONArray jsonObject = new JSONArray(ss);
			daohang = new ArrayList<NavimgModel>();
			for (int i = 0; i < jsonObject.length(); i++) {
				JSONObject jsonObject1 = jsonObject.getJSONObject(i);
				NavimgModel videoItem = new NavimgModel(
						jsonObject1.getString("id"),
						jsonObject1.getString("img"),
						jsonObject1.getString("type"),
						jsonObject1.getString("url"),
						jsonObject1.getString("explain"),
						jsonObject1.getString("status"));
				daohang.add(videoItem);
			}
			return daohang;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return daohang;
	}

	/**
	 * Pages are served from imageList by position modulo its size; the returned views themselves
	 * are the page keys, which isViewFromObject compares by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count is effectively endless so the carousel can keep moving forward. Each
			// position maps back to a real image as position % imageList.size(). For example, with
			// 3 images, position 7 shows image 1. With no images the count is 0, so no position is
			// ever mapped.
			return imageList.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// 有数据模型，填充数据到条目
			ImageView iv = imageList.get(position % imageList.size());
			// With few images, nearby positions map to the same ImageView; with 2 images,
			// positions 1 and 3 both use index 1. If that view already has a parent, a fresh view
			// that loads the same entry's image is made for this page instead.
			if (iv.getParent() != null) {
				iv = new ImageView(container.getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(
						daohang.get(position % imageList.size()).getImg(), iv, options);
			}
			// 1、将条目加到container
			// 2、作为instantiateItem方法的返回值，将来用于决定哪个条目跟哪个页面之间的关联
			// 3、在destroyItem 要移除条目

			// 先移除 如果存在
			((ViewPager) container).removeView(iv);
			((ViewPager) container).addView(iv);
			// The listener reads daohang through the final position captured here, so it opens the
			// entry this page was created for.
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击图片跳转
					if (daohang.get(position % imageList.size()).getType()
							.equals("2")) {
						// Type "2" opens PlayActivity and any other type opens HomeWebActivity;
						// both pass the entry's url under the key cid.
						Intent intentgo = new Intent(getActivity(),
								PlayActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("cid",
								daohang.get(position % imageList.size())
										.getUrl());
						intentgo.putExtras(bundle);
						startActivity(intentgo);
					} else {
						Intent intentgo = new Intent(getActivity(),
								HomeWebActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("cid",
								daohang.get(position % imageList.size())
										.getUrl());
						intentgo.putExtras(bundle);
						startActivity(intentgo);
					}

					Log.i("跳转", "我在这里" + (position % imageList.size()));
				}
			});

			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A view already shown on another page is copied in instantiateItem, so this removes
			// only this page's own view.
			container.removeView((View) object);
		}

	}

	/**
	 * 界面销毁时停止轮播
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// A tick already queued is still delivered once, but it no longer reschedules, so the
		// carousel stops.
		isRunning = false;
	}

	/**
	 * 步骤2:解析Json
	 * 
	 */
	public void handParseJson(JSONObject mJsonObject) {
		// A reply without code, or whose code cannot be read as an int, sends nothing, so the list
		// simply stays empty.
		try {
			/**
			 * 判断Json中是否存在此字段
			 */
			if (mJsonObject.has("code")) {
				/**
				 * 获取code，进行一系列的判定
				 */
				int code = mJsonObject.getInt("code");
				// Message.obtain reuses a pooled message; it is sent only in the four cases below.
				Message message = Message.obtain();
				switch (code) {
				// Code 0 forwards the data field for parsing on the handler thread, and codes 1 to
				// 3 forward the msg field, though mHandler shows a fixed text for what 1 and
				// ignores obj.
				case 0:
					message.what = 0;
					message.obj = mJsonObject.getString("data");
					mHandler.sendMessage(message);
					break;
				case 1:
					message.what = 1;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 3:
					// Code 3 is passed on as what 3 and shown like code 2. Codes other than 0 to 3
					// send no message at all.
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 步骤2:解析Json
	 * 
	 */
	public void navimghandParseJson(JSONObject mJsonObject) {
		// Mirrors handParseJson but posts to navimgmHandler, so carousel results never reach the
		// course list handler.
		try {
			/**
			 * 判断Json中是否存在此字段
			 */
			if (mJsonObject.has("code")) {
				/**
				 * 获取code，进行一系列的判定
				 */
				int code = mJsonObject.getInt("code");
				Message message = Message.obtain();
				// Codes other than 0 to 3 match no case and send nothing, which leaves the
				// carousel without pages.
				switch (code) {
				case 0:
					message.what = 0;
					message.obj = mJsonObject.getString("data");
					navimgmHandler.sendMessage(message);
					break;
				case 1:
					message.what = 1;
					message.obj = mJsonObject.getString("msg");
					navimgmHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject.getString("msg");
					navimgmHandler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					navimgmHandler.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
