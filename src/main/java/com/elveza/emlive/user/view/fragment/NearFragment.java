/*
 * Shows a vertical, paged list of nearby persons that FeedPresenter supplies through NearAdapter.
 * A refresh asks for the first 30 persons; load-more asks for the next 30 after a configured
 * delay. The presenter answers through showPersons, showPersonsEmpty and showPersonsError, which
 * stop the spinner and pass data or a message to AdapterHelper. The first refresh is posted 200 ms
 * after the view is created, and the channel callbacks of HotLoadView do nothing here.
 */
package com.elveza.emlive.user.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.helper.AdapterHelper;
import com.elveza.emlive.home.presenter.impl.FeedPresenter;
import com.elveza.emlive.home.view.HotLoadView;
import com.elveza.emlive.home.view.adapter.NearAdapter;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, HotLoadView {

    private RecyclerView list;
    private SwipeRefreshLayout refreshLayout;
    private NearAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyText;
    private FeedPresenter presenter;
    private LayoutInflater inflater;

    public NearFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near, container, false);

        bindViews(view);
        initRecyclerView();
        initAdapter();

        this.inflater = inflater;
        presenter = new FeedPresenter(this);
        // Goes through onRefresh so its in-progress check also applies to this first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);

        sessionData.setSessionOrder("page.fj");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_fj");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fj");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.near_swipe_refresh_layout);
        list = (RecyclerView) view.findViewById(R.id.near_list);
    }

    private void initRecyclerView() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(manager);
    }

    private void initAdapter() {
        adapter = new NearAdapter(getActivity(), new ArrayList<NearPersonEntity>());
        adapter.setLoadMoreListener(this);
        // Page size 30 matches the count passed to every loadPersons call.
        adapter.setPageSize(30);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        initEmptyView();
        list.setAdapter(adapter);
    }

    private void initEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base,
                (ViewGroup) list.getParent(), false));
        // White background so the empty view covers the list area.
        adapter.getEmptyView().setBackgroundResource(R.color.home_white);
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Returns without action while a persons load is running, so swipes and taps on the empty
        // image can't start a second request.
        if (presenter == null || presenter.isPersonsLoading()) {
            return;
        }

        refreshLayout.setRefreshing(true);
        presenter.loadPersons(30, true);
    }

    @Override
    public void onLoadMoreRequested() {
        // After R.integer.load_more_delay ms, requests the next 30 with refresh false, so the
        // reply is appended rather than replacing the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadPersons(30, false);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void showPersons(List<NearPersonEntity> persons, String message, boolean hasMore) {
        refreshLayout.setRefreshing(false);
        // Passes the callback's hasMore flag, the presenter's hasMore, page size 30, and the
        // message with the content icon for the empty case.
        AdapterHelper.loadPagedList(hasMore, presenter.hasMore(), persons, 30, adapter,
                message, R.drawable.img_content_default, true, inflater, list);
    }

    @Override
    public void showPersonsEmpty(String message) {
        refreshLayout.setRefreshing(false);
        // An empty reply shows the presenter's message with the content icon.
        AdapterHelper.showListMessage(adapter, presenter.hasMore(), message, R.drawable.img_content_default);
    }

    @Override
    public void showPersonsError() {
        refreshLayout.setRefreshing(false);
        // Errors also close any ToastUtil loading indicator, then show the network-error text with
        // the signal icon.
        ToastUtil.dismissLoading();
        AdapterHelper.showListMessage(adapter, presenter.hasMore(), getString(R.string.network_error),
                R.drawable.img_signal_default);
    }

    /**
     * Channel callbacks do nothing because this screen shows only persons.
     */
    @Override
    public void showChannels(List<RecordEntity> recordEntities, String message, boolean refresh, boolean isFirstPage) {

    }

    @Override
    public void showChannelsEmpty(String message) {

    }

    @Override
    public void showChannelsError() {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
