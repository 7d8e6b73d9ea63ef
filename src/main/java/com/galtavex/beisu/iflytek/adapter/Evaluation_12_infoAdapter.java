/*
 * Shows the options of one question as rows with a letter label, optional name text, image and
 * selection icon, and lets a tap make one option the chosen one. A tap rewrites the xuanze flags
 * on the option beans and redraws all rows through notifyDataSetChanged. It then posts a
 * MessageInfo on the default EventBus so subscribers learn that a choice was made.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.Evaluation_1_MainBean;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ViewHolder;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Evaluation_12_infoAdapter extends BaseRecyclerAdapter<Evaluation_1_MainBean.DataBean.OptionBean> {

    /**
     * Count of leading options cleared before a tap marks its own; a value above the list size
     * makes the clearing loop throw IndexOutOfBoundsException.
     */
    int lSize;
    public Evaluation_12_infoAdapter(Context context, List<Evaluation_1_MainBean.DataBean.OptionBean> list, int lsize) {
        super(context);
        setDataList(list);
        lSize=lsize;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_1_title_item;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, final int position) {
        final TextView title=(TextView)holder.getView(R.id.tv_evaluation_1_title);
        final ImageView imageView=(ImageView)holder.getView(R.id.iv_evaluation_1_title);
        final ImageView main_title_iv=(ImageView) holder.getView(R.id.main_title_iv);
        final TextView select_tv_title=(TextView)holder.getView(R.id.tv_evaluation_1_title_select);
        final TextView select_tv_iv=(TextView)holder.getView(R.id.tv_evaluation_1_iv_select);
        final LinearLayout linearLayout=(LinearLayout)holder.getView(R.id.li_evaluation_item);
        // Only named options get a letter label: position 0 reads A., position 1 reads B., and
        // every later position falls back to C., so a fourth option also reads C.
        if (StringUtils.isNotEmpty(getDataList().get(position).getName())){
            select_tv_iv.setVisibility(View.INVISIBLE);
            select_tv_title.setVisibility(View.VISIBLE);
            if (0==position){
                select_tv_title.setText("A.");
            }else if (1==position){
                select_tv_title.setText("B.");
            }else {
                select_tv_title.setText("C.");
            }
            title.setText(getDataList().get(position).getName());
        }else {
            select_tv_title.setVisibility(View.GONE);
        }
        GlideTry.glideTry(mContext,getDataList().get(position).getImg(),imageView);
        // Selection is stored as the string "1" on the bean; any other value, including null,
        // draws the unselected icon.
        if("1".equals(getDataList().get(position).getXuanze())){
            main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanzhong));
        }else{
            main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanze));
        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the first lSize options and then setting this one to "1" keeps a single
                // selection, and the redraw below shows it on every row.
                for (int i=0;i<lSize;i++){
                    getDataList().get(i).setXuanze("0");
                }
                // The tapped row gets its icon right away; the full redraw that follows repaints
                // every row from the flags.
                main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanzhong));
                ToastUtils.show(mContext,"这里牙");

                // The flag is set after the clearing loop, so it survives even when position is
                // below lSize.
                getDataList().get(position).setXuanze("1");
                notifyDataSetChanged();
                // Subscribers receive content "1" together with a fixed message id they can match
                // on.
                MessageInfo messageInfo=new MessageInfo();
                messageInfo.setContent("1");
                messageInfo.setMsgId("4444444444444");
                EventBus.getDefault().post(messageInfo);

            }
        });
    }

    @Override
    public void onBindItemHolder(final ViewHolder holder, final int position, List<Object> payloads) {

        // An empty payload list hands the row to onBindViewHolder; when payloads are present
        // nothing is rebound here.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }
    }
}
