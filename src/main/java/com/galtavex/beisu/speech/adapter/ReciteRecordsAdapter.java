/*
 * Shows the user's recitation records and runs a selection mode through views that the hosting
 * screen owns and passes to the constructor. Binding a row sets its name and time, and takes the
 * checkbox's checked state and visibility from the bean. It also attaches one shared click
 * listener to the select-all box, the delete button and the manage bar. The manage bar calls
 * showCheckBox to enter or leave selection mode, and the select-all box marks every bean. Delete
 * asks for confirmation, removes the checked beans locally, then posts their ids to the server.
 * Row state lives only in the beans, so each notify redraws rows from mDataList.
 */
package com.galtavex.beisu.speech.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.FormRequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.speech.bean.Record;
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.galtavex.beisu.utils.ViewHolder;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 描述：我的背诵记录Adapter
 */
public class ReciteRecordsAdapter extends BaseRecyclerAdapter<Record.DataBean> {

    /**
     * These are views of the hosting screen; the adapter changes their text, visibility and empty
     * view directly.
     */
    private TextView guanli;
    private CardView record_bottom;
    private CheckBox checkAll;
    private Button btn_delete;
    private LRecyclerView mRecyclerView;
    private ImageView iv_ealuation_top_dao;
    private View mEmptyView;
    private TextView tv_empty_content;
    private RelativeLayout ll_guanli;

    /**
     * Both fields hold only the row bound most recently; each bind overwrites them.
     */
    private Record.DataBean record;
    private MyListener listener;
    public CheckBox record_ischeck;
    /**
     * It is static, so every instance of this adapter shares it; showCheckBox sets it to true when
     * selection mode turns on.
     */
    private static Boolean itemVisiblity=false;

    public ReciteRecordsAdapter(Context context, TextView guanli, CardView record_bottom, CheckBox checkAll, Button btn_delete,
                                LRecyclerView mRecyclerView, ImageView iv_ealuation_top_dao, View mEmptyView,
                                TextView tv_empty_content, RelativeLayout ll_guanli) {
        super(context);
        this.guanli=guanli;
        this.record_bottom=record_bottom;
        this.checkAll=checkAll;
        this.btn_delete=btn_delete;
        this.mRecyclerView=mRecyclerView;
        this.iv_ealuation_top_dao=iv_ealuation_top_dao;
        this.mEmptyView=mEmptyView;
        this.tv_empty_content=tv_empty_content;
        this.ll_guanli=ll_guanli;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, final int position) {
        initView(holder,position);
    }

    /**
     * The catch swallows any exception, so a missing view or a bad position leaves the row partly
     * bound instead of crashing.
     */
    private void initView(ViewHolder holder, int position) {

        try {
            record = mDataList.get(position);
            TextView record_name= (TextView) holder.getView(R.id.record_name);
            TextView record_time= (TextView) holder.getView(R.id.record_time);
            record_ischeck= (CheckBox) holder.getView(R.id.record_ischeck);
            record_name.setText(record.getCourse_name());
            record_time.setText(record.getCollect_time());
            // Both values come from the bean, so a recycled row shows this position's selection
            // and visibility, not those of the item it showed before.
            record_ischeck.setChecked(record.getCheck());
            record_ischeck.setVisibility(record.getIsVisibility());
            // Each bind replaces the listener on the three shared views with a new one. The
            // adapter attaches these listeners only here, so it does so only after at least one
            // row has been bound.
            listener=new MyListener();
            checkAll.setOnClickListener(listener);
            btn_delete.setOnClickListener(listener);
            ll_guanli.setOnClickListener(listener);


        }catch (Exception e){

        }

    }


