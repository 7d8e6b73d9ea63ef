/*
 * Collects a consignee name, phone, detailed address, a free-text note and a picked region for a
 * points exchange, then passes them on to PayGoodsActivity. onCreate builds the views and then
 * pre-fills them from DataCache entries saved by an earlier submit. The region comes back from
 * AddressPickerActivity through onActivityResult and is held in Maxaddress. On submit the form is
 * cached first and then checked in a fixed order: name, phone, detailed address, phone format,
 * region. Only when every check passes does it start the payment screen, carrying type "1", the id
 * and integral it received and the joined address. Two text watchers remove emoji from the name
 * and address fields as they are typed.
 */
package com.galtavex.beisu.Integralshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.DataCache;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;

/**
 * 完成购物需要填写的地址、电话等信息。
 */
public class IntegralShopAddress extends BaseActivity implements View.OnClickListener {
    private EditText shop_people;
    private EditText shop_phone;
    private EditText shop_address;
    private EditText shop_niuyan;
    private TextView tv_shop_address;
    private Button sure_btn;
    private TextView tv_home_title;
    private LinearLayout top_back2;
    /**
     * Both arrive as extras from the launching screen and are forwarded unchanged to the payment
     * screen; they stay null when no extras were supplied.
     */
    private String id,integral;
    private DataCache mCache;
    /**
     * Set either from the cache in initdata or from the picker result; while it is null,
     * submission is refused with "请选择收货地址".
     */
    private String Maxaddress;//记录的地址

