/*
 * Binds a list of strings into recycler rows and highlights the row whose text equals the stored
 * selected index plus one, so a stored index of 0 highlights the row reading "1".
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class EvaluationTypeAdapter extends BaseRecyclerAdapter<String> {
    public EvaluationTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return  R.layout.activity_iflytek_item;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        String evaluationTypeBean = mDataList.get(position);
        TextView typeView= (TextView) holder.getView(R.id.tv_buy_course_num);
        // The view's original background is saved in a tag on its first bind, so a recycled row
        // that loses the highlight can get that background back.
        if (typeView.getTag(R.id.tv_buy_course_num) == null) {
            typeView.setTag(R.id.tv_buy_course_num, new Object[]{typeView.getBackground()});
        }
        typeView.setText(evaluationTypeBean);

        if (evaluationTypeBean.equals(""+(UserPrefs.getSelectedIndex(mContext)+1)) ){
            typeView.setBackground(mContext.getResources().getDrawable(R.drawable.background_bg_cheng_yuan));
        } else {
            typeView.setBackground((Drawable) ((Object[]) typeView.getTag(R.id.tv_buy_course_num))[0]);
        }
    }
}
