/*
 * Binds home-page entries into a recycler list and turns a tap into navigation. Each row shows the
 * item's title, subtitle and icon, and its position decides the row background and whether the
 * bottom strip is shown. A tap first requires a non-null type and a network connection. It then
 * reports an analytics event through MobclickAgent and opens a screen chosen by the item's type
 * string, passing item fields as Bundle extras. The list comes from the base adapter, and ldis is
 * forwarded as an extra by types "5" and "7".
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.R;
import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.course.ui.CourseSelectViewActivity;
import com.galtavex.beisu.home.ui.KouyuPingceActivity;
import com.galtavex.beisu.home.ui.LessonGradeActivity;
import com.galtavex.beisu.home.ui.LessonListActivity;
import com.galtavex.beisu.iflytek.ui.DianduCepingActivity;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.prefs.PrefsUtils;
import com.galtavex.beisu.teacher.ZiLiaoMainActivity;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.ActivityRouter;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 主页下的选项
 */

public class MainInfoAdapter extends BaseRecyclerAdapter<HomeUri.DataBean.ListBean> {
    /**
     * Passed unchanged to the type "5" screen as "dis" and to the type "7" screen as "subject".
     */
    String ldis;

    public MainInfoAdapter(Context context, List<HomeUri.DataBean.ListBean> dataList, String ldis) {
        super(context);
        // The list is handed to the base adapter, and every later read goes through getDataList(),
        // so the count and click lookups see whatever list the base adapter holds at that moment.
        setDataList(dataList);
        this.ldis = ldis;
    }

