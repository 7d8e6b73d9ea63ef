/*
 * Shows the signed-in user's profile and opens an edit screen for each field. initViews binds the
 * rows and makes the activity their click listener. onResume calls loadProfile each time the
 * screen comes back, so changes made in SelfInfoActivity, SelfInfoSexActivity, MeGradeActivity or
 * PicActivity show on return. loadProfile posts uid and key to the user-info URL, parses the reply
 * with Gson into SelfInfoBean, writes avatar, grade, name and integral into UserPrefs, loads the
 * avatar, and fills the text views. The fields sex, name, age, qq, weixin and school keep the last
 * loaded values so onClick can pass them to the editors.
 */
package com.galtavex.beisu.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.bean.SelfInfoBean;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.FormBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.RoundedCornersTransform;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 个人资料
 *
 */
public class MeMainActivity extends BaseActivity implements View.OnClickListener{

    protected static final String TAG = "MeMainActivity";

    private TextView titleView;
    private Toolbar toolbar;

    private RelativeLayout weixinLayout;  //微信
    private RelativeLayout qqLayout;  //QQ
    private RelativeLayout gradeLayout;  //年级
    private RelativeLayout ageLayout;  //年龄
    private RelativeLayout sexLayout;  //性别
    private RelativeLayout nameLayout;  //姓名
    private RelativeLayout schoolLayout;  //学校

    private LinearLayout photoLayout;  //头像
    private ImageView photoPlaceholder;

    private TextView nameView;              //昵称
    private TextView qqView;                //QQ
    private TextView weixinView;            //微信
    private TextView schoolView;            //学校
    private TextView gradeView;             //年级
    private TextView sexView;               //性别
    private TextView usernameView;          //用户名
    private TextView ageView;               //年龄

    /**
     * These hold the last values loaded from the server and stay null until the first successful
     * load, so an editor opened before that receives null content.
     */
    private String sex;
    private String name;
    private String age;
    private String grade;
    private String weixin;
    private String qq;
    private String school;
    private String remark;

    private ImageView avatarView;          //头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_ziliao);

