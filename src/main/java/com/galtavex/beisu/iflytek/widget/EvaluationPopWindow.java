/*
 * Shows a full-screen popup with a grid of numbered entries "1" to count, eight per row. The
 * constructors inflate one layout, initView fills and wires the list, and initPopWindow sizes the
 * window and makes it focusable and outside-touchable. Tapping an entry posts a MessageInfo with
 * content "0" and the tapped index as send state, then closes the popup; the li_down view only
 * closes it. On API 24 and above, both showAsDropDown overrides first shrink the height to the
 * space below the anchor.
 */
package com.galtavex.beisu.iflytek.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.adapter.EvaluationTypeAdapter;
import com.galtavex.beisu.iflytek.bean.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 评测PopWindow
 */
public class EvaluationPopWindow extends PopupWindow {

    private static final String TAG = "CustomPopWindow";
    private LRecyclerView mRecyclerView = null;
    private EvaluationTypeAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private Activity context;
    private TextView li_down;
    private View.OnClickListener itemClick;
    /**
     * The one-argument constructor leaves this at 0, so the grid is empty.
     */
    private int stringListk;//列表项数量

    private final View view;
    public EvaluationPopWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.common_evaluation_popwindow, null);
        this.context=context;
        initView();
        initPopWindow();
    }

    /**
     * count must be set before initView runs, because the labels are built from it; zero or a
     * negative value gives an empty grid.
     */
    public EvaluationPopWindow(Activity context,int count) {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.common_evaluation_popwindow, null);
        this.stringListk=count;
        this.context=context;
        initView();
        initPopWindow();
    }

    private void initView() {
        mRecyclerView = (LRecyclerView)view.findViewById(R.id.list);
        li_down = (TextView) view.findViewById(R.id.li_down);

        mDataAdapter = new EvaluationTypeAdapter(context);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        // Eight columns, so for example count 20 lays out as rows of 8, 8 and 4.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context,8));
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        // refresh() is paired with refreshComplete(10) once the data is added, and load-more was
        // disabled above, so the list is filled once.
        mRecyclerView.refresh();

        List<String> stringList = new ArrayList<>();

        // For example, count 3 produces the labels "1", "2" and "3".
        for(int i=0;i<stringListk;i++){
            stringList.add((i+1)+"");
        }
        mDataAdapter.addAll(stringList);

        mRecyclerView.refreshComplete(10);
        mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final String item = mDataAdapter.getDataList().get(position);
                MessageInfo messageInfo=new MessageInfo();
                messageInfo.setContent("0");
                // Sends the zero-based index that is also used to look up the label, so label "1"
                // sends 0.
                messageInfo.setSendState(position);
                EventBus.getDefault().post(messageInfo);
                EvaluationPopWindow.this.dismiss();

            }
        });

        li_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvaluationPopWindow.this.dismiss();
            }
        });


    }

    /**
     * 设置弹窗样式
     */
    private void initPopWindow() {
        setContentView(view);
        // The popup starts at full size; the API 24+ showAsDropDown overrides then replace the
        // height.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        // Replaces the bitmap background set just above; 0xffffff has a zero alpha byte, so the
        // background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xffffff));
    }


    /**
     * 设置popwindow的背景透明度
     *
     * @param context
     * @param f
     */
    public void backgroundAlpha(Activity context, float f) {
        // Changes the whole activity window, not the popup; f is an alpha from 0 to 1, and
        // FLAG_DIM_BEHIND is added on every call.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
    }

    /**
     * Android 7.0 及以上先按锚点下方的剩余高度设置弹窗高度再显示
     * @param anchor 依赖的View
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Screen height minus the anchor's bottom edge; for example, 1920 − 300 leaves a popup
            // height of 1620.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Android 7.0 及以上先按窗口可见区域调整弹窗高度再显示
     * @param anchor
     * @param xoff
     * @param yoff
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // The anchor's context must be an Activity, or this cast throws a ClassCastException.
            Activity activity=(Activity)anchor.getContext();
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Height is the decor view's visible frame bottom minus the anchor's visible
            // bottom edge. For example, 1800 − 400 gives 1400.
            int h = rect.bottom - visibleFrame.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }


}
