/*
 * Shows a Youzan shop page in a web view and keeps the shop login in step with the app user.
 * onViewCreated wires the toolbar and buttons, subscribes to browser events, then loads either the
 * URL from the arguments or the shop home fetched by YouzanInfo. When the page asks for
 * authentication, userinitToken posts shop credentials, plus the user's profile when logged in,
 * and syncs the returned token into the SDK and the browser. is_login marks a pending login so
 * that onResume can finish the sync when the user returns.
 */
package com.galtavex.beisu.youzan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.YouzanApiBean;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.PostRequestBuilder;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.youzan.utils.Tokeninfo;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 简单的Fragment
 */
public class YouzanFragment extends WebViewFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Results with this request code tell the browser whether login completed. Every other result
     * is treated as a file chooser result.
     */
    private final static int CODE_REQUEST_LOGIN = 4096;//自定义的请求码
    private YouzanBrowser mView;
    private SwipeRefreshLayout mRefreshLayout;
    private Toolbar mToolbar;
    /**
     * Set when the auth event sends a guest to log in. onResume clears it after requesting the
     * logged-in token.
     */
    private Boolean is_login=false;
    private ImageView iv_web_back,iv_ceping_home_share,tv_web_off;
	private TextView tv_home_title;
    private ShareAction mShareAction;
    /**
     * Cleared when onStart finds the target app missing, so that onError skips its failure toast.
     */
    private Boolean is_share=true;
    /**
     * A value of "1" makes the back and close buttons leave for the main or login screen instead
     * of closing only this page. It is read from the arguments, so it is null when absent.
     */
    private String is_main="0";
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_youzan;
	}

	@Override
	protected int getWebViewId() {
		return R.id.view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupViews(view);
		setupYouzan();
		
		String URL=this.getArguments().getString(YouzanActivity.KEY_URL);
		is_main=this.getArguments().getString("is_main");
		
		// An empty URL falls back to fetching the shop config from the server. The home page then
		// loads once that config arrives.
		if (StringUtils.isNotEmpty(URL)) {
			mView.loadUrl(URL);
		}else {
			YouzanInfo();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs only after a login that the auth event started: the user id is now present and
		// is_login is set. The login token is requested once and the flag is then cleared.
		if (StringUtils.isNotEmpty(UserPrefs.getUserId(getActivity()))&&is_login) {
			userinitToken("1");
			is_login=false;
		}
	}
    
    private void setupViews(View view) {
        mView = getWebView();
        mToolbar =  view.findViewById(R.id.toolbar);
        mRefreshLayout =  view.findViewById(R.id.swipe);
        iv_web_back= (ImageView) view.findViewById(R.id.iv_web_back);
        tv_web_off= (ImageView) view.findViewById(R.id.tv_web_off);
        iv_ceping_home_share= (ImageView) view.findViewById(R.id.iv_ceping_home_share);
        tv_home_title= (TextView) view.findViewById(R.id.tv_home_title);

        // Placeholder title that stays until the state event reports the real page title.
        mToolbar.setTitle(R.string.loading_page);
        mToolbar.inflateMenu(R.menu.menu_youzan_share);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        mView.sharePage();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        tv_home_title.setText(R.string.loading_page);
        iv_ceping_home_share.setVisibility(View.VISIBLE);
        iv_ceping_home_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mView.sharePage();
			}
		});
        tv_web_off.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if ("1".equals(is_main)) {
					gotoMainActivity();
				}else {
					getActivity().finish();
				}

			}
		});
        
        iv_web_back.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
			    if ("1".equals(is_main)) {
			    	gotoMainActivity();
				}else {
					// Steps back through the web history first and closes the activity only when
					// no history is left.
					if (mView.canGoBack()) {
						mView.goBack();
					} else {
						getActivity().finish();
					}
				}
			}
		});

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED);
        // Pull-to-refresh stays disabled until the first state event enables it.
        mRefreshLayout.setEnabled(false);
        // Compatibility mode lets an https page load some http resources instead of blocking all
        // of them.
        mView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    
    public void gotoMainActivity(){
		 // Users who are neither logged in nor in guest mode go to login; everyone else goes to
		 // the main screen. Both branches close this activity after starting the next one.
		 if (!UserPrefs.isLoggedIn(getActivity())&&!UserPrefs.isGuestMode(getActivity())) {
			 Intent intent=new Intent();
			 intent.setClass(getActivity(), LoginActivity.class);
			 startActivity(intent);
			 getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			 getActivity().finish();
		 }else {
			 Intent intent=new Intent();
			 intent.setClass(getActivity(), MainActivity.class);
			 startActivity(intent);
			 getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			 getActivity().finish();
		 }

	}

    /**
     * 有赞自定义事件订阅
     */
    private void setupYouzan() {
        mView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean needLogin) {
            	// There are three outcomes. A logged-in user gets the login token. If the page
            	// needs login, a guest is sent to log in and is_login is set so that onResume
            	// syncs afterwards. Otherwise an anonymous token is requested with "0".
            	if (NetworkUtils.isUserLoggedIn(getActivity())) {
            		userinitToken("1");
            	}else {
            		if (needLogin) {//若用户尚未登录
            			// Login opens only when canClick allows it. Otherwise nothing happens and
            			// is_login stays unchanged.
            			if (NetworkUtils.canClick()) {   
            				is_login=true;
                            NetworkUtils.gotoLogin(getActivity());
            			}
					}else {
						userinitToken("0");
					}
				}
            }
        });

        mView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
                // Starting the chooser from the fragment routes its result to onActivityResult,
                // which hands it to receiveFile.
                startActivityForResult(intent, requestCode);
            }
        });

        mView.subscribe(new AbsStateEvent() {
            @Override
            public void call(Context context) {
                // Copies the page title into both the toolbar and the header, stops any refresh
                // spinner and allows pull-to-refresh from now on.
                mToolbar.setTitle(mView.getTitle());
                tv_home_title.setText(mView.getTitle());
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setEnabled(true);
            }
        });

        //分享的自定义逻辑，有需要可以自己覆写 sdk 中的实现
        mView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel entity) {
                StringBuilder sb = new StringBuilder();
                sb.append(entity.getDesc())
                        .append(entity.getLink());

              //友盟平台分享面板设置

                ShareBoardConfig config = new ShareBoardConfig();
                config.b(ShareBoardConfig.f, 5);
                config.c(false);
                config.b(false);
                config.d(false);

              //UM链接分享
                UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
                // The share card links to the goods page and uses the goods title, the launcher
                // icon as thumbnail and a fixed description.
                UMWeb web = new UMWeb(entity.getLink());
                web.setDescription("示例官方旗舰店");//描述
                web.setThumb(image);
                web.setTitle(entity.getTitle());//标题
                // The panel offers WeChat chat, moments, favorites and QQ, and reports outcomes to
                // umShareListener.
                mShareAction = new ShareAction(getActivity()).withMedia( web )
                        .setDisplayList( SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.QQ)
                        .setCallback(umShareListener);
                mShareAction.open(config);

            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns whether the web page itself went back. A false result lets YouzanActivity close.
        return getWebView().pageGoBack();
    }


    @Override
    public void onRefresh() {
        mView.reload();//刷新
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CODE_REQUEST_LOGIN == requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                // Tells the browser that the login did not complete.
                mView.syncNot();
            }
        } else {
            // Any other request code is passed on as a file chooser result, with whatever data
            // came back, null included.
            mView.receiveFile(requestCode, data);
        }
    }
    
    /**
     * With "0", requests an anonymous token from initToken. Any other value logs in through login,
     * sending the app user's id, nickname, phone and avatar. Both requests post the shop
     * credentials stored in UserPrefs. The host comes from the system property beisu.youzan.url,
     * or the built-in default when that property is unset.
     */
    public void userinitToken(String is_login) {
    	String url="";
    	Map<String, String> params = new HashMap<>();
    	params.put("kdt_id", UserPrefs.getYouzanKdtId(getActivity()));
    	params.put("client_id", UserPrefs.getYouzanClientId(getActivity()));
    	params.put("client_secret", UserPrefs.getYouzanClientSecret(getActivity()));
    	if ("0".equals(is_login)) {
    		url=System.getProperty("beisu.youzan.url", "https://uic.youzan.com")+"/sso/open/initToken";
		}else {
	    	params.put("open_user_id", UserPrefs.getUserId(getActivity()));
	    	params.put("nick_name", UserPrefs.getNickName(getActivity()));
	    	params.put("telephone", UserPrefs.getPhone(getActivity()));
	    	params.put("avatar", UserPrefs.getAvatar(getActivity()));
	        url=System.getProperty("beisu.youzan.url", "https://uic.youzan.com")+"/sso/open/login";
		}
    	
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        ResultCallback back = new ResultCallback() {
            @Override
            public void onResponse(String response, int id) {
            	Gson gson=new Gson();
            	Tokeninfo tokeninfo =gson.fromJson(response, Tokeninfo.class); 
                int code = tokeninfo.getCode();
                LogUtils.debug("BBBBB", "code="+code+"id="+id);
                // Only code 0 is acted on; a non-zero code is dropped without a message. Each
                // token field is set only when it is non-empty. The token then goes to both the
                // SDK and the current browser.
                if (code==0) {
	            	YouzanToken youzanToken = new YouzanToken();
	            	if (StringUtils.isNotEmpty(tokeninfo.getData().getAccess_token())) {
	            		youzanToken.setAccessToken(tokeninfo.getData().getAccess_token());
					}
	            	if (StringUtils.isNotEmpty(tokeninfo.getData().getCookie_key())) {
	            		youzanToken.setCookieKey(tokeninfo.getData().getCookie_key());
					}
	            	if (StringUtils.isNotEmpty(tokeninfo.getData().getCookie_value())) {
	            		youzanToken.setCookieValue(tokeninfo.getData().getCookie_value());
					}
	
		
	            	YouzanSDK.sync(getActivity(), youzanToken);
	            	mView.sync(youzanToken);
	
	
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            	// A network failure only shows a toast, so the page stays unsynced until the auth
            	// event fires again.
            	ToastUtils.show( getActivity(),"网络连接失败,请稍后再试");

            }
        };

        ((PostRequestBuilder) HttpClient.post()
                .url(url))
                .params(params)
                .headers(headers)
                .build()
                .execute(back);
    }
    
    /**
     * Requests the shop config with type "1". On code 0 it stores the Youzan id, secret, shop id
     * and home URL in UserPrefs, then loads that home URL. Any other code leaves the web view
     * empty.
     */
    public void YouzanInfo() {
    	Map<String, String> params = new HashMap<>();
    	params.put("type", "1");
    	Map<String, String> headers = new HashMap<String, String>();
    	headers.put("APP-Key", "APP-Secret");
    	headers.put("APP-Secret", "APP-Secret");
    	ResultCallback back = new ResultCallback() {
    		@Override
    		public void onResponse(String response, int id) {
    			Gson gson=new Gson();
    			YouzanApiBean youzanApiBean =gson.fromJson(response, YouzanApiBean.class); 
    			int code = youzanApiBean.getCode();
    			if (code==0) {
    				UserPrefs.setYouzanId(getActivity(), youzanApiBean.getData().getYouzanid());
    				UserPrefs.setYouzanClientSecret(getActivity(), youzanApiBean.getData().getYouzansecret());
    				UserPrefs.setYouzanShopId(getActivity(), youzanApiBean.getData().getYouzanshopid());
    				UserPrefs.setYouzanHome(getActivity(), youzanApiBean.getData().getYouzanhome());
    				mView.loadUrl(youzanApiBean.getData().getYouzanhome());
    			}
    		}
    		
    		@Override
    		public void onError(Call call, Exception e, int id) {
    			// The fragment may be detached by the time the callback runs, so the toast is
    			// shown only while an activity is attached.
    			if (getActivity() != null) {
    				ToastUtils.show(getActivity(), "网络连接失败,请稍后再试");
    			}
    		}
    	};
    	
    	HttpClient.request()
    	.url(ApiUrls.YOUZAN_CONFIG)
    	.params(params)
    	.headers(headers)
    	.build()
    	.execute(back);
    }

   	/**
   	 * Reports share outcomes as toasts. onStart checks that the chosen app is installed. If it is
   	 * not, onStart clears is_share so that onError adds no failure toast on top of the
   	 * not-installed one.
   	 */
   	private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            is_share=true;
            UMShareAPI api = UMShareAPI.get(getActivity());
            if (!api.isInstall(getActivity(), platform)) {
                is_share=false;
                Toast.makeText(getActivity(), "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
        	if (is_share) {
        		Toast.makeText(getActivity(), " 分享失败啦", Toast.LENGTH_SHORT).show();
			}

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

}
