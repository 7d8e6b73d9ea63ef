/*
 * Lists content items with a checkbox each and lets a select-all box owned by the caller check or
 * clear them all. Binding takes each row's checkbox state from its bean and re-attaches the
 * select-all listener. Selection is stored only in the beans, and that listener writes to every
 * bean and notifies each row so the checkboxes redraw.
 */
package com.galtavex.beisu.speech.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.speech.bean.Content;
import com.galtavex.beisu.utils.ViewHolder;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReciteSelectContentIAdapter extends BaseRecyclerAdapter<Content.DataBean.AllcontentBean> {
    private CheckBox allCheck;
    private Content.DataBean.AllcontentBean all_item;
    private CheckBox item_check;
    private List<String> list;
    private MyListener listener;
    public String type;

    public ReciteSelectContentIAdapter(Context context, CheckBox allCheck,String type) {
        super(context);
        this.allCheck=allCheck;
        this.type=type;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        // item_check and all_item refer only to the row bound most recently.
        item_check= (CheckBox) holder.getView(R.id.item_check);
        all_item=mDataList.get(position);
        list=new ArrayList<>();
        // The state comes from the bean, so a recycled row shows this position's selection.
        item_check.setChecked(all_item.isChecked());
        listener=new MyListener();
        // The listener is attached again on each bind, so it is in place only after at least one
        // row has been bound.
        allCheck.setOnClickListener(listener);
        // Type "1" centres the text. "2", null or any other value leaves the gravity the layout
        // defines.
        if (type!=null && type.equals("1")){
            tv_content.setGravity(Gravity.CENTER);
        }else if (type!=null && type.equals("2")){

        }
        tv_content.setText(mDataList.get(position).getContent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_select_item;
    }

    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {

            switch (view.getId()){
                case R.id.all_check:
                    // The box has already toggled when onClick runs, so its new state is the value
                    // applied to every item.
                    if (allCheck.isChecked()) {
                        checkAll_or_No(true);
                    } else {
                        checkAll_or_No(false);
                    }
                    break;
            }
        }
        /**
         * 所有item全选或全不选
         * @param checkAll
         */
        private void checkAll_or_No(boolean checkAll) {
            // A null or empty list does nothing. Otherwise every bean is updated and its row
            // notified so it redraws.
            if(mDataList!=null && mDataList.size()>0){
                for(int i=0; i<mDataList.size(); i++){
                    mDataList.get(i).setChecked(checkAll);
                    notifyItemChanged(i);

                }
            }

        }
    }
}
