/*
 * Binds the "all courses" list into the shared home row layout. It sets each row's background and
 * bottom strip by position, and restores the layout's original background on odd rows. When the
 * saved "HomeMoreSelect" preference is "1", the first five rows are painted grey and later rows
 * show an "off" marker.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.galtavex.beisu.GlideImageLoader2;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.PrefsUtils;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

import java.util.List;

/**
 * 全部课程
 *
 */

public class MainMoreAdapter extends BaseRecyclerAdapter<HomeUri.DataBean.ListBean> {
    public MainMoreAdapter(Context context, List<HomeUri.DataBean.ListBean> dataList) {
        super(context);
        setDataList(dataList);
    }

    /**
     * Leaves the list for the base adapter to receive later. Binding reads getDataList(), so a
     * list must be set before rows are bound.
     */
    public MainMoreAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_home_item;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, final int position) {
        /*xml声明控件*/
        TextView tv_content = (TextView) holder.getView(R.id.content);
        TextView tv_class = holder.getView(R.id.tv_class);
        ImageView im_content = holder.getView(R.id.content_icon);
        LinearLayout relativeLayout0 = holder.getView(R.id.li_item_botton);
        RelativeLayout relativeLayout = holder.getView(R.id.re_content);
        ImageView im_select = holder.getView(R.id.iv_home_more_select);
        // The layout's original background is saved once per view, in a one-element array tagged
        // under R.id.re_content. Later binds of a recycled view can then restore it after an even
        // row has replaced it.
        Drawable[] defaultBg = (Drawable[]) relativeLayout.getTag(R.id.re_content);
        if (defaultBg == null) {
            defaultBg = new Drawable[]{relativeLayout.getBackground()};
            relativeLayout.setTag(R.id.re_content, defaultBg);
        }
        final int count = getDataList().size();
        tv_content.setText(getDataList().get(position).getTitle());
        tv_class.setText(getDataList().get(position).getSubtitle());
        try {
            // The icon is loaded only on the main thread with a non-null context. Any exception
            // from the load is caught and ignored so that binding continues.
            if (Util.isOnMainThread() && mContext != null) {
                GlideImageLoader2.with(mContext).load(getDataList().get(position).getIcon()).error(R.drawable.iv_icon_home_menu).into(im_content);
            }
        } catch (Exception e) {

        }
        /**
         * recyclerview每项背景问题
         */
        if (position % 2 == 0) {
            // Always true for a valid position, so every even row takes the list background.
            if (count - position >= 1) {
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_main_list_bg));
            }
            // The strip is visible only when at least three items remain from this even row on.
            // With count 5, position 2 shows it and position 4 hides it.
            if (count - position >= 3) {
                relativeLayout0.setVisibility(View.VISIBLE);
            } else {
                relativeLayout0.setVisibility(View.INVISIBLE);
            }
        } else {
            // Odd rows get the saved original background back, and their strip is hidden only on
            // the last item. Setting both values on every path resets recycled views.
            relativeLayout.setBackground(defaultBg[0]);
            if (count - position == 1) {
                relativeLayout0.setVisibility(View.INVISIBLE);
            } else {
                relativeLayout0.setVisibility(View.VISIBLE);
            }
        }
        boolean isS = "1".equals(PrefsUtils.getString(mContext, "HomeMoreSelect"));
        if (isS) {//是否在全部课程，是的div背景变成灰色
            // Positions 0 to 4 (the first five rows) are painted grey, overriding the background
            // set above. From position 5 on, the "off" icon is shown. With 7 items, rows 0 to 4
            // are grey and rows 5 and 6 show the icon.
            if (position > 4) {//最多5条数据
                im_select.setImageResource(R.drawable.iv_home_more_off);
                im_select.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.color.background_hui));
                im_select.setVisibility(View.INVISIBLE);
            }

        } else {
            im_select.setVisibility(View.INVISIBLE);
        }
    }


}
