/*
 * Binds each reply item to one row of the reply list: the name (or a fixed label when the name is
 * empty), the content, an optional number label, the avatar and a time line whose format depends
 * on type. The list data and context come from BaseRecyclerAdapter. Tapping the avatar opens
 * VideoPicActivity for that row's item.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.galtavex.beisu.R;
import com.galtavex.beisu.GlideImageLoader2;
import com.galtavex.beisu.home.ui.VideoPicActivity;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ViewHolder;

public class VideoReplyAdapter extends BaseRecyclerAdapter<VideoReplyBean.DataBean> {
    /**
     * A value of 1 shows only the reply time. Any other value, including the default 0 from the
     * one-argument constructor, appends the subtitle after two spaces.
     */
    int type=0;
    public VideoReplyAdapter(Context context) {
        super(context);
    }

    public VideoReplyAdapter(Context context,int type) {
        super(context);
        this.type=type;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {

        final VideoReplyBean.DataBean item = mDataList.get(position);
        TextView iv_video_user_content = (TextView) holder.getView(R.id.iv_video_user_content);
        TextView iv_video_user_number = (TextView) holder.getView(R.id.iv_video_user_number);
        TextView iv_video_user_name = (TextView) holder.getView(R.id.iv_video_user_name);
        TextView iv_video_user_time = (TextView) holder.getView(R.id.iv_video_user_time);
        ImageView iv_video_user_photo = (ImageView) holder.getView(R.id.iv_video_user_photo);
        // Rows are recycled, so the name is set in both branches to keep a stale name from a
        // previous item from showing.
        if (StringUtils.isNotEmpty(item.getName())){
            iv_video_user_name.setText(item.getName());
        }else {
            iv_video_user_name.setText("游客");
        }
        iv_video_user_content.setText(item.getContent());
        // Visibility is set in both branches, because a recycled row may still have the label
        // hidden or shown from its last item; GONE also removes the label's space.
        if (StringUtils.isNotBlank(item.getNum())) {

            iv_video_user_number.setText(item.getNum());
            iv_video_user_number.setVisibility(View.VISIBLE);
        }else{
            iv_video_user_number.setVisibility(View.GONE);
        }
        // The image is loaded only on the main thread with a non-null context, and any exception
        // from the loader is caught and dropped so the rest of the row still binds.
        try{
            if (Util.isOnMainThread()) {
                if (mContext != null) {
                        GlideImageLoader2.with(mContext).load(item.getAvatar()).placeholder(R.drawable.main_moren).centerCrop().into(iv_video_user_photo);
                }
            }

        }catch (Exception e){

        }

        // The listener captures this row's final item, and each bind replaces it. The thumbnail
        // loads getAvatar, but the picture screen receives getOriginavatar under the key
        // "photourl".
        iv_video_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, VideoPicActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("photourl", item.getOriginavatar());
                intent.putExtras(bundle2);
                mContext.startActivity(intent);
            }
        });
        // For example, when type is not 1, a reply time "10:00" with subtitle "x" becomes "10:00
        // x".
        if(type==1){
            iv_video_user_time.setText( item.getReply_time());
        }else{
            iv_video_user_time.setText(item.getReply_time()+"  "+ item.getSubtitle());
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_reply_item;
    }
}