    /**
     * Matched in onActivityResult to recognise the reply from AddressPickerActivity.
     */
    private static final int CODE = 1;//收货地址的请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_address);
        MApplication.getInstance().addWebActivity(this);
        // initview must run first, because initdata writes cached text into the views that
        // initview looks up.
        initview();
        initdata();
    }


    /**
     * 初始化控件
     */
    private void initview() {
        top_back2 = (LinearLayout) findViewById(R.id.top_back2);//返回按钮
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);//标题
        shop_people = (EditText) findViewById(R.id.shop_people);//收货人姓名
        shop_phone = (EditText) findViewById(R.id.shop_phone);//收货人电话
        shop_address = (EditText) findViewById(R.id.shop_address);//收货人详细地址
        shop_niuyan = (EditText) findViewById(R.id.shop_niuyan);//牛言
        sure_btn = (Button) findViewById(R.id.sure_btn);//提交
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);//收货地址。

        tv_home_title.setText("填写收货信息");
        sure_btn.setOnClickListener(this);
        top_back2.setOnClickListener(this);
        tv_shop_address.setOnClickListener(this);

        shop_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Longer text is cut back to its first 70 chars and the cursor moved to the end,
                // so pasting 75 chars leaves 70. The setText call fires this watcher again, but at
                // length 70 nothing more is cut.
                if (s.length()> 70) {//如果字数超过70
                    shop_address.setText(s.toString().substring(0, 70));
                    shop_address.setSelection(70);
                    Toast.makeText(IntegralShopAddress.this,"最多可以输入70个字",Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
                //消息内容里有表情的话，先清除掉表情
                int action = shop_address.getSelectionStart()-1;
                // The check runs only when the cursor is past the second character, so action-1 in
                // the delete below is never negative.
                if (action>0) {
                    if(NetworkUtils.isEmoji(s.charAt(action))){
                        // The two chars before the cursor are deleted, which is the size of one
                        // surrogate-pair emoji. The deletion fires this watcher again.
                        shop_address.getText().delete(action-1, action+1);
                        ToastUtils.showToast(IntegralShopAddress.this, "不支持输入表情符号");
                    }
                }
            }
        });


        // Applies the same emoji removal to the name field, which has no length limit.
        shop_people.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //消息内容里有表情的话，先清除掉表情
                int action = shop_people.getSelectionStart()-1;
                if (action>0) {
                    if(NetworkUtils.isEmoji(s.charAt(action))){
                        shop_people.getText().delete(action-1, action+1);
                        ToastUtils.showToast(IntegralShopAddress.this, "不支持输入表情符号");
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        //获取从商品详情页传递过来的积分换购的id
        Bundle bundle = getIntent().getExtras();
        // Without extras, id and integral stay null and are still put into the bundle on submit.
        if (bundle != null) {
            id = bundle.getString("id");
            integral = bundle.getString("integral");
        }

        //自动填写收货人电话
        mCache = DataCache.getInstance(this);
        // Each field is filled only when the cache reports its key, so a first visit shows an
        // empty form.
        boolean contains = mCache.contains(AppConstants.SHOP_PHONE,"String");
        if(contains){//如果缓存内容包含收货人电话
            shop_phone.setText(mCache.getString(AppConstants.SHOP_PHONE));
        }

        boolean contains1 = mCache.contains(AppConstants.SHOP_PEOPLE,"String");
        if(contains1){//自动填写收货人姓名
            shop_people.setText(mCache.getString(AppConstants.SHOP_PEOPLE));
        }

        boolean contains2 = mCache.contains(AppConstants.SHOP_ADDRESS,"String");
        if(contains2){//自动填写收货人地址
            shop_address.setText(mCache.getString(AppConstants.SHOP_ADDRESS));
        }

        boolean contains3 = mCache.contains(AppConstants.SHOP_REGION,"String");
        if(contains3){//自动填写收货人地址
            tv_shop_address.setText(mCache.getString(AppConstants.SHOP_REGION));
            // The region also seeds Maxaddress, so a region chosen on an earlier visit lets
            // submission pass without reopening the picker.
            Maxaddress = mCache.getString(AppConstants.SHOP_REGION);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_back2://返回按钮
                finish();
                break;
            case R.id.sure_btn://提交
                //获取控件中填写的各种信息
                String people = shop_people.getText().toString();
                String phone = shop_phone.getText().toString();
                String address = shop_address.getText().toString();
                String niuyan = shop_niuyan.getText().toString();

                // Values are cached before validation, so even input that is rejected below is
                // pre-filled next time; Maxaddress is cached as it stands, which may be null.
                mCache.putString(AppConstants.SHOP_PHONE,phone);
                mCache.putString(AppConstants.SHOP_PEOPLE,people);
                mCache.putString(AppConstants.SHOP_ADDRESS,address);
                mCache.putString(AppConstants.SHOP_REGION,Maxaddress);

                // The first empty field shows its own toast and ends the click; all-blank input
                // such as "  " counts as empty because of trim.
                if("".equals(people.trim())){//收货人姓名不能为空。
                    Toast.makeText(IntegralShopAddress.this,"收货人不能为空",Toast.LENGTH_SHORT).show();
                }else if ("".equals(phone.trim())){
                    Toast.makeText(IntegralShopAddress.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                }else if ("".equals(address.trim())){
                    Toast.makeText(IntegralShopAddress.this,"详细地址不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    // Region and detail are joined with no separator, so "A省B市" plus "C路1号" gives
                    // "A省B市C路1号".
                    String all = Maxaddress + address;

                    if (!StringUtils.isMobileNumber(phone.trim())) {//电话号码格式不正确
                        Toast.makeText(IntegralShopAddress.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The region is checked only after the phone format; each failed check returns
                    // and leaves this screen open.
                    if (Maxaddress == null) {
                        Toast.makeText(IntegralShopAddress.this,"请选择收货地址",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //传递相关信息到付款界面

                    Intent intent = new Intent(IntegralShopAddress.this, PayGoodsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type","1");
                    bundle.putString("id",id);
                    bundle.putString("integral",integral);
                    bundle.putString("name", people);
                    bundle.putString("phone", phone);
                    bundle.putString("address", all);
                    bundle.putString("niuyan", niuyan);

                    intent.putExtras(bundle);
                    // This screen is not finished, so going back from the payment screen shows the
                    // filled form again.
                    startActivity(intent);
                }
                break;
            case R.id.tv_shop_address://收货地址
                Intent intent = new Intent(IntegralShopAddress.this, AddressPickerActivity.class);
                // The picker's reply is handled in onActivityResult under CODE.
                startActivityForResult(intent,CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CODE://地址的请求码
                Bundle bundle = data.getExtras();
                // A result counts only when is_ok is "1"; a missing key defaults to "2", so an
                // unflagged reply leaves the region unchanged.
                String is_ok = bundle.getString("is_ok","2");
                if ("1".equals(is_ok)) {
                    String address2 = bundle.getString("address");
                    Maxaddress = address2;
                    tv_shop_address.setText(address2);
                }
                break;
        }
    }

    @Override
    public void onResume() { //页面统计
        super.onResume();
        // The page name passed to onPageStart must match the one passed to onPageEnd in onPause so
        // the analytics library pairs them.
        MobclickAgent.onPageStart("填写收货信息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {//页面统计
        super.onPause();
        MobclickAgent.onPageEnd("填写收货信息");
        MobclickAgent.onPause(this);
    }
}
