/*
 * Shows one user's records in a two-column grid with a ChargeOldHeader on top, driven by a
 * RecordPresenter for which this fragment is the RecordView. The user id arrives in the arguments
 * from newInstance and is sent with every refresh and load-more call. List results come back
 * through showRecords, hideLoading and showError, and header results through showUser or
 * showMessage. Tapping a record opens the pay dialog, or plays the record directly when its anchor
 * is the current user.
 */
package com.elveza.modulelive.charge.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.modulebase.base.BaseGridLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulelive.R;
import com.elveza.modulelive.charge.presenter.RecordPresenter;
import com.elveza.modulelive.charge.presenter.impl.RecordPresenterImpl;
import com.elveza.modulelive.charge.view.RecordView;
import com.elveza.modulelive.charge.view.adapter.ChargeOldAdapter;
import com.elveza.modulelive.charge.widget.ChargeOldHeader;
import com.elveza.modulelive.charge.widget.OnEnterChargeRoomCallback;

import java.util.ArrayList;
import java.util.List;

public class ChargeOldFragment extends ChargeBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, RecordView, OnEnterChargeRoomCallback {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChargeOldHeader header;
    public RecordPresenter presenter;
    public ChargeOldAdapter adapter;

    private LayoutInflater inflater;
    /**
     * A separate handler from the inherited one; this class's onDestroy clears it before the base
     * class clears its own.
     */
    private Handler handler2;

    private String userId;

    /**
     * onCreate reads the id back from the arguments, so the fragment needs to be created through
     * this method. The arguments survive recreation together with the fragment.
     */
    public static ChargeOldFragment newInstance(String userId){
        ChargeOldFragment fragment = new ChargeOldFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the hosting activity received no "user_id" extra.
        userId = getArguments().getString("user_id");
        presenter = new RecordPresenterImpl(this);
        handler2 = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        bindViews(view);
        initRecyclerView();

        // The first refresh runs 100 ms after the view is built, once onCreateView has returned.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);

        return view;
    }

    @Override
    public void onDestroy() {
        // Removes any pending refresh or load-more runnable before the fragment is destroyed.
        if(handler2!=null)
            handler2.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    // region Recycler view

    private void initRecyclerView() {
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);

        // Records are laid out two per row.
        recyclerView.setLayoutManager(new BaseGridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new ChargeOldAdapter(new ArrayList<RecordEntity>(), this);
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(20);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 20));
        // register head view
        header = new ChargeOldHeader(getContext());
        // The header is added before setHeaderAndEmpty(true), so it stays visible above the empty
        // view when no records are loaded.
        adapter.addHeaderView(header);
        adapter.setHeaderAndEmpty(true);
        // register empty view
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Without an active presenter the refresh is dropped and the spinner stays off.
        if (presenter == null || !presenter.isActive()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        // Each refresh first calls addHistory for the user, then loads the first page of that
        // user's records; load-more only fetches further pages.
        presenter.addHistory(userId);
        presenter.loadRecordsByKeyword(userId);
    }

    @Override
    public void onLoadMoreRequested() {
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If presenter.isBusy() returns true, the next page for the same user id is
                // requested. Otherwise the footer is closed with loadMoreComplete.
                if(presenter.isBusy()){
                    presenter.loadMoreRecordsByKeyword(userId);
                }else{
                    adapter.loadMoreComplete();
                }
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    // endregion

    @Override
    public void showRecords(List<RecordEntity> list, final String errorMsg) {
        refreshLayout.setRefreshing(false);
        // The page size of 20 matches setAutoLoadMoreSize and the footer, and no empty-state
        // listener is passed.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), list, 20, adapter, errorMsg, R.drawable.img_video_default, false, inflater, recyclerView, null);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        // A null listener leaves the failure or empty display to the helper's default.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isPlaying(), null);
    }

    @Override
    public void showError(final String errorMsg) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), errorMsg, R.drawable.img_video_default);
    }

    @Override
    public void showUser(User user, String msg) {
        // The header only becomes visible once user data arrives; showMessage hides it again.
        header.setVisibility(View.VISIBLE);
        header.setData(user);
    }

    @Override
    public void showMessage(String msg) {
        // The message itself is not displayed; only the header is hidden.
        header.setVisibility(View.GONE);
    }

    @Override
    public void enterChargeRoom(RecordEntity recordEntity) {
        // The record is stored even when the player opens instead, so a later showPayDialog would
        // use it.
        super.enterChargeRoom(recordEntity);

        // TextUtils.equals compares the anchor id with the current user's id. For another anchor,
        // the pay dialog opens without the channel list. For the user's own record, the VOD player
        // opens directly with an empty third argument.
        if(!TextUtils.equals(recordEntity.getAnchor().getId(), UserManager.getUser2().getId())) {
            showPayDialog(false, null);
        }else{
            AppNavigator.openVodPlayer(getContext(), recordEntity, "");
        }
    }
}
