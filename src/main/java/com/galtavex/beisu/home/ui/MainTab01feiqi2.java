/*
 * Home tab fragment that fetches two lists from the server and shows them as a swipeable banner
 * carousel and an expandable course list. onCreateView inflates the layout, wires three tappable
 * regions to other activities and submits two Runnables to a thread pool. Each Runnable reads a
 * JSON reply and passes it to a parse method, which turns the server "code" into a Message for its
 * own Handler, or posts a timeout message if the request or parse throws. The banner handler fills
 * daohang and calls lun() to build pages and dots and start auto-advance. The course handler
 * refills the static groups and childs, then calls initData() to bind the list.
 */
package com.galtavex.beisu.home.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.utils.NavimgModel;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.utils.CustomExpandableListView;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTab01feiqi2 extends Fragment {

	private View parentView;
	private RelativeLayout re_home_lei, re_home_sreach, re_home_ed;

	private ViewPager viewPager;
	DisplayImageOptions options = null;
	private ArrayList<ImageView> imageList;
	private LinearLayout pointGroup;
	private TextView iamgeDesc;
	/**
	 * Index of the dot that is currently enabled in pointGroup. It starts at 0 to match the first
	 * dot, which lun() enables.
	 */
	protected int lastPosition;
	/**
	 * Gates the rescheduling in handler. lun() sets it true and onDestroy sets it false, so the
	 * carousel stops after the tick already queued.
	 */
	private boolean isRunning = false;
	/**
	 * Each tick moves the pager one page forward. getCount reports Integer.MAX_VALUE pages, so
	 * forward moves wrap through the images by modulo. The tick re-posts itself every 10 seconds
	 * while isRunning holds; lun() posts the first one after 3 seconds.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 10000);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = inflater
				.inflate(R.layout.main_tab_01_new, container, false);

		// Images are cached in memory and on disk. RGB_565 decodes at 2 bytes per pixel instead of
		// 4, and it drops alpha.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		viewPager = (ViewPager) parentView.findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) parentView.findViewById(R.id.point_group);
		re_home_lei = (RelativeLayout) parentView.findViewById(R.id.re_home_lei);
		re_home_lei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(getActivity(), MainActivity1.class);
				getActivity().startActivity(i);
				
			}
		});
		
		re_home_sreach = (RelativeLayout) parentView.findViewById(R.id.re_home_sreach);
		re_home_ed=(RelativeLayout)parentView.findViewById(R.id.re_home_ed);
		
		// re_home_ed and re_home_sreach both open SearchActivity.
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

		
		// Both requests run off the UI thread. Their results reach the views only through
		// navimgmHandler and mHandler, which run on the thread that created the fragment.
		ThreadPoolWrap.getThreadPool().executeTask(navimgmRunable);
		ThreadPoolWrap.getThreadPool().executeTask(mRunable);

		iamgeDesc = (TextView) parentView.findViewById(R.id.image_desc);
		return parentView;
	}

	/**
	 * Static, so every instance of this fragment shares them. mHandler clears and refills groups,
	 * and it overwrites childs by key. childs maps a group's 1-based "id" as a string to that
	 * group's video list, for example "1" for the first category.
	 */
	public static List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
	public static Map<String, List<Map<String, Object>>> childs = new HashMap<String, List<Map<String, Object>>>();

	private HomeTitleListViewAdapter treeViewAdapter;
	private CustomExpandableListView expandableListView;

	/**
	 * Sends the stored user id and key as "uid" and "key". Any exception, whether from the network
	 * or from a body that is not a JSON object, becomes a what=2 message carrying the timeout
	 * text, which mHandler shows as a toast.
	 */
	private Runnable mRunable = new Runnable() {
		public void run() {
			Bundle mBundle = new Bundle();
			mBundle.putString("uid",
					SharepUtils.getUserUSER_ID(getActivity()));
			mBundle.putString("key",
					SharepUtils.getUserUSER_KEY(getActivity()));

			try {
				String mjJsonObject = HttpUtils.get(
						NetConfig.MAIN_LOGIN_INDEXCOURSELIST2, mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				System.out
						.println("-----------------------001010--"
								+ mjJsonObject);
				handParseJson(mjsonObject);
			} catch (Exception e) {
				android.os.Message message = new android.os.Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);
			}
		}
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Drops the message once the fragment is detached, because the toasts and views below
			// need an Activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// msg.obj is the "data" string from handParseJson. It must parse as an array of
			// categories, each holding "name", "id" and a "video" array.
			case 0:
				String ss=(String) msg.obj;
				Boolean b = true;
				List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
				child.clear();
				groups.clear();
					try {
						JSONArray jsonObject = new JSONArray(ss);
						Map<String, Object> group = new HashMap<String, Object>();
						Map<String, Object> map;
						for (int i = 0; i < jsonObject.length(); i++) {
							JSONObject jsonObject3 = jsonObject.getJSONObject(i);
							group = new HashMap<String, Object>();
							group.put("name", jsonObject3.getString("name"));
							// This 1-based index, not the server id, links a group to its entry in
							// childs. The server id is kept as "typeid".
							group.put("id", i+1);
							group.put("typeid", jsonObject3.getString("id"));
							groups.add(group);
							// getJSONArray and the getString calls below throw if a key is
							// missing. The catch then skips initData, leaving groups holding only
							// the categories parsed so far.
							JSONArray jsonObject33 = jsonObject3.getJSONArray("video");
							child = new ArrayList<Map<String, Object>>();
							// 填充子数据
							for (int j = 0; j < jsonObject33.length(); j++) {
								JSONObject jsonObject2 = jsonObject33.getJSONObject(j);
								map = new HashMap<String, Object>();
								map.put("id", jsonObject2.getString("id"));
								map.put("title", jsonObject2.getString("title"));
								map.put("subtitle", jsonObject2.getString("subtitle"));
								map.put("titleimg", jsonObject2.getString("titleimg"));
								map.put("ls_id", jsonObject2.getString("ls_id"));
								map.put("name", jsonObject2.getString("name"));
								map.put("gradename",jsonObject2.getString("gradename"));
								map.put("pressname",jsonObject2.getString("pressname"));
								child.add(map);

							}
							// For example, the third category (i = 2) stores its videos under "3".
							// initData looks them up with the same string.
							childs.put((i+1) + "", child);
						}
						initData();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				break;
			case 1:
				Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
			case 3:
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds one TreeNode per entry in groups, taking the name, typeid and the video list from
	 * childs. It hands the nodes to the adapter, binds the adapter and expands the groups.
	 */
	private void initData() {
		treeViewAdapter = new HomeTitleListViewAdapter(getActivity());
		expandableListView = (CustomExpandableListView) parentView
				.findViewById(R.id.expandableListView);

		for (int i = 0; i < groups.size(); i++) {
			System.out.println("-------------------name2---"
					+ groups.get(i).get("name"));
			System.out.println("-------------------id2---"
					+ groups.get(i).get("id"));

		}
		List<HomeTitleListViewAdapter.TreeNode> treeNode = treeViewAdapter.GetTreeNode();
		for (int i = 0; i < groups.size(); i++) {
			System.out.println("-------------groups2.size()--" + groups.size());
			System.out.println("-------------childs2.size()--" + childs.size());
			HomeTitleListViewAdapter.TreeNode node = new HomeTitleListViewAdapter.TreeNode();
			node.parent = groups.get(i).get("name");
			node.parent2 = groups.get(i).get("typeid");
			node.parentImg = (Integer) groups.get(i).get("iv");
			// The lookup key is the group's Integer id turned into a string, matching how mHandler
			// filled childs.
			node.childs = childs.get(groups.get(i).get("id").toString());
			treeNode.add(node);
		}
		treeViewAdapter.UpdateTreeNode(treeNode);
		expandableListView.setAdapter(treeViewAdapter);
		// Right after setAdapter every group is collapsed, so the visible item count equals the
		// group count. The loop then expands each group.
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
		expandableListView.expandGroup(0);

	}

	/**
	 * Fetches the banner list with no parameters. Failures are reported as a what=2 message to
	 * navimgmHandler, like mRunable does for mHandler.
	 */
	private Runnable navimgmRunable = new Runnable() {
		public void run() {
			try {
				String mjJsonObject = HttpUtils
						.Get(NetConfig.MAIN_LOGIN_NAVIMG);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				navimghandParseJson(mjsonObject);
			} catch (Exception e) {
				android.os.Message message = new android.os.Message();
				message.what = 2;
				message.obj = "网络连接超时";
				navimgmHandler.sendMessage(message);
			}
		}
	};
	private Handler navimgmHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				String ss = (String) msg.obj;

				try {
					JSONArray jsonObject = new JSONArray(ss);
					// Replaces daohang with a new list. Pages already built still index into it by
					// position % imageList.size().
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
					lun();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case 1:
				Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
			case 3:
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Banner models. Index i lines up with imageList index i and with the i-th dot in pointGroup.
	 */
	private List<NavimgModel> daohang;

	/**
	 * Creates one FIT_XY ImageView per banner and loads its image asynchronously. It adds one dot
	 * per banner, attaches the pager adapter and page listener, then starts auto-advance. It must
	 * run after daohang is filled, and on the UI thread, because it creates views.
	 */
	private void lun() {
		imageList = new ArrayList<ImageView>();
		for (int i = 0; i < daohang.size(); i++) {
			// 初始化图片
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(daohang.get(i).getImg(),
					image, options);
			imageList.add(image);

			// 添加点
			ImageView point = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// The margin is in pixels, not dp, so the dot spacing changes with screen density.
			params.rightMargin = 20; // 向右边距20像素
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			if (i == 0) {
				point.setEnabled(true); // 把第一个点设置为高亮
			} else {
				point.setEnabled(false);
			}
			pointGroup.addView(point);
		}

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pager positions run up to Integer.MAX_VALUE, so they are folded onto image
				// indices. With 3 images, position 7 becomes dot 1.
				int newposition = position % imageList.size();
				iamgeDesc.setText("");

				pointGroup.getChildAt(newposition).setEnabled(true);
				pointGroup.getChildAt(lastPosition).setEnabled(false);

				lastPosition = newposition;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 发消息
		isRunning = true;
		// Clears any pending tick first, so calling lun() again does not leave two advance loops
		// running.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000);

	}

	/**
	 * Parses a banner JSON array of the same shape as navimgmHandler and stores it in
	 * this.daohang, returning that list. If the array itself fails to parse, the field keeps its
	 * previous value. If an element fails, the items parsed so far are kept.
	 */
	private List<NavimgModel> daohang(String dao) {
		List<NavimgModel> daohang = null;

		String ss = dao;

		JSONArray jsonObject;
		try {
			jsonObject = new JSONArray(ss);

			this.daohang = new ArrayList<NavimgModel>();
			for (int i = 0; i < jsonObject.length(); i++) {
				JSONObject jsonObject1 = jsonObject.getJSONObject(i);
				NavimgModel videoItem = new NavimgModel(
						jsonObject1.getString("id"),
						jsonObject1.getString("img"),
						jsonObject1.getString("type"),
						jsonObject1.getString("url"),
						jsonObject1.getString("explain"),
						jsonObject1.getString("status"));
				this.daohang.add(videoItem);

			}
			return this.daohang;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this.daohang;
	}

	/**
	 * Reports Integer.MAX_VALUE pages so swiping never runs out, or no pages while imageList is
	 * empty. Each position maps to image position % size.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// One ImageView serves many positions; with 3 images, positions 1, 4 and 7 share one.
			// A view can have only one parent, so one still shown on another page is copied.
			ImageView iv = imageList.get(position % imageList.size());
			if (iv.getParent() != null) {
				iv = new ImageView(container.getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(
						daohang.get(position % imageList.size()).getImg(), iv, options);
			}
			((ViewPager) container).removeView(iv);
			((ViewPager) container).addView(iv);
			// The listener captures this page's position, so the click resolves to the banner
			// shown on it.
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type "2" opens PlayActivity; any other type opens HomeWebActivity. Both
					// receive the banner's url under the extra key "cid".
					if (daohang
							.get(position % imageList.size()).getType()
							.equals("2")) {
						Intent intentgo = new Intent(
								getActivity(),
								PlayActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(
								"cid",
								daohang
										.get(position
												% imageList
														.size())
										.getUrl());
						intentgo.putExtras(bundle);
						startActivity(intentgo);
					} else {

						Intent intentgo = new Intent(
								getActivity(),
								HomeWebActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(
								"cid",
								daohang
										.get(position
												% imageList
														.size())
										.getUrl());
						intentgo.putExtras(bundle);
						startActivity(intentgo);
					}
					Log.i("跳转",
							"我在这里"
									+ position
									% imageList.size());
				}
			});

			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The pager only detaches the view. The ImageView stays in imageList and is reattached
			// when its index comes up again.
			container.removeView((View) object);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops handler from rescheduling. A tick already queued still runs once.
		isRunning = false;
	}

	/**
	 * 解析JSON数据
	 */
	public void handParseJson(JSONObject mJsonObject) {
		// Maps the server "code" to a message for mHandler. Code 0 carries "data" as text, which
		// the handler parses again as a JSONArray. Codes 1 to 3 carry "msg", but case 1 shows a
		// fixed toast. Any other code, or a missing "code", sends nothing.
		try {
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
				android.os.Message message = android.os.Message.obtain();
				switch (code) {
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
	 * 解析JSON数据
	 */
	public void navimghandParseJson(JSONObject mJsonObject) {
		// Same code-to-message mapping as handParseJson, but the message goes to navimgmHandler. A
		// JSONException, such as code 0 without "data", sends nothing, and any code outside 0 to 3
		// is ignored.
		try {
			if (mJsonObject.has("code")) {
				int code = mJsonObject.getInt("code");
				android.os.Message message = android.os.Message.obtain();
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
