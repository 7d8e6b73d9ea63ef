/*
 * Shows category values as tappable labels, and each item's ishigh flag sets the label's look. The
 * fenlei1 string names the category level the list holds. Tapping an enabled label saves that
 * level's id and name in UserPrefs and clears the deeper levels' ids. It then posts a MessageInfo
 * on the default EventBus for its subscribers.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoodsAdapter extends BaseRecyclerAdapter<BookVewsion.DataBean.ValueBean> {

    /**
     * Category level of this list: "0", "1" and "2" choose which preference keys a tap writes; it
     * is null when the two-argument constructor is used.
     */
    String fenlei1;

    public GoodsAdapter(Context context, List<BookVewsion.DataBean.ValueBean> dataList) {
        super(context);
        setDataList(dataList);
    }

    public GoodsAdapter(Context context, List<BookVewsion.DataBean.ValueBean> dataList, String fenlei1) {
        super(context);
        this.fenlei1 = fenlei1;
        setDataList(dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_item_nest_inner;
    }


    @Override
    public void onBindItemHolder(ViewHolder holder, final int position) {
        TextView title = (TextView) holder.getView(R.id.title);
        // Values 0, 1 and 2 each set both text colour and background; any other value sets
        // neither, so a recycled view keeps its earlier style.
        if (getDataList().get(position).getIshigh() == 0) {
            title.setTextColor(mContext.getResources().getColor(R.color.main_c7c7c7));
            title.setBackground(null);
        } else if (1 == getDataList().get(position).getIshigh()) {
            title.setTextColor(mContext.getResources().getColor(R.color.text_c2_656565));
            title.setBackground(null);
        }else if (2 == getDataList().get(position).getIshigh()){
            title.setBackground(mContext.getResources().getDrawable(R.drawable.background_circle_nv));
            title.setTextColor(mContext.getResources().getColor(R.color.text_c4_893217));
        }

        title.setText(getDataList().get(position).getValue());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Labels with ishigh 0 ignore taps.
                if (getDataList().get(position).getIshigh() >= 1){

                    // Selecting a level stores it and resets the levels below it
                    if ("0".equals(fenlei1)){
                        UserPrefs.setFirstCategoryId(mContext, "" + getDataList().get(position).getId());
                        UserPrefs.setFirstCategoryName(mContext, "" + getDataList().get(position).getValue());
                        // The deeper ids are reset to "0", but their stored names are left
                        // unchanged.
                        UserPrefs.setSecondCategoryId(mContext, "0");
                        UserPrefs.setThirdCategoryId(mContext, "0");

                    }else if ("1".equals(fenlei1)){
                        UserPrefs.setSecondCategoryId(mContext, "" + getDataList().get(position).getId());
                        UserPrefs.setSecondCategoryName(mContext, "" + getDataList().get(position).getValue());
                        UserPrefs.setThirdCategoryId(mContext, "0");

                    }else if ("2".equals(fenlei1)){
                        UserPrefs.setThirdCategoryId(mContext, "" + getDataList().get(position).getId());
                        UserPrefs.setThirdCategoryName(mContext, "" + getDataList().get(position).getValue());

                    }


                    // The event carries content "0" and the level as its id. With a null fenlei1
                    // the concatenation gives the text "null", and no preference is written.
                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.setContent("0");
                    messageInfo.setMsgId("" + fenlei1);
                    EventBus.getDefault().post(messageInfo);
                }
            }
        });
    }
}
