/*
 * Shows the winner list for a placement as a horizontal list, with a winner-count line above it
 * and an empty-state view when there are no rows. Every constructor leads into initView, which
 * inflates the layout, wires the RecyclerView to a WinnerAdapter and installs the empty view.
 * refreshSuccess fills the list once per placement id, playing a sound and showing the count. The
 * two error methods route their messages into the same empty view. Detaching resets the remembered
 * placement and releases the sound player.
 */
package com.elveza.modulemillion.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemillion.R;
import com.elveza.modulemillion.util.SoundPlayer;
import com.elveza.modulemillion.view.adapter.WinnerAdapter;

import java.util.List;

/**
 * 获奖名单
 */
public class WinnerListView extends LinearLayout {

    private static final int DISMISS_DELAY = 15000;

    private RecyclerView mRecyclerView;

    private TextView mCountTextView;

    private WinnerAdapter mWinnerListAdapter;

    /**
     * Placement id last shown by refreshSuccess. It starts at 0 and is reset to 0 on detach, so a
     * placeId of 0 is ignored while no other id has been shown.
     */
    private int mCurrentPlaceId;

    protected LayoutInflater mInflater;

    private SoundPlayer mMusicManager;

    public WinnerListView(Context context) {
        this(context, null);
    }

    public WinnerListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WinnerListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mMusicManager = new SoundPlayer(getContext());
        setOrientation(VERTICAL);
        mInflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this LinearLayout and
        // returns this view, so the lookups below search its new children.
        View itemView = mInflater.inflate(R.layout.view_winner, this);
        mCountTextView = (TextView) itemView.findViewById(R.id.tvCount);
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.mRecyclerView);
        // The count line stays hidden until the first successful refresh sets its text.
        mCountTextView.setVisibility(INVISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mWinnerListAdapter = new WinnerAdapter();
        mWinnerListAdapter.setLoadMoreView(new BaseVerticalLoadMoreView());

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mWinnerListAdapter);
        enableEmpty();
    }

    private void enableEmpty() {
        LoadMoreEmptyHelper.setEmptyViewWithRefreshLayout(mWinnerListAdapter, getContext(),
                mRecyclerView, null, R.layout.view_empty_winners);
    }

    /**
     * 刷新获奖名单成功
     */
    public void refreshSuccess(@NonNull final List<MillionWinner> data, int planZoneTotal, int placeId) {
        // Repeated results for the same placement are ignored, so the sound and the list refresh
        // happen once per placement. For example, ids 5, 5, 7 refresh on the first 5 and on 7
        // only.
        if (mCurrentPlaceId != placeId) {
            mMusicManager.playWinnerList();
            mCurrentPlaceId = placeId;
            mCountTextView.setVisibility(VISIBLE);
            mCountTextView.setText(String.format(AppContext.getAppContext().getString(R.string.winner_count), NumberFormatUtil.formatCount(planZoneTotal)));
            LoadMoreEmptyHelper.replaceDataOrShowEmpty(mWinnerListAdapter, data, AppContext.getAppContext().getString(R.string.winners_null_tip), -1);
        }
    }

    /**
     * 刷新获奖名单异常
     */
    public void refreshErr(String errorMessage) {
        LoadMoreEmptyHelper.showEmptyIfNone(mWinnerListAdapter, true, errorMessage, -1);
    }

    /**
     * 网络异常
     */
    public void refreshNetworkErr() {
        LoadMoreEmptyHelper.showEmptyIfNone(mWinnerListAdapter, true, AppContext.getAppContext().getString(R.string.network_error), -1);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the id lets the same placement refresh again after the view is attached once
        // more.
        mCurrentPlaceId = 0;
        mMusicManager.release();
        super.onDetachedFromWindow();
    }

    public void dismiss() {
        // removeViewInLayout detaches this view from its parent without requesting a new layout
        // pass.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeViewInLayout(this);
        }
    }
}
