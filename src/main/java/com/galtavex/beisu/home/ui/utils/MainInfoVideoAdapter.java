/*
 * Binds recommended-video cards into a recycler list. Each card shows a title and an icon loaded
 * through Glide with rounded top corners. A tap needs a non-null type and a network connection. It
 * then logs analytics through MobclickAgent and opens LessonGradeActivity with the item id as its
 * category, or shows a toast when the id is empty.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.LessonGradeActivity;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.RoundedCornersTransform2;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 推荐视频的适配器
 *
 */

public class MainInfoVideoAdapter extends BaseRecyclerAdapter<HomeUri.DataBean.ListBean> {
    String ldis;
    public MainInfoVideoAdapter(Context context, List<HomeUri.DataBean.ListBean> dataList,String ldis) {
        super(context);
        setDataList(dataList);
        this.ldis=ldis;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_main_home_video_item;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, final int position) {
        /*xml声明控件*/
        TextView tv_content = (TextView) holder.getView(R.id.content);
        ImageView im_content = holder.getView(R.id.content_icon);
        LinearLayout relativeLayout = holder.getView(R.id.re_content);
        tv_content.setText(getDataList().get(position).getTitle());

        // The load skips Glide's memory cache and uses one drawable as both placeholder and error
        // image. It also rounds only the top-left and top-right corners by 5dp, converted to
        // pixels for this device.
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.drawable.iv_bg_coursefengmain)
                .error(R.drawable.iv_bg_coursefengmain)
                .transform(new RoundedCornersTransform2(DensityUtil.dip2px(mContext,5.0f),
                        RoundedCornersTransform2.CornerType.TOP_LEFT_TOP_RIGHT));
        GlideTry.glideTry(mContext,getDataList().get(position).getIcon(),requestOptions,im_content);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is only checked for null here and is not used to choose a screen. A
                // null type still blocks the click before any analytics.
                if(getDataList().get(position).getType()==null){
                    ToastUtils.show(mContext,"类型为空，请重试");
                    return;
                }
                if (NetworkUtils.isConnected()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("new_video_id",getDataList().get(position).getId());
                    map.put("new_video_name",""+getDataList().get(position).getName());
                    // The total name is a fixed prefix plus the item name. Concatenation turns a
                    // null name into the text "null".
                    map.put("new_video_totalname","视频"+getDataList().get(position).getName());
                    MobclickAgent.onEvent(mContext, "videoitem", map);
                    // The item id becomes "appcategory" and type "3" selects the grade screen's
                    // mode for this path. An empty id shows a toast instead, after the "videoitem"
                    // event has already been sent.
                    if(StringUtils.isNotEmpty(getDataList().get(position).getId())) {
                        Intent intent;
                        Bundle bundle;
                        intent = new Intent(mContext, LessonGradeActivity.class);
                        bundle = new Bundle();
                        bundle.putString("appcategory", getDataList().get(position).getId());//categoryid
                        bundle.putString("type", "3");
                        bundle.putString("name", getDataList().get(position).getName());//判断标记
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        MobclickAgent.onEvent(mContext, "videoitem_" );
                    }else{
                        ToastUtils.show(mContext,"请核对信息");
                    }
                }
            }
        });

    }

    /**
     * Multiplies dp by the screen density and adds 0.5 before truncating, which rounds positive
     * results to the nearest pixel. For example, 5dp at density 1.5 gives 7.5 + 0.5 = 8.0, which
     * becomes 8.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
