/*
 * Shows a paged, pull-to-refresh list of RecordEntity items for a ChannelListPresenter, and acts
 * as that presenter's ChannelListView. onCreateView builds the list and schedules the first
 * refresh 100 ms later. Refreshes and load-more requests go to the presenter, which answers
 * through showChannels, hideLoading or showError; each of these stops the spinner and passes the
 * adapter to LoadMoreEmptyHelper. Tapping a record reaches enterChargeRoom, which opens the pay
 * dialog with the channel list shown.
 */
package com.elveza.modulelive.charge.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulelive.R;
import com.elveza.modulelive.charge.presenter.ChannelListPresenter;
import com.elveza.modulelive.charge.presenter.impl.ChannelListPresenterImpl;
import com.elveza.modulelive.charge.view.ChannelListView;
import com.elveza.modulelive.charge.view.adapter.ChargeFutureAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChargeFutureFragment extends ChargeBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ChannelListView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    public ChannelListPresenter presenter;
    public ChargeFutureAdapter adapter;

    private LayoutInflater inflater;
    /**
     * Posts the delayed first refresh and the delayed load-more checks.
     */
    private WeakHandler delayer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChannelListPresenterImpl(this);
        delayer = new WeakHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater is kept because showChannels passes it to LoadMoreEmptyHelper.
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        bindViews(view);
        initRecyclerView();

        // The first refresh is posted rather than called directly, so it runs after onCreateView
        // has returned the view.
        delayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);

        return view;
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    // region Recycler view

    private void initRecyclerView() {
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter starts empty and receives this fragment, which implements
        // OnEnterChargeRoomCallback through ChargeBaseFragment, so taps on a record end up in
        // enterChargeRoom.
        adapter = new ChargeFutureAdapter(new ArrayList<RecordEntity>(), this);
        adapter.setOnLoadMoreListener(this);
        // The same page size of 20 is used here, in the footer and in showChannels; change all
        // three together.
        adapter.setAutoLoadMoreSize(20);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 20));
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
        // Nothing happens before the presenter exists or once it reports inactive, and the spinner
        // is left as it is.
        if (presenter == null || !presenter.isActive()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        presenter.refreshChannels();
    }

    @Override
    public void onLoadMoreRequested() {
        // After the load_more_delay resource delay, the next page is requested if
        // presenter.isBusy() returns true. Otherwise loadMoreComplete closes the footer so that
        // the adapter can ask again later.
        delayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(presenter.isBusy()){
                    presenter.loadMoreChannels();
                }else{
                    adapter.loadMoreComplete();
                }
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    // endregion

    // region Channel view

    @Override
    public void showChannels(List<RecordEntity> list, final String errorMsg) {
        // Every result callback stops the spinner first, whether the request came from a refresh
        // or from load-more.
        refreshLayout.setRefreshing(false);

        // LoadMoreEmptyHelper receives presenter.isPlaying(), the list, the page size of 20 and
        // the error message. Unlike ChargePageFragment, no empty-state listener is passed (the
        // last argument is null).
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), list, 20, adapter, errorMsg, R.drawable.img_video_default, false, inflater, recyclerView, null);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        // A null listener leaves the failure or empty display entirely to the helper.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isPlaying(), null);
    }

    @Override
    public void showError(final String errorMsg) {
        refreshLayout.setRefreshing(false);
        // handle empty view
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), errorMsg, R.drawable.img_video_default);
    }

    @Override
    public void enterChargeRoom(RecordEntity recordEntity) {
        // The record is stored first so that showPayDialog finds it; true asks the dialog to show
        // the channel list, and no pay listener is given.
        super.enterChargeRoom(recordEntity);
        showPayDialog(true, null);
    }

}
