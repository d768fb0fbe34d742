/*
 * Builds a horizontal strip of filter choices for the live room. Three index-aligned constant
 * arrays become FilterEntity items, which feed a FilterImgAdapter on the RecyclerView inflated
 * from view_live_filter. Every constructor runs init, which inflates the layout, creates the
 * adapter with an empty list and then fills it. Selection display and the change listener are
 * passed on to the adapter after construction.
 */
package com.elveza.modulebase.widget.pitu.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elveza.emlive.sdk.pitu.model.FilterEntity;
import com.elveza.modulebase.R;
import com.elveza.modulebase.widget.pitu.adapter.FilterImgAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间滤镜效果
 */

public class LiveFilterView extends LinearLayout {

    /**
     * getData reads these three arrays by the same index and loops FILTER_RES.length times, so an
     * entry added to one must be added at the same position in the other two.
     */
    private static final int[] FILTER_RES = {R.drawable.avatar_default, R.drawable.langman,
        R.drawable.qingxin, R.drawable.weimei, R.drawable.fennen, R.drawable.huaijiu, R.drawable.landiao,
        R.drawable.qingliang, R.drawable.rixi};

    private static final int[] THUMB_RES = {R.drawable.img_live_filter_default, R.drawable.img_live_filter_lm,
            R.drawable.img_live_filter_qx, R.drawable.img_live_filter_wm, R.drawable.img_live_filter_fn, R.drawable.img_live_filter_hj,
            R.drawable.img_live_filter_ld, R.drawable.img_live_filter_ql, R.drawable.img_live_filter_rx};

    private static final String[] FILTER_NAME = {"原图", "浪漫", "清新", "唯美", "粉嫩", "怀旧", "蓝调", "清凉", "日系"};

    private FilterImgAdapter mFilterImgAdapter;
    private RecyclerView mFilterRecycler;
    private LiveSpecialEffectView.OnPituChangedListener mListener;

    public LiveFilterView(Context context, LiveSpecialEffectView.OnPituChangedListener listener) {
        super(context);
        // Assigned before init so that findView can hand this listener to the adapter; the two XML
        // constructors leave it null until setPituChangedChangedListener is called.
        mListener = listener;
        init();
    }

    public LiveFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_filter, this, true);
        findView();
        initView();
    }

    private void findView() {
        mFilterRecycler = (RecyclerView) findViewById(R.id.filter_recycler);
        // The adapter starts with an empty list; initView then supplies the real items through
        // setNewData.
        mFilterImgAdapter = new FilterImgAdapter(getContext(),R.layout.item_camera_filter,
                new ArrayList<FilterEntity>(),mListener);
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecycler.setLayoutManager(linearLayoutManager);
        mFilterImgAdapter.setNewData(getData());
        mFilterRecycler.setAdapter(mFilterImgAdapter);
    }

    private List<FilterEntity> getData() {
        List<FilterEntity> lists = new ArrayList<FilterEntity>();
        for (int i = 0; i < FILTER_RES.length; i++) {
            String imgUrl = "res://" + getContext().getPackageName() + "/" + THUMB_RES[i];
            // Only the entry named 原图 gets true as the third constructor argument; with the
            // current arrays that is index 0.
            if (FILTER_NAME[i].equals("原图")){
                lists.add(new FilterEntity(FILTER_NAME[i], imgUrl, true, FILTER_RES[i],THUMB_RES[i]));
            } else {
                lists.add(new FilterEntity(FILTER_NAME[i], imgUrl, false, FILTER_RES[i],THUMB_RES[i]));
            }

        }
        return lists;
    }


    /**
     * 显示选中的滤镜
     */
    public void showSelectedFilter(String name) {
        mFilterImgAdapter.updateSelectedState(name);
    }

    public void setPituChangedChangedListener(LiveSpecialEffectView.OnPituChangedListener listener) {
        mListener = listener;
        // The adapter was built with the listener held at construction, so it has to be given the
        // new one explicitly as well as storing it here.
        mFilterImgAdapter.setOnPituChangedListener(mListener);
    }

}
