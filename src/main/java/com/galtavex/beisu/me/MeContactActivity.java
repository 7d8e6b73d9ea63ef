/*
 * Shows contact details fetched from the server and lets the user copy them or open a QQ chat.
 * onCreate sets up the toolbar, wires three click handlers in initViews and then calls
 * loadContactInfo. That method sends type "0" to ApiUrls.CONTACT_INFO and, on code 0, fills the
 * weixin, QQ and phone texts and keeps the QQ number in qqNumber. The copy handlers read whatever
 * the text views hold at click time, and the chat handler builds its URI from qqNumber, so all
 * three use the response's values only after it has arrived.
 */
package com.galtavex.beisu.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.CheckApkExist;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.ui.model.ContactBean;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 联系我们
 */
public class MeContactActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleText;
    private TextView wxText;//微信
    private TextView qqText;//QQ
    private TextView phoneText;//手机号
    private TextView copyText;//复制列
    private TextView callText;//lianxi
    private TextView contactText;//qq
    /**
     * Set only by a code-0 contact response; the chat handler reads it at click time.
     */
    private String qqNumber;//qq

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_contact_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        loadContactInfo();
    }

    private void initViews() {
        copyText = (TextView) findViewById(R.id.main_tab_copy);
        wxText = (TextView) findViewById(R.id.main_tab_wx);
        qqText = (TextView) findViewById(R.id.main_tab_qq);
        phoneText = (TextView) findViewById(R.id.main_tab_ph);
        callText = (TextView) findViewById(R.id.main_tab_call);
        contactText = (TextView) findViewById(R.id.main_tab_contact);
        titleText = (TextView) findViewById(R.id.tv_home_title);
        titleText.setText("联系我们");
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪切板管理器
                ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever wxText shows at the moment of the click and confirms with a
                // toast.
                c.setText(wxText.getText());
                ToastUtils.show(MeContactActivity.this, "复制成功");
            }
        });
        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪切板管理器
                ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // This handler copies phoneText to the clipboard; it places no call.
                c.setText(phoneText.getText());
                ToastUtils.show(MeContactActivity.this, "复制成功");
            }
        });
        contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat only when CheckApkExist reports QQ as installed; otherwise a
                // toast says it is missing.
                if (CheckApkExist.checkQQExist(MeContactActivity.this)) {
                    // The mqqwpa URI passes qqNumber as uin, so the chat target is whatever number
                    // the last code-0 response supplied.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1"));
                    startActivity(intent);
                } else {
                    ToastUtils.show(MeContactActivity.this, "您的手机未安装QQ应用");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("联系我们");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("联系我们");
        MobclickAgent.onPause(this);
    }

    /**
     * 加载联系信息
     */
    public void loadContactInfo() {
        Map<String, String> params = new HashMap<String, String>();
        // type "0" is the only parameter sent; unlike the points screens, no uid or key goes with
        // this request.
        params.put("type", "0");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        String url = ApiUrls.CONTACT_INFO;
        HttpClient.newRequest()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only a toast appears; the text fields and qqNumber keep their
                        // previous values.
                        ToastUtils.show(MeContactActivity.this, "网络连接失败,请稍后再试");
                    }

                    public void handleResponse(String response, int id) {
                        Gson gson = new Gson();
                        ContactBean bean = gson.fromJson(response, ContactBean.class);
                        // Any non-zero code is ignored without a message, and the fields stay as
                        // they were.
                        if (bean.getCode() == 0) {
                            // The same getQQ value feeds qqNumber and the visible QQ text, so the
                            // chat target matches the number shown.
                            qqNumber = bean.getData().getQQ();
                            wxText.setText(bean.getData().getWeixin());
                            qqText.setText(bean.getData().getQQ());
                            phoneText.setText(bean.getData().getPhone());

                        }
                    }
                });
    }
}
