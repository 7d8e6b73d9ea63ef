/*
 * Lists a chapter's classes. When type is "1", a tap fetches that class's content by id and shows
 * a loading dialog. On success, every picture part that has English text becomes a DianduData
 * record, and the records are sent to IfiytekMainActivity as a Gson JSON string under
 * "dianduData". Any other type opens DianduInfoActivity with an empty bundle. The dialog is
 * dismissed by the error callback, after the response, and by mHandler2's delayed message. mDialog
 * and itemList are shared by all taps in this adapter.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galtavex.beisu.R;
import com.galtavex.beisu.diandu.DianduInfoActivity;
import com.galtavex.beisu.iflytek.IfiytekMainActivity;
import com.galtavex.beisu.iflytek.bean.DianduCepingChapter;
import com.galtavex.beisu.iflytek.bean.DianduCepingData;
import com.galtavex.beisu.iflytek.bean.DianduData;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DianduCepingInfoAdapter extends BaseRecyclerAdapter<DianduCepingChapter.DataBean.ClassesBean> {


    /**
     * Each tap overwrites this field, so every dismissal targets the most recently shown dialog.
     */
    private Dialog mDialog;

    /**
     * Replaced by the parsed page list on each response with code 0.
     */
    private List<DianduCepingData.DataBean> itemList = new ArrayList<>();

    String fenlei1;

    /**
     * Only "1" selects the content-fetch path; null or any other value opens DianduInfoActivity.
     */
    private String type;

    public DianduCepingInfoAdapter(Context context, List<DianduCepingChapter.DataBean.ClassesBean> list) {
        super(context);
        setDataList(list);
    }

    public DianduCepingInfoAdapter(Context context, List<DianduCepingChapter.DataBean.ClassesBean> list, String id) {
        super(context);
        this.fenlei1 = id;
        setDataList(list);
    }

    public DianduCepingInfoAdapter(Context context, List<DianduCepingChapter.DataBean.ClassesBean> list, String id, String type) {
        super(context);
        this.fenlei1 = id;
        this.type = type;
        setDataList(list);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, final int position) {
        TextView title = (TextView) holder.getView(R.id.title);
        title.setText(getDataList().get(position).getName());
        // The listener looks up the class at tap time through the final position, so it uses
        // whatever list is current when tapped.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("1".equals(type)) {

                    // The request starts before the dialog is created. The callbacks dismiss
                    // whatever mDialog holds when they run.
                    GetVersionInfo(getDataList().get(position).getId());

                    mDialog = DialogUtils.showLoadingDialog(mContext, true, true);

                    // dismiss the loading dialog after 8 seconds at the latest
                    mHandler2.removeMessages(1);
                    mHandler2.sendEmptyMessageDelayed(1, 8000);

                } else {
                    Intent intent = new Intent(mContext, DianduInfoActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dianduceping_chapter_item_inner;
    }


    /**
     * Handles only what == 1. The delayed message is never removed when the response arrives, so
     * it still fires 8 s after the last tap.
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);

            if (message.what == 1) {
                DialogUtils.dismissDialog(mDialog);
            }
        }
    };


    /**
     * Posts the class id as "cid" with two fixed header values. The base URL is read from the
     * system property beisu.content.url, with a built-in default. Both callbacks end by dismissing
     * the loading dialog.
     */
    public void GetVersionInfo(String cid) {

        Map<String, String> params = new HashMap<>();

        params.put("cid", cid);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        HttpClient.post().url(System.getProperty("beisu.content.url", "https://api.example") + "/api/courseContent?token=YOUR_API_TOKEN").params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                ToastUtils.show(mContext, "网络连接失败,请稍后再试");
                DialogUtils.dismissDialog(mDialog);

            }

            @Override
            public void onResponse(String response, int id) {

                Gson gson = new Gson();

                DianduCepingData dianduData;
                // A parse failure sets the data to null, which gives code -1 below, so malformed
                // JSON takes the same path as an empty result instead of throwing.
                try {
                    dianduData = gson.fromJson(response, DianduCepingData.class);
                } catch (JsonParseException e) {
                    dianduData = null;
                }

                int code = dianduData == null ? -1 : dianduData.getCode();

                List<DianduData> list = new ArrayList<>();

                // Only code 0 fills the list. Any other code leaves it empty, which leads to the
                // not-ready toast.
                if (code == 0) {

                    itemList = new ArrayList<>();

                    itemList = dianduData.getData();

                    for (int i = 0; i < itemList.size(); i++) {

                        for (int j = 0; j < itemList.get(i).getPic_part().size(); j++) {
                            // Parts with empty English text are skipped. For example, a page with
                            // three parts, one lacking English, adds two records.
                            if (!StringUtils.isNotEmpty(itemList.get(i).getPic_part().get(j).getEnglish())) {
                                continue;
                            }

                            // Records keep page order and then part order. getAudiooss() is passed
                            // for both audio arguments of DianduData.
                            list.add(
                                    new DianduData(
                                            itemList.get(i).getPic_part().get(j).getId(),
                                            itemList.get(i).getPic_part().get(j).getWidth(),
                                            itemList.get(i).getPic_part().get(j).getHeight(),
                                            itemList.get(i).getPic_part().get(j).getLeft(),
                                            itemList.get(i).getPic_part().get(j).getTop(),
                                            itemList.get(i).getPic_part().get(j).getAudiooss(),
                                            itemList.get(i).getPic_part().get(j).getAudiooss(),
                                            itemList.get(i).getPic_part().get(j).getSpoken_type(),
                                            itemList.get(i).getPic_part().get(j).getEnglish(),
                                            itemList.get(i).getPic_part().get(j).getChinese(),
                                            itemList.get(i).getPic_part().get(j).getOrder()
                                    )
                            );

                        }

                    }

                }

                if (list.size() > 0) {

                    // The list is turned into one JSON string so it fits in a Bundle extra.
                    String select_jsondata = gson.toJson(list);

                    Intent intent = new Intent(mContext, IfiytekMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dianduData", select_jsondata);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                } else {

                    ToastUtils.show(mContext, "内容正在制作中");

                }


                // The dialog is dismissed after both outcomes. The delayed handler message can
                // still fire later and dismiss it again.
                DialogUtils.dismissDialog(mDialog);

            }
        });


    }


}