        initViews();
        // Stores "1" under AppConstants.ME_PROFILE_FLAG each time the activity is created.
        UserPrefs.save(this, "1", AppConstants.ME_PROFILE_FLAG);

    }


    // 获取数据 - 异步.
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("个人资料");
        // Runs on every resume, including the first one right after onCreate, so edits made on
        // other screens are reloaded.
        loadProfile();//获取用户信息
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化UI
     */
    private void initViews() {

        nameLayout = (RelativeLayout) findViewById(R.id.re_me_only_name);
        ageLayout = (RelativeLayout) findViewById(R.id.re_me_only_age);
        sexLayout = (RelativeLayout) findViewById(R.id.re_me_only_sex);
        schoolLayout = (RelativeLayout) findViewById(R.id.re_me_only_school);
        gradeLayout = (RelativeLayout) findViewById(R.id.re_me_only_grade);
        qqLayout = (RelativeLayout) findViewById(R.id.re_me_only_qq);
        weixinLayout = (RelativeLayout) findViewById(R.id.re_me_only_weixin);


        nameView = (TextView) findViewById(R.id.tv_me_only_name);          //昵称
        qqView = (TextView) findViewById(R.id.tv_me_only_qq);            //QQ
        weixinView = (TextView) findViewById(R.id.tv_me_only_weixin);        //微信
        schoolView = (TextView) findViewById(R.id.tv_me_only_school);        //学校
        gradeView = (TextView) findViewById(R.id.tv_me_only_grade);         //年级
        sexView = (TextView) findViewById(R.id.tv_me_only_sex);           //性别
        ageView = (TextView) findViewById(R.id.tv_me_only_age);           //年龄
        usernameView = (TextView) findViewById(R.id.tv_me_only_username);      //用户名

        photoLayout = (LinearLayout) findViewById(R.id.li_home_photo);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeMainActivity.this.finish();
            }
        });

        // 标题内容
        titleView = (TextView) findViewById(R.id.tv_home_title);
        titleView.setText("编辑资料");
        // The username comes from UserPrefs rather than from the server reply, and it is set only
        // here.
        usernameView.setText(UserPrefs.getUsername(this));

        // 头像
        avatarView = (ImageView) findViewById(R.id.iv_home_photo);

        // Every row, plus the photo area, routes to onClick below, which picks the target screen
        // by view id.
        nameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);

        photoLayout.setOnClickListener(this);

    }

    /**
     * 点击事件回调.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_me_only_name:
                // Text fields open SelfInfoActivity with a title, the server field name under "k"
                // and the current value under "content".
                Intent intent1 = new Intent(this, SelfInfoActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "修改昵称");
                bundle1.putString("k", "name");
                bundle1.putString("content", name);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;

            case R.id.re_me_only_age:
                Intent intent5 = new Intent(this, SelfInfoActivity.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("title", "修改年龄");
                bundle5.putString("k", "age");
                bundle5.putString("content", age);
                intent5.putExtras(bundle5);
                startActivity(intent5);
                break;

            case R.id.re_me_only_sex:
                // Sex uses its own screen, and no "k" is passed to it.
                Intent intent6 = new Intent(this, SelfInfoSexActivity.class);
                Bundle bundle6 = new Bundle();
                bundle6.putString("title", "修改性别");
                bundle6.putString("content", sex);
                intent6.putExtras(bundle6);
                startActivity(intent6);
                break;

            case R.id.re_me_only_school:
                Intent intent3 = new Intent(this, SelfInfoActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("title", "修改学校");
                bundle3.putString("k", "school");
                bundle3.putString("content", school);
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            case R.id.re_me_only_grade:
                // Grade opens the list screen with no extras, because that screen loads its
                // choices itself and saves directly.
                startActivity(new Intent(this, MeGradeActivity.class));
                break;

            case R.id.re_me_only_qq:
                Intent intent2 = new Intent(this, SelfInfoActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "修改QQ");
                bundle2.putString("k", "qq");
                bundle2.putString("content", qq);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;

            case R.id.re_me_only_weixin:
                Intent intent4 = new Intent(this, SelfInfoActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("title", "修改微信号");
                // The key is "wechat", which matches the getWechat field of the reply rather than
                // the weixin name used here.
                bundle4.putString("k", "wechat");
                bundle4.putString("content", weixin);
                intent4.putExtras(bundle4);
                startActivity(intent4);
                break;


            case R.id.li_home_photo:
                // Avatar changes go to PicActivity, and the new image is picked up by loadProfile
                // on return.
                startActivity(new Intent(MeMainActivity.this, PicActivity.class));//跳转到修改头像
                break;

            case R.id.re_home_setting:
                finish();
                break;
        }

    }

    //加载用户个人信息
    public void loadProfile() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(MeMainActivity.this));
        params.put("key", UserPrefs.getKey(MeMainActivity.this));

        Map<String, String> params2 = new HashMap<>();
        params2.put("APP-Key", "APP-Secret");
        params2.put("APP-Secret", "APP-Secret");

        String url = ApiUrls.USER_INFO;
        ((FormBuilder) HttpClient.builder()
                .url(url))
                .params(params)
                .headers(params2)
                .build()
                .execute(new ResultCallback() {
                    // On a transport error, only a toast is shown, and the views keep whatever
                    // they displayed before.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(MeMainActivity.this, (CharSequence) getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        // Only code 0 updates anything; 99 goes to handleSessionExpired, and any
                        // other code is ignored.
                        SelfInfoBean infoBean = new Gson().fromJson(response,SelfInfoBean.class);
                        int code = infoBean.getCode();
                        if(code == 0) {
                            // UserPrefs is written before the avatar step, so these values are
                            // stored even when the view updates below are skipped.
                            SelfInfoBean.DataBean dataBean = infoBean.getData();
                            //个人头像
                            UserPrefs.setOriginAvatar(MeMainActivity.this, dataBean.getOriginavatar());
                            UserPrefs.setAvatar(MeMainActivity.this, dataBean.getAvatar());

                            UserPrefs.setGradeName(MeMainActivity.this, dataBean.getGradename());  //年级
                            UserPrefs.setGradeId(MeMainActivity.this, dataBean.getGrade_id());  //年级id
                            UserPrefs.setName(MeMainActivity.this, dataBean.getName());  //姓名
                            UserPrefs.setIntegral(MeMainActivity.this, dataBean.getIntegral());  //积分

                            try {
                                // The image load is skipped when NetworkUtils.isActivityDestroyed
                                // reports true, because the response can arrive after the screen
                                // has gone.
                                if (!NetworkUtils.isActivityDestroyed(MeMainActivity.this)) {
                                    // The placeholder main_moren shows until the image arrives,
                                    // and RoundedCornersTransform gets 2dp converted to pixels by
                                    // DensityUtil together with the white color.
                                    RequestOptions options = new RequestOptions()
                                            .placeholder(R.drawable.main_moren)
                                            .transform(new RoundedCornersTransform(DensityUtil.dip2px(MeMainActivity.this, 2.0F), getResources().getColor(R.color.white)));
                                    GlideTry.glideAppTry(MeMainActivity.this, dataBean.getAvatar(), options, avatarView);
                                }
                            } catch (Exception e) {
                                // 头像加载失败时不再更新资料显示
                                return;
                            }


                            // Each value is both shown and kept in a field, so a later tap hands
                            // the editor the current text.
                            sex = dataBean.getSex();             //性别
                            sexView.setText(sex);

                            name = dataBean.getName();             //昵称
                            nameView.setText(name);

                            age = dataBean.getAge();             //年龄
                            ageView.setText(age);

                            grade = dataBean.getGradename();  //  年级
                            gradeView.setText(grade);

                            qq = dataBean.getQq();                 //qq
                            qqView.setText(qq);

                            weixin = dataBean.getWechat();       //微信
                            weixinView.setText(weixin);

                            school = dataBean.getSchool();   //学校
                            schoolView.setText(school);

                        } else if(code == 99) {
                            // Code 99 hands off to handleSessionExpired and leaves the fields and
                            // views untouched.
                            NetworkUtils.handleSessionExpired(MeMainActivity.this);
                        }
                    }
                });
    }

    //统计时长
    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one given to onPageStart in onResume, so the analytics page
        // time pairs up.
        MobclickAgent.onPageEnd("个人资料");
        MobclickAgent.onPause(this);
    }

}