    /**
     * 所有item全选或全不选
     * @param checkAll
     */
    private void checkAll_or_No(boolean checkAll) {
        // A null or empty list is skipped. Otherwise every bean gets the flag and each row is
        // notified on its own so its checkbox redraws.
        if(mDataList!=null && mDataList.size()>0){
            for(int i=0; i<mDataList.size(); i++){
                mDataList.get(i).setCheck(checkAll);
                notifyItemChanged(i);

            }
        }

    }
    /**
     * Shows the checkbox on every row and the bottom bar. Unlike showCheckBox it does not toggle,
     * and it leaves the guanli label and the top image as they are.
     */
    public void check_guanli() {

            for (int i = 0; i < mDataList.size(); i++) {

                mDataList.get(i).setIsVisibility(View.VISIBLE);
                notifyItemChanged(i);

            }
            record_bottom.setVisibility(View.VISIBLE);
    }
    /**
     * The current guanli text serves as the mode state. If it is "完成", selection mode is on, so
     * this switches the label back to "管理", clears every selection and the select-all box, shows
     * the top image, and hides the checkboxes and the bottom bar. Any other text turns the mode on
     * and does the reverse.
     */
    private void showCheckBox() {
        if (guanli.getText().equals("完成")) {
            guanli.setText("管理");
            // Clearing the selections on the way out means the next time the mode is entered,
            // nothing starts checked.
            checkAll_or_No(false);
            checkAll.setChecked(false);
            iv_ealuation_top_dao.setVisibility(View.VISIBLE);
            for (int i = 0; i < mDataList.size(); i++) {

                mDataList.get(i).setIsVisibility(View.GONE);
                notifyItemChanged(i);

            }
            record_bottom.setVisibility(View.GONE);
        } else {
            guanli.setText("完成");
            iv_ealuation_top_dao.setVisibility(View.INVISIBLE);
            for (int i = 0; i < mDataList.size(); i++) {

                mDataList.get(i).setIsVisibility(View.VISIBLE);
                notifyItemChanged(i);

            }
            itemVisiblity = true;
            record_bottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 删除选中的记录
     */
    private void delete() {
        // Each checked id is added with a trailing comma. For example, ids 3 and 7 give "3,7,",
        // which the substring below trims to "3,7".
        String dele = "";

        for (int i = 0; i < mDataList.size(); i++) {
            Record.DataBean dataBean = mDataList.get(i);
            if (dataBean.getCheck()) {
                dele = dele + dataBean.getRecord_id() + ",";
                // Removing an item shifts the later items down, so i-- makes the loop look at the
                // same index again. With A (checked) and B, A is removed at index 0, i goes back
                // to -1, and the next pass reads B at 0.
                mDataList.remove(i);
                notifyItemRemoved(i);
                i--;
                // This check sits inside the loop, so the header controls are hidden and the empty
                // view with its message takes over as soon as the last record is removed.
                if (mDataList.size() == 0) {
                    guanli.setVisibility(View.INVISIBLE);
                    iv_ealuation_top_dao.setVisibility(View.INVISIBLE);
                    mRecyclerView.setEmptyView(mEmptyView);
                    tv_empty_content.setText("您还没有收藏的内容~");
                    record_bottom.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Rebinds the remaining rows so each bind uses the position it now has after the removals.
        notifyItemRangeChanged(0,mDataList.size());
        // If nothing was checked, no request is sent and the user is asked to select at least one
        // record.
        if (dele.length() >= 1) {
            String ids = dele.substring(0, dele.length() - 1);


            // The list has already changed locally before this request; neither callback alters
            // it, and a failed delete is shown.
            Map<String, String> map = new HashMap<>();
            // The request carries the user's uid and key from UserPrefs plus the comma-joined ids.
            map.put("uid", UserPrefs.getUid(mContext));
            map.put("key", UserPrefs.getKey(mContext));
            map.put("ids", ids);

            Map<String, String> headers = new HashMap<>();
            headers.put("APP-Key", "APP-Secret");
            headers.put("APP-Secret", "APP-Secret");
            String url= ApiUrls.DELETE_RECITE_RECORDS;
            ((FormRequestBuilder) HttpClient.getInstance()
                    .url(url))
                    .params(map)
                    .headers(headers)
                    .build()
                    .execute(new ResultCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.show(mContext, "网络连接失败,请稍后再试");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String code = object.getString("code");
                                // Code "0" means success and needs no action; any other code shows
                                // the server's msg. A response that is not valid JSON is ignored
                                // without notice.
                                if (code.equals("0")) {

                                } else {
                                    ToastUtils.show(mContext, object.getString("msg"));
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        }else {
            ToastUtils.show(mContext,(CharSequence)"请至少勾选一个记录！");
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.recite_record_apadter_item;
    }


    /**
     * Picks the action by the clicked view's id; the one instance is shared by the select-all box,
     * the delete button and the manage bar.
     */
    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            switch (view.getId()){
                case R.id.checkAll:
                    // The box has already toggled when onClick runs, so its new state is the value
                    // copied to every bean.
                    if (checkAll.isChecked()) {
                        checkAll_or_No(true);
                    } else {
                        checkAll_or_No(false);
                    }
                    break;
                case R.id.ll_guanli:
                case R.id.guan_li:
                    showCheckBox();
                    break;
                case R.id.btn_delete:
                    // Deletion runs only after confirmation; the dialog reuses an existing layout
                    // with its confirm button and message relabelled.
                    final CommonDialog dialog = new CommonDialog
                            .Builder(mContext)
                            .setLayout(R.layout.payactivity_rechargealert)
                            .setText(R.id.buyactivity_sure,"删除")
                            .setText(R.id.buyactivity_sure_aler_tv1,"确认删除该记录？")
                            .show();
                    dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog, so the selections stay as they were.
                            delete();
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }

        }
    }
}
