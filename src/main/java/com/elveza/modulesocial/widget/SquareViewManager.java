/*
 * Builds a two-column grid RecyclerView in code and hands it out through getView, with its size
 * marked as fixed and mSquareAdapter set as its adapter.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.elveza.emlive.sdk.config.model.FirstPageSquareData;
import com.elveza.modulebase.base.BaseGridLayoutManager;
import com.elveza.modulesocial.view.adapter.HomeHeaderAdapter;

/**
 * 首页数据 管理
 */

public class SquareViewManager {

    private RecyclerView mRecyclerView;

    private HomeHeaderAdapter mSquareAdapter;

    public SquareViewManager(Context context) {
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new BaseGridLayoutManager(context, 2));
        // Tells the list that changes to its items never change its own size, so it can skip
        // measuring itself again on those changes.
        mRecyclerView.setHasFixedSize(true);

        FirstPageSquareData.getData();

        mRecyclerView.setAdapter(mSquareAdapter);
    }

    public RecyclerView getView(){
        return mRecyclerView;
    }
}
