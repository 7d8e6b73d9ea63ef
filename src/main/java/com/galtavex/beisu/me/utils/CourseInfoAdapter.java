/*
 * Binds course rows into a RecyclerView list and lets the user like or unlike a course from its
 * row. onBindItemHolder fills the title, the subtitle line, three counts, a background colour
 * picked from the subject name and the like icon. The click listener it attaches changes the bound
 * DataBean and the visible views together, then posts the like request. The row changes before the
 * request is posted, and the post's result is not read here.
 */
package com.galtavex.beisu.me.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ColorUtils;
import com.galtavex.beisu.utils.HttpPostUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ViewHolder;

import java.util.HashMap;
import java.util.Map;

public class CourseInfoAdapter extends BaseRecyclerAdapter<CourseInfo.DataBean> {


    public CourseInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_recyclerview_item_single;
    }

    @Override
    public void onBindItemHolder(ViewHolder helper, final int position) {
        // Final so the listener captures this row object. A tap then updates the object it was
        // bound with and does not look the position up again.
        final CourseInfo.DataBean item=mDataList.get(position);
        final TextView content = (TextView) helper.findView(R.id.content);
        ImageView contentIcon = (ImageView) helper.findView(R.id.content_icon);
        final ImageView icon_zan = (ImageView) helper.findView(R.id.iv_home_video_zan);
        LinearLayout li_main_kemu = (LinearLayout) helper.findView(R.id.li_main_kemu);
        LinearLayout li_video_zan = (LinearLayout) helper.findView(R.id.li_video_zan);
        final TextView tv_class = (TextView) helper.findView(R.id.tv_class);
        final TextView tv_class2 = (TextView) helper.findView(R.id.tv_class2);
        final TextView tv_grade = (TextView) helper.findView(R.id.tv_grade);
        TextView tv_home_video_kan = (TextView) helper.findView(R.id.tv_home_video_kan);
        TextView tv_home_video_liuyan = (TextView) helper.findView(R.id.tv_home_video_liuyan);
        final TextView tv_home_video_zan = (TextView) helper.findView(R.id.tv_home_video_zan);
        //title
        content.setText(item.getTitle());
        // Example: with an empty appsubtitle, gradename "A" and pressname "B" show as "A" and
        // "-B". tv_class2 is cleared in the other branch because recycled row views would
        // otherwise keep text from an earlier row.
        if (StringUtils.isNotEmpty(item.getAppsubtitle())){
            tv_class.setText(item.getAppsubtitle());
            tv_class2.setText("");
        }else{
            tv_class.setText(item.getGradename());
            tv_class2.setText("-"+item.getPressname());
        }
        tv_grade.setText(item.getName());
        //点赞
        tv_home_video_zan.setText(item.getThumbnum());
        //浏览量
        tv_home_video_kan.setText(item.getLooknum());
        //评论数
        tv_home_video_liuyan.setText(item.getReplynum());
        // Color.parseColor throws IllegalArgumentException if the string returned here is not a
        // colour it can parse.
        String color = ColorUtils.getColor(StringUtils.isNotEmpty(item.getName()) ? item.getName():"");
        li_main_kemu.setBackgroundColor(Color.parseColor(color));
        // Only the exact string "0" shows the liked icon; null or any other value shows the plain
        // one.
        if ("0".equals(item.getIs_like4())){
            icon_zan.setBackgroundResource(R.drawable.icon_home_video_zan_over);
        }else{
            icon_zan.setBackgroundResource(R.drawable.icon_home_video_zan);
        }
        GlideTry.glideAppTry(mContext, item.getTitleimg(), R.drawable.icon_index3, contentIcon);
        li_video_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the tap is ignored, and the count and icon stay as they were.
                if (!NetworkUtils.isNetworkAvailable(mContext)){
                    return;
                }
                // Only the exact string "2" takes the increment branch.
                boolean is_orver = "2".equals(item.getIs_like4())?true:false;
                if (is_orver){
                    // Counts from the row's thumbnum, so "12" shows "13", and the row keeps the new
                    // count and state, with the icon that bind shows for it, so the next tap takes
                    // the other branch. A value that is not an integer makes parseInt throw inside
                    // the click handler.
                    item.setThumbnum(""+(Integer.parseInt(item.getThumbnum())+1));
                    item.setIs_like4("0");
                    tv_home_video_zan.setText(item.getThumbnum());
                    icon_zan.setBackgroundResource(R.drawable.icon_home_video_zan_over);
                }else{
                    // Example: "13" becomes "12". Nothing stops the count here from going below
                    // zero, so "0" becomes "-1".
                    item.setThumbnum(""+(Integer.parseInt(item.getThumbnum())-1));
                    item.setIs_like4("2");
                    tv_home_video_zan.setText(item.getThumbnum());
                    icon_zan.setBackgroundResource(R.drawable.icon_home_video_zan);
                }
                // Both branches send the same three fields: uid and key from UserPrefs, and the
                // course id as cid. No like state is included.
                Map<String, String> map=new HashMap<>();
                map.put("uid",UserPrefs.getUid(mContext));
                map.put("key",UserPrefs.getKey(mContext));
                map.put("cid",item.getId());
                HttpPostUtils.post(ApiUrls.LIKE_COURSE, mContext, map);

            }
        });
    }
}
