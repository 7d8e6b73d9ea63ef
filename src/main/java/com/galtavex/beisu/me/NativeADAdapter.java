/*
 * Shows a list of native ads with one picture row per ad, loaded by Glide from the ad's image URL;
 * a tap on a row is passed to that ad's onClicked. The adapter keeps the list it was given, so the
 * row count follows later changes to that list.
 */
package com.galtavex.beisu.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/** One row per loaded native ad: its picture, which hands a tap on to the ad. */
public class NativeADAdapter extends BaseAdapter {
    private Context context;
    private List<NativeADDataRef> ads;

    public NativeADAdapter(Context context, List<NativeADDataRef> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only ImageView rows are ever made here, so the cast
        // holds.
        ImageView image = convertView != null ? (ImageView) convertView : new ImageView(context);
        image.setAdjustViewBounds(true);
        final NativeADDataRef ad = ads.get(position);
        Glide.with(context).load(ad.getImgUrl()).into(image);
        // The listener is set again on every bind, so a recycled view sends its tap to the ad now
        // at its position, not the one it showed before.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClicked(v);
            }
        });
        return image;
    }
}
