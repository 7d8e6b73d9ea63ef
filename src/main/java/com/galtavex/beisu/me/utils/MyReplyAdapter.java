/*
 * Binds a list of VideoReplyItem records to reply rows for a list widget. A row view is inflated
 * only when there is no view to recycle. Its child views are then cached in a ViewHolder stored as
 * the view's tag. When a view is recycled, getView reuses that holder and only rebinds the name,
 * content, time, avatar and visibility.
 */
package com.galtavex.beisu.me.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.utils.VideoReplyItem;
import com.galtavex.beisu.utils.CircleTransform;

import java.util.ArrayList;
import java.util.List;

public class MyReplyAdapter extends BaseAdapter {
    private static final String TAG = "MyReplyAdapter";
    /**
     * Backing list. The constructor replaces this empty default with the caller's list reference,
     * so the caller's later changes show after notifyDataSetChanged. A null list gives a count of
     * zero.
     */
    List<VideoReplyItem> mygrid = new ArrayList<VideoReplyItem>();
    private Context context;
    private LayoutInflater inflater;

    public MyReplyAdapter(Context context, List<VideoReplyItem> mygrid) {
        this.context = context;
        this.mygrid = mygrid;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mygrid != null ? mygrid.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and an in-range position; unlike getCount, there is no null
        // guard here.
        return mygrid.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only a new row is inflated and has its views looked up; a recycled convertView already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_video_reply_item,
                    null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView
                    .findViewById(R.id.iv_video_user_content);
            holder.number = (TextView) convertView
                    .findViewById(R.id.iv_video_user_number);
            holder.name = (TextView) convertView
                    .findViewById(R.id.iv_video_user_name);
            holder.time = (TextView) convertView
                    .findViewById(R.id.iv_video_user_time);
            holder.photo = (ImageView) convertView
                    .findViewById(R.id.iv_video_user_photo);
            holder.iv_wu1 = (ImageView) convertView.findViewById(R.id.iv_wu1);
            holder.iv_wu2 = (ImageView) convertView.findViewById(R.id.iv_wu2);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(mygrid.get(position).getName());
        holder.content.setText(mygrid.get(position).getContent());
        // The count and the two icon views are hidden on every bind, so a reused row never shows
        // them.
        holder.number.setVisibility(View.INVISIBLE);
        holder.iv_wu1.setVisibility(View.INVISIBLE);
        holder.iv_wu2.setVisibility(View.INVISIBLE);
        // Glide loads the avatar into the photo view, showing the placeholder until it loads and
        // cropping the image through CircleTransform.
        com.bumptech.glide.Glide.with(context).load(mygrid.get(position).getAvatar()).placeholder(R.drawable.main_moren).transform(new BitmapTransformation[]{new CircleTransform(context)}).into(holder.photo);
        Log.e("回复", "------------------");
        holder.time.setText(mygrid.get(position).getReply_time());

        return convertView;
    }

    /**
     * Caches a row's child views, so findViewById runs only once for each inflated row.
     */
    private class ViewHolder {
        TextView content;
        TextView number;
        TextView name;
        TextView time;
        ImageView photo;
        ImageView iv_wu1;
        ImageView iv_wu2;
    }
}
