/*
 * Binds exchange-record rows and wires their two buttons to actions chosen by a type code string.
 * onBindItemHolder sets the name and a rounded image, then shows and labels buttons for the type;
 * the click listeners test the same code again to cancel an exchange, confirm receipt, or open the
 * detail, logistics or failure-reason screen. Cancel and confirm go through OkHttputil, which
 * sends the item id with the user's uid and key and shows the reply as a toast.
 */
package com.galtavex.beisu.Integralshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galtavex.beisu.Integralshop.ConvertDetilActivity;
import com.galtavex.beisu.Integralshop.FailDuihuanActivity;
import com.galtavex.beisu.Integralshop.WuliuDetilActivity;
import com.galtavex.beisu.Integralshop.bean.ConverCodeBean;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.network.BaseResponse;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.RoundedCornersTransform2;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ViewHolder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ConvertRecordAdapter extends BaseRecyclerAdapter<ConverCodeBean.DataBean> {
    /**
     * Type code that decides button labels and actions; the one-argument constructor leaves it
     * null, so no branch matches and no button is made visible or given an action.
     */
    String type;
    public ConvertRecordAdapter(Context context) {
        super(context);
    }

    public ConvertRecordAdapter(Context context,String type) {
        super(context);
        this.type= type;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        final ConverCodeBean.DataBean data = mDataList.get(position);
        ImageView icon = (ImageView) holder.getView(R.id.convertrecord_item_head_iv);
        Button button1 = (Button) holder.getView(R.id.btn_covert_btn_1);
        Button button2 = (Button) holder.getView(R.id.btn_covert_btn_2);
        TextView name = (TextView) holder.getView(R.id.convertrecord_item_name_tv);
        name.setText(data.getName());

        // The memory cache is skipped and one drawable serves as both placeholder and error image;
        // all corners are rounded by 5 dp converted to pixels for the device.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).placeholder(R.drawable.iv_bg_coursefengmain).error(R.drawable.iv_bg_coursefengmain)
                .transform(new RoundedCornersTransform2(DensityUtil.dp2px(mContext, 5.0F),
                        RoundedCornersTransform2.CornerType.ALL));

        GlideTry.glideTry(mContext,data.getImgurl(),options,icon);
        // Buttons are only ever switched to VISIBLE here: "3" shows a cancel-exchange button, "5"
        // shows confirm-receipt and view-logistics, "1" view-order, "2" view-reason, and "4" sets
        // nothing.
        if ("3".equals(type)){
            button1.setVisibility(View.VISIBLE);
            button1.setText("取消兑换");
        }else if ("4".equals(type)){

        }else if("5".equals(type)){
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            button1.setText("确认收货");
            button2.setText("查看物流");
        }else if ("1".equals(type)){
            button1.setVisibility(View.VISIBLE);
            button1.setText("查看订单");
        }else if ("2".equals(type)){
            button1.setVisibility(View.VISIBLE);
            button1.setText("查看原因");
        }
        // The listener is attached again on every bind, so the captured data is the item of the
        // row being bound now.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("3".equals(type)){
                    // Code "3" builds a dialog asking whether to cancel the exchange; only its
                    // confirm button sends the cancel request, and its cancel button dismisses it.
                    final CommonDialog dialog = new CommonDialog.Builder(mContext)
                            .setLayout(R.layout.payactivity_rechargealert).setText(R.id.buyactivity_sure, "确定")
                            .setText(R.id.buyactivity_sure_aler_tv1, "确定取消兑换吗？").create();

                    dialog.setClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map2  =new HashMap<>();
                            map2.put("uid", UserPrefs.getUid(mContext));
                            map2.put("key", UserPrefs.getKey(mContext));
                            map2.put("id",data.getId());
                            OkHttputil(ApiUrls.CANCEL_EXCHANGE, mContext, map2);
                        }
                    });
                    dialog.setClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }else  if ("4".equals(type)){

                }else  if("5".equals(type)){
                    // Code "5" confirms receipt straight away, with no confirmation dialog.
                    Map<String, String> map2  =new HashMap<>();
                    map2.put("uid", UserPrefs.getUid(mContext));
                    map2.put("key", UserPrefs.getKey(mContext));
                    map2.put("id",data.getId());
                    OkHttputil(ApiUrls.CONFIRM_RECEIPT, mContext, map2);
                }else  if ("1".equals(type)){
                    // The item id travels as "gid" in the extras of the detail screen.
                    Intent intent = new Intent(mContext, ConvertDetilActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("gid",data.getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }else  if ("2".equals(type)){
                    // The failure screen receives the item's remarks text rather than its id.
                    Intent intent = new Intent(mContext, FailDuihuanActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("remarks",data.getRemarks());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only code "5" gives the second button an action, opening the logistics screen
                // with the item id as "gid".
                if("5".equals(type)){
                    Intent intent = new Intent(mContext, WuliuDetilActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("gid",data.getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends params as a GET request with two fixed headers and reports the outcome as a toast; the
     * body is parsed as a BaseResponse and its msg is shown whatever it says, so the user sees the
     * server's wording for both success and refusal.
     */
    public void OkHttputil(String url, final Context context, Map<String, String> params){
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        HttpClient.get()
                .url(url)
                .params(params)
                .headers(headers)
                .build().enqueue(new ResultCallback() {
            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(response,BaseResponse.class);
                ToastUtils.showToast(context,(CharSequence) baseResponse.getMsg());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures show a fixed network-error message instead of any server
                // text.
                ToastUtils.showToast(context, (CharSequence) "网络错误，请稍后重试");
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.convertrecord_rc_item;
    }
}