    @Override
    public int getLayoutId() {
        // The same row layout is used by MainMoreAdapter, so both adapters look up the same view
        // ids.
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
       // The size is read on each bind, so the background and strip rules below follow the current
       // list length.
       final int count=getDataList().size();
        tv_content.setText(getDataList().get(position).getTitle());
        tv_class.setText(getDataList().get(position).getSubtitle());
        // GlideTry loads the icon URL into the image view, with R.drawable.jiaoke passed as its
        // fallback drawable.
        GlideTry.glideAppTry(mContext,getDataList().get(position).getIcon(), R.drawable.jiaoke,im_content);
        /**
         * recyclerview每项背景问题
         */
        relativeLayout0.setVisibility(View.VISIBLE);
        // Even positions have two checks. With count 5, position 4 leaves 5 - 4 = 1 item from
        // itself on, so its strip is hidden. Position 2 leaves 3, so its strip stays visible.
        if(position%2==0){
            // For any valid position, count - position is at least 1, so every even row gets the
            // list background.
            if(count-position>=1){
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_main_list_bg));
            }
            // Hides the strip on an even row that is one of the last two items.
            if(count-position<3){
                relativeLayout0.setVisibility(View.INVISIBLE);
            }
        }else{
            // An odd row hides its strip only when it is the very last item. With count 6,
            // position 5 gives 6 - 5 = 1 and is hidden, and position 4 (even, 2 < 3) is hidden
            // too.
            if(count-position==1){
                relativeLayout0.setVisibility(View.INVISIBLE);
            }
        }

        // The listener captures position from this bind and reads the item from the list at click
        // time.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null type stops the click with a toast, before the network check or any
                // analytics.
                if(getDataList().get(position).getType()==null){
                    ToastUtils.show(mContext,"类型为空，请重试");
                    return;
                }
                    // When there is no connection, the click does nothing and shows no message.
                    if (NetworkUtils.isConnected()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("new_home_id",getDataList().get(position).getId());
                        // Concatenating with "" stores the text "null" for a null name instead of
                        // a null value. The id on the line above is stored as is.
                        map.put("new_home_name",""+getDataList().get(position).getName());
                        // When the saved subject mode is "1", the total name joins the saved
                        // grade, subject and press names with the item name. Otherwise it is a
                        // fixed prefix plus the item name.
                        if("1".equals(PrefsUtils.getSubjectMode(mContext))) {
                            String gradename= PrefsUtils.getGradeName(mContext)+ PrefsUtils.getSubjectName(mContext)+ PrefsUtils.getPressName(mContext)+getDataList().get(position).getName();
                            map.put("new_home_totalname",""+gradename);
                        }else{
                            String gradename= "全学科"+getDataList().get(position).getName();
                            map.put("new_home_totalname",""+gradename);
                        }
                        // This "shouyeitem" event is sent for every connected click that has a
                        // non-null type, even when the switch below matches no case.
                        MobclickAgent.onEvent(mContext, "shouyeitem", map);

                        // Types are matched as strings. A type outside "1" to "7" opens nothing.
                        switch (getDataList().get(position).getType()){
                            case "1"://视频
                                // The scope of segmentIntent is the whole switch block, so cases
                                // "2" and "4" assign and reuse this variable.
                                Intent segmentIntent;
                                Bundle bd = new Bundle();
                                // A non-blank video_type leads to the cover screen, with
                                // video_type passed as "vid" and the title as "name". Otherwise
                                // the lesson list screen gets the grade, dis and press ids plus
                                // the item name.
                                if(StringUtils.isNotBlank(getDataList().get(position).getVideo_type())){
                                    segmentIntent = new Intent(mContext, CourseCoverActivity.class);
                                    bd.putString("vid", getDataList().get(position).getVideo_type());
                                    bd.putString("name", getDataList().get(position).getTitle());
                                }else{
                                    segmentIntent = new Intent(mContext, LessonListActivity.class);
                                    bd.putString("grade_id",getDataList().get(position).getO_grade());
                                    bd.putString("dis_id",getDataList().get(position).getO_dis());
                                    bd.putString("press_id",getDataList().get(position).getO_press());
                                    bd.putString("name",getDataList().get(position).getName());
                                }
                                segmentIntent.putExtras(bd);
                                mContext.startActivity(segmentIntent);
                                MobclickAgent.onEvent(mContext,"xinbanshouye_shipinliebiao");
                                break;
                            case "2"://网页
                                if(StringUtils.isNotEmpty(getDataList().get(position).getUrl())){
                                    // ActivityRouter picks the activity class from the URL string,
                                    // and the same URL travels to it under the key "URL".
                                    segmentIntent = new Intent(mContext, ActivityRouter.getActivityClass(getDataList().get(position).getUrl()));
                                    Bundle bd2=new Bundle();
                                    bd2.putString("URL",getDataList().get(position).getUrl());
                                    segmentIntent.putExtras(bd2);
                                    mContext.startActivity(segmentIntent);
                                    MobclickAgent.onEvent(mContext,"xinbanshouye_wangye");
                                }else{
                                    ToastUtils.show(mContext,"请联系客服");
                                }
                                break;
                            case "3"://资源
                                // Opens the resource screen with no extras.
                                Intent itent = new Intent(mContext, ZiLiaoMainActivity.class);
                                mContext.startActivity(itent);
                                MobclickAgent.onEvent(mContext,"xinbanshouye_xuexijiqiao");
                                break;
                            case "4"://单视频
                                if(StringUtils.isNotEmpty(getDataList().get(position).getUrl())){
                                    segmentIntent = new Intent(mContext, PlayActivity.class);
                                    Bundle bd0 = new Bundle();
                                    // The item's url field is passed to the player as "cid".
                                    bd0.putString("cid", getDataList().get(position).getUrl());
                                    segmentIntent.putExtras(bd0);
                                    mContext.startActivity(segmentIntent);
                                    MobclickAgent.onEvent(mContext,"xinbanshouye_danshipin");
                                }else{
                                    ToastUtils.show(mContext,"请联系客服");
                                }
                                break;
                            case "5"://菜单
                                // With a url, the grade screen gets it as "category" with type
                                // "2", plus ldis and the name. Without a url, it gets only type
                                // "1".
                                if(StringUtils.isNotEmpty(getDataList().get(position).getUrl())) {
                                    Intent intent;
                                    Bundle bundle;
                                    intent = new Intent(mContext, LessonGradeActivity.class);
                                    bundle = new Bundle();

                                    bundle.putString("category", getDataList().get(position).getUrl());//categoryid
                                    bundle.putString("type", "2");
                                    bundle.putString("dis", ldis);//版本
                                    bundle.putString("name", getDataList().get(position).getName());//判断标记
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                    MobclickAgent.onEvent(mContext, "xinbanshouye_danshipin");
                                }else{
                                    Intent intent;
                                    Bundle bundle;
                                    intent = new Intent(mContext, LessonGradeActivity.class);
                                    bundle = new Bundle();
                                    bundle.putString("type", "1");
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                    MobclickAgent.onEvent(mContext, "xinbanshouye_shipin");
                                }
                                break;
                            case "6"://口语测评
                                // A url opens the evaluation screen, with the url as "bid" and the
                                // saved grade name as the title. Without a url, the spoken-test
                                // screen opens with no extras. The event after the if/else is
                                // logged in both cases.
                                if(StringUtils.isNotEmpty(getDataList().get(position).getUrl())) {
                                    Intent intent;
                                    Bundle bundle;
                                    intent = new Intent(mContext, DianduCepingActivity.class);
                                    bundle = new Bundle();
                                    bundle.putString("bid", ""+getDataList().get(position).getUrl());//评测id
                                    bundle.putString("title", ""+ PrefsUtils.getGradeName(mContext));//标题
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }else{
                                    Intent intent;
                                    intent = new Intent(mContext, KouyuPingceActivity.class);
                                    mContext.startActivity(intent);
                                }
                                MobclickAgent.onEvent(mContext, "xinbanshouye_kouyupingce");
                                break;
                            case "7"://专项练
                                // Only a non-empty url opens the selection screen, with the title,
                                // the url as "appcategory" and ldis as "subject". The event below
                                // is logged either way.
                                if(StringUtils.isNotEmpty(getDataList().get(position).getUrl())) {
                                    Intent intent;
                                    Bundle bundle;
                                    intent = new Intent(mContext, CourseSelectViewActivity.class);
                                    bundle = new Bundle();
                                    bundle.putString("title", ""+getDataList().get(position).getTitle());
                                    bundle.putString("appcategory", ""+getDataList().get(position).getUrl());
                                    bundle.putString("subject", ""+ldis);//版本
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                                MobclickAgent.onEvent(mContext, "xinbanshouye_kouyupingce");
                                break;
                        }

                    }
                }

        });

    }


}
