/*
 * Lists all topics in a vertical paged list loaded through RecordPresenter2 in pages of 50, with
 * pull-to-refresh, a retry view and load-more after a delay taken from resources. Two argument
 * flags, isPublisher and topicMoney, change the screen: when both are set a search header and a
 * bottom bar showing the StockCache selection count are added, and the count is read again in
 * onResume. Tapping a topic returns its name to the calling activity with result code 1 in
 * publisher mode, or opens the topic page otherwise. Page start and end are reported to
 * MobclickAgent in onResume and onPause.
 */
package com.elveza.emlive.home.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.common.util.StockCache;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.ActivityResultHelper;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.OnTopicClickListener;
import com.elveza.emlive.home.presenter.impl.RecordPresenter2;
import com.elveza.emlive.home.view.adapter.TopicAdapter;
import com.elveza.emlive.home.view.TopicView;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部话题Fragment
 */

public class TopicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, OnTopicClickListener, TopicView {

    public static final String TAG = TopicFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private TopicAdapter adapter;
    private RecordPresenter2 presenter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View headerView;
    /**
     * Non-null only when the search header was created, which onActivityResult checks.
     */
    private View searchView;
    private TextView stockCountText;
    private View stockBottomView;
    private ImageView stockVideoImage;

    /**
     * isPublisher alone decides what a topic tap does; with topicMoney it also enables the header
     * and stock bar.
     */
    private boolean isPublisher = false;
    private boolean topicMoney = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        isPublisher = getArguments().getBoolean("is_publisher_key", false);
        topicMoney = getArguments().getBoolean("topic_money", false);
        // bindViews must come first because init and setupRecyclerView use the bound views; the
        // presenter is created after the adapter exists.
        bindViews(view);
        init();
        setupRecyclerView();
        presenter = new RecordPresenter2(this, RecordPresenter2.TYPE_DEFAULT);
        // The first load runs 200 ms after the view is built, through the same guarded onRefresh
        // as a pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
        session.setSessionOrder("page.fqht");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the StockCache count again each time the fragment resumes, so the bar matches the
        // current selection.
        if (isPublisher && topicMoney) {
            updateStockCount();
        }
        MobclickAgent.onPageStart("page_fqht");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fqht");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void onRefresh() {
        // A refresh starts only when none is running; the spinner is turned on only when a load
        // actually starts.
        if (presenter != null && !presenter.isLoading()) {
            swipeRefreshLayout.setRefreshing(true);
            presenter.refresh(50);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK and non-null data is applied, and only when the
        // search header exists.
        if (requestCode == 0 && searchView != null) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                ActivityResultHelper.applyResult(data, searchView);
            }
        }
    }

    public static TopicFragment newInstance(boolean isPublisher, boolean topicMoney) {
        Bundle args = new Bundle();
        args.putBoolean("is_publisher_key", isPublisher);
        args.putBoolean("topic_money", topicMoney);
        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.topic_recycle_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.topic_swipelayout);
        stockCountText = (TextView) view.findViewById(R.id.search_stock_count);
        stockBottomView = view.findViewById(R.id.stock_bottom);
        stockVideoImage = (ImageView) view.findViewById(R.id.stock_video);
    }

    private void init() {
        adapter = new TopicAdapter(getContext(), R.layout.item_topic, new ArrayList<TopicEntity>());
        adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
        adapter.c(50);
        adapter.a(new DefaultLoadMoreView());
        // The retry view and stock bar are set up before the adapter is attached; updateStockBar
        // needs the adapter to exist.
        bindRefreshListener();
        updateStockBar();
        adapter.setOnTopicClickListener((OnTopicClickListener) this);
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        stockBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar opens the selected stocks and records an event only when at least one
                // stock is selected.
                if (StockCache.getSelectedCount() > 0) {
                    Navigator.toSelectedStocks(getContext());
                    EventTracker.getInstance().track("ht.glsl");
                }
            }
        });
    }

    private void bindRefreshListener() {
        AdapterHelper.setupRetryView(adapter, getContext(), recyclerView, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                TopicFragment.this.onRefresh();
            }
        });
    }

    private void updateStockBar() {
        // Without both flags the bar is hidden and the count text is INVISIBLE, which keeps its
        // space, instead of GONE.
        if (isPublisher && topicMoney) {
            stockCountText.setVisibility(View.VISIBLE);
            updateStockCount();
            createHeaderSearch();
            adapter.b(headerView);
            if (StockCache.getSelectedCount() > 0) {
                stockBottomView.setVisibility(View.VISIBLE);
            } else {
                stockBottomView.setVisibility(View.GONE);
            }
        } else {
            stockBottomView.setVisibility(View.GONE);
            stockCountText.setVisibility(View.INVISIBLE);
        }
    }

    private void updateStockCount() {
        // A count above zero shows the bar, the count text (for example 3 shows "3"), the enabled
        // icon and a blue background; zero hides only the bar and leaves the text and icon as they
        // were.
        int count = StockCache.getSelectedCount();
        if (count > 0) {
            stockBottomView.setVisibility(View.VISIBLE);
            stockCountText.setVisibility(View.VISIBLE);
            stockCountText.setText(String.valueOf(count));
            stockVideoImage.setImageResource(R.drawable.icon_stock_video_enable);
            stockBottomView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
        } else {
            stockBottomView.setVisibility(View.GONE);
        }
    }

    private void createHeaderSearch() {
        // Inflated against the RecyclerView's parent for layout params without being attached,
        // then wired to open topic search.
        headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.partial_add_topic_header, (ViewGroup) recyclerView.getParent(), false);
        setupSearchView();
    }

    private void setupSearchView() {
        searchView = headerView.findViewById(R.id.search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toTopicSearch(getContext(), false, isPublisher, searchView);
            }
        });
    }

    @Override
    public void onTopicsLoaded(final List<TopicEntity> localList, String message, boolean refresh) {
        swipeRefreshLayout.setRefreshing(false);
        // The helper shows the presenter's message with the content image when a page is empty; 50
        // matches the requested page size.
        AdapterHelper.showListResultWithEmptyView(refresh, presenter.isRefresh(), localList, 50, adapter,
                message, R.drawable.img_content_default, false, null, null);
    }

    @Override
    public void onTopicsFailed(String message) {
        swipeRefreshLayout.setRefreshing(false);
        AdapterHelper.showListErrorWithEmptyView(adapter, presenter.isRefresh(), message, R.drawable.img_content_default);
    }

    @Override
    public void onTopicsNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        // The network error text and signal image are shown, then a toast as well.
        AdapterHelper.showListErrorWithEmptyView(adapter, presenter.isRefresh(), getString(R.string.network_error),
                R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(50);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void onTopicClick(TopicEntity entity) {
        EventTracker.getInstance().track("fqht.lbdj");
        // In publisher mode the topic name goes back under type_topic_name with result code 1 and
        // the activity finishes; otherwise the topic page opens.
        if (isPublisher) {
            Intent data = new Intent();
            data.putExtra("type_topic_name", entity.getName());
            getActivity().setResult(1, data);
            getActivity().finish();
        } else {
            Navigator.toTopic(getContext(), 1, entity);
        }
    }
}
