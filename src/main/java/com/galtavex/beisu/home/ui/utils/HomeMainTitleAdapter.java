/*
 * Renders the home screen as sections, each with a header, a "more" link and a nested grid.
 * Sections of type "2" show a two-column video grid. All other sections show a five-column tool
 * grid, whose list is first patched from two tool lists saved in UserPrefs. The patch writes into
 * the section's own list inside mDataList, so the tool adapter and later binds see the changed
 * entries.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.home.ui.MainToolInfoAdapter;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeMainTitleAdapter extends BaseRecyclerAdapter<HomeUri.DataBean> {

    public HomeMainTitleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_home_title_r;
    }

    @Override
    public void onBindItemHolder(ViewHolder viewHolder, int i) {
        TextView mTitle = (TextView) viewHolder.getView(R.id.info_text);
        LinearLayout mMore = (LinearLayout) viewHolder.getView(R.id.lay_home_more);
        RecyclerView mRecyclerview = (RecyclerView) viewHolder.getView(R.id.recyclerview_inner);
        LinearLayout mTitleLay = (LinearLayout) viewHolder.getView(R.id.li_main_home_title);


        mTitle.setText(mDataList.get(i).getValue());

        // The first section is shown without its header row.
        if (i == 0){
            mTitleLay.setVisibility(View.GONE);
        } else {
            mTitleLay.setVisibility(View.VISIBLE);
        }

        // Only a showmore of "0" hides the link; any other value, including null, shows it.
        if ("0".equals(mDataList.get(i).getShowmore())) {
            mMore.setVisibility(View.INVISIBLE);
        } else {
            mMore.setVisibility(View.VISIBLE);
        }
        if("2".equals(mDataList.get(i).getType())){
            mRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 2));
            // The video adapter also gets the section id along with its items.
            MainInfoVideoAdapter mInfoAdapter = new MainInfoVideoAdapter(mContext, mDataList.get(i).getList(), mDataList.get(i).getId());
            mRecyclerview.setAdapter(mInfoAdapter);
        }else {
            mRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 5));
            // Both saved lists are reloaded on every bind, and the layout manager and adapter are
            // created again each time.
            List<HomeUri.DataBean.ListBean> data = UserPrefs.loadList(mContext, "HomeMoreSelectlist", HomeUri.DataBean.ListBean.class);
            List<HomeUri.DataBean.ListBean> data2 = UserPrefs.loadMoreList(mContext, "HomeMoreSelectlistMore", HomeUri.DataBean.ListBean.class);

            List<HomeUri.DataBean.ListBean> data3 = new ArrayList<>();

            LogUtils.log("idShString", "data2=" + data2.size());
            LogUtils.log("idShString", "data3=" + data.size());

            // Selected tools that sit beyond the first five of the full list replace the last grid slots
            if (data != null && data.size() > 0) {
                // Collects each selected tool whose name matches a data2 entry at index 5 or
                // later; a name that matches more than once is added more than once.
                for (int s = 0; s < data.size(); s++) {
                    for (int v = 5; v < data2.size(); v++) {
                        LogUtils.log("idShString", "dataA=" + data.get(s).getName());
                        LogUtils.log("idShString", "dataB=" + data2.get(v).getName());
                        if (data.get(s).getName().equals(data2.get(v).getName())) {
                            data3.add(data.get(s));
                        }
                    }
                }
                // Matches are trimmed by count. With three, a match equal to data2[5] is dropped.
                // With two, matches equal to data2[5] or data2[6] are dropped. With one, a match
                // equal to any of data2[5] to data2[7] is dropped. Four or more are kept.
                if (data3.size() > 0) {
                    if (data3.size() == 3) {

                        for (int z = 0; z < data3.size(); z++) {
                            if (data2.get(5).getName().equals(data3.get(z).getName())) {
                                data3.remove(z);
                            }
                        }

                    } else if (data3.size() == 2) {
                        for (int z = 0; z < data3.size(); z++) {
                            if (data2.get(5).getName().equals(data3.get(z).getName())) {
                                data3.remove(z);
                                // Removing moves the next entry down to index z, so the index
                                // steps back to check that entry too.
                                z--;
                                continue;
                            }
                            if (data2.get(6).getName().equals(data3.get(z).getName())) {
                                data3.remove(z);
                            }
                        }

                    } else if (data3.size() == 1) {
                        // Once the single match is removed, the size check keeps the loop from
                        // reading an empty list.
                        for (int j = 5; j <= 7; j++) {
                            if (data3.size() > 0) {
                                if (data3.get(0).getName().equals(data2.get(j).getName())) {
                                    data3.remove(0);

                                }
                            }

                        }
                    }
                }

                if (data3.size() > 0) {
                    // d is the count left after trimming, and the entries go into indices 9-d
                    // through 8, so index 9 is never replaced. For example, d=2 writes data3[0] to
                    // index 7 and data3[1] to index 8, and the section list must have at least
                    // nine entries.
                    int d = data3.size();
                    for (int k = 0; k < data3.size(); k++) {
                        mDataList.get(i).getList().set(9 - d + k, data3.get(k));
                    }
                }
            }
            // The tool adapter gets the section's list after any replacement above.
            MainToolInfoAdapter mInfoAdapter = new MainToolInfoAdapter(mContext, mDataList.get(i).getList());
            mRecyclerview.setAdapter(mInfoAdapter);
        }
    }
}
