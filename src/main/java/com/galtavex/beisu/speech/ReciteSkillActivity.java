/*
 * Fetches and shows recitation tips for the item whose id arrives in the "shi_id" extra. initView
 * must run before initDatas, because the response callback writes to the views that initView looks
 * up. Code 0 with text shows the text. Code 0 with empty text hides the card and shows a
 * coming-soon message. Code 99 logs out and closes the screen, and other codes blank the text.
 * Network or parse failures show the server error in the empty view.
 */
package com.galtavex.beisu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.speech.bean.Skill;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ReciteSkillActivity extends BaseActivity{
    private TextView skill_num, skill_content;
    private View empty_view;
    private TextView tv_empty_content;
    //标题内容
    private TextView tv_home_title;
    private Toolbar toolbar;
    private ImageView tv_web_off;
    private CardView cd_jiqiao;
    private String shi_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_skill);
        // Joins the order group so the close button can finish it together with the other screens
        // registered there.
        MApplication.getInstance().addOrderActivity(this);
        initView();
        initDatas();
    }

    /**
     * Only reveals the empty view with the message; hiding the tip card is left to the caller.
     */
    private void Error(String str){
        empty_view.setVisibility(View.VISIBLE);
        tv_empty_content.setText(str);
    }

    private void initDatas() {
        Intent intent = getIntent();
        shi_id = intent.getStringExtra("shi_id");
        Map<String, String> params = new HashMap<>();
        params.put("id", shi_id);
        String url = ApiUrls.RECITE_SKILL;
        RequestBuilder builder = HttpClient.request().url(url);
        builder.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Error(getResources().getString(R.string.server_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    Skill skill = gson.fromJson(response, Skill.class);
                    String status = skill.getCode();
                    if (status.equals("0")) {
                        String content = skill.getData().getContent();
                        // Null and empty text are treated alike: the card is hidden so only the
                        // placeholder message shows.
                        if (content == null || content.equals("")) {
                            cd_jiqiao.setVisibility(View.GONE);
                            Error("内容上传中，敬请期待~");
                        } else {
                            empty_view.setVisibility(View.GONE);
                            skill_content.setText(content);
                        }
                    } else {
                        if(status.equals("99")){
                            AccountUtils.logout();
                            finish();
                        }else{
                            // For other codes the text is cleared, while the empty view keeps
                            // whatever visibility it had.
                            skill_content.setText("");
                        }
                    }
                } catch (Exception e){
                    Error(getResources().getString(R.string.server_error));

                }
            }
        });
    }

    private void initView() {

        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("技巧");

        tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        tv_web_off.setVisibility(View.VISIBLE);
        tv_web_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button finishes every screen in the order group, while the toolbar
                // back arrow below finishes only this one.
                MApplication.getInstance().finishOrderActivities();
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //左上角返回键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        skill_content = (TextView) findViewById(R.id.skill_content);
        empty_view = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        cd_jiqiao = (CardView) findViewById(R.id.cd_jiqiao);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must be the same in onPageStart and onPageEnd for the analytics page to be
        // paired.
        MobclickAgent.onPageStart("背诵技巧页--ReciteSkillActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("背诵技巧页--ReciteSkillActivity");
        MobclickAgent.onPause(this);
    }

}
