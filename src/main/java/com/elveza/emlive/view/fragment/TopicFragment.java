/*
 * Shows a pull-to-refresh, paged list of topics loaded through a presenter, and either hands the
 * chosen topic's name back to the calling activity or opens the topic. onCreateView reads two
 * argument flags, builds the views and adapter, creates the presenter and schedules the first
 * refresh 200 ms later. The presenter answers through onTopicsLoaded, onTopicsFailed and
 * onNetworkError, which update the list, the empty view and the refresh spinner. Pages are
 * requested with a size of 50, and a shorter page ends paging. When both flags are set, a
 * stock-search header and a bottom bar with the selected-stock count are shown, and the count is
 * reread on each resume.
 */
package com.elveza.emlive.view.fragment;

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
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.stock.StockSelectionManager;
import com.elveza.emlive.presenter.impl.TopicPresenter2;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.view.adapter.TopicAdapter;
import com.elveza.emlive.view.contract.TopicView2;
import com.elveza.emlive.view.component.OnTopicClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题
 */

public class TopicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, TopicView2, OnTopicClickListener {

    public final static String TAG = TopicFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private TopicAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TopicPresenter2 presenter;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Read from the "is_publisher_key" argument; when true, a topic click returns the topic name
     * to the caller instead of opening it.
     */
    private boolean isPublisher = false;
    /**
     * Read from the "topic_money" argument; only together with isPublisher does it enable the
     * stock header, counter and bottom bar.
     */
    private boolean isTopicMoney = false;
    private View searchStockView;
    private View headerView;
    private LayoutInflater layoutInflater;
    private TextView searchStockCount;
    private View stockBottomView;
    private ImageView stockVideo;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        // Requires arguments, which newInstance supplies under these same keys.
        isPublisher = getArguments().getBoolean("is_publisher_key", false);
        isTopicMoney = getArguments().getBoolean("topic_money", false);
        // Order matters: initAdapter uses recyclerView and the stock views found by initViews, and
        // setupLayout uses swipeRefreshLayout and stockBottomView.
        initViews(view);
        initAdapter();
        setupLayout();
        layoutInflater = inflater;
        presenter = new TopicPresenter2(this, TopicPresenter2.DEFAULT_TYPE);
        // Posting the first refresh lets onCreateView return before loading starts; by then the
        // presenter, which onRefresh checks for null, already exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);

        sessionData.setSessionOrder("page.fqht");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection can change while another screen is open, so the count is read again on
        // every resume.
        if (isPublisher && isTopicMoney) {
            updateStockCount();
        }
        MobclickAgent.a("page_fqht");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page_fqht");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Skips while a load is running so a swipe cannot start a second request; the spinner is
     * turned off in onTopicsLoaded, onTopicsFailed and, for the first page only, onNetworkError.
     */
    @Override
    public void onRefresh() {
        if (presenter == null || presenter.isLoading()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        presenter.refresh(50);
    }

    public static TopicFragment newInstance(boolean isPublisher, boolean isTopicMoney) {
        Bundle args = new Bundle();
        args.putBoolean("is_publisher_key", isPublisher);
        args.putBoolean("topic_money", isTopicMoney);
        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.topic_recycle_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.topic_swipelayout);
        searchStockCount = (TextView) view.findViewById(R.id.search_stock_count);
        stockBottomView = view.findViewById(R.id.stock_bottom);
        stockVideo = (ImageView) view.findViewById(R.id.stock_video);
    }

    private void initAdapter() {
        adapter = new TopicAdapter(getContext(), R.layout.item_topic, new ArrayList<TopicEntity>());
        adapter.a(this);
        adapter.a(50, true);
        // Inflated against the list's parent only for its layout parameters, without attaching it
        // there.
        adapter.a(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
        initEmptyView();
        updateStockBar();
        adapter.setOnTopicClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    private void setupLayout() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        swipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        stockBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when at least one stock is selected, opening the selected-stocks
                // screen and logging the event.
                if (StockSelectionManager.getSelectedCount() > 0) {
                    IntentRouter.openSelectedStocks(getContext());
                    EventTracker.getInstance().logEvent("ht.glsl");
                }
            }
        });
    }

    private void initEmptyView() {
        adapter.d(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyText = (TextView) adapter.e().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.e().findViewById(R.id.img_empty);
    }

    /**
     * Called once from initAdapter. With both flags it shows the counter, builds the search header
     * and shows the bar only for a nonzero count; otherwise the bar is GONE and the counter
     * INVISIBLE, so the counter still keeps its layout space.
     */
    private void updateStockBar() {
        if (isPublisher && isTopicMoney) {
            searchStockCount.setVisibility(View.VISIBLE);
            updateStockCount();
            createHeaderView();
            adapter.b(headerView);
            if (StockSelectionManager.getSelectedCount() > 0) {
                stockBottomView.setVisibility(View.VISIBLE);
            } else {
                stockBottomView.setVisibility(View.GONE);
            }
        } else {
            stockBottomView.setVisibility(View.GONE);
            searchStockCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This runs only when both flags are set. A nonzero count shows the bar and counter. Zero
     * hides only the bar, and the text and icon keep their last values.
     */
    private void updateStockCount() {
        int count = StockSelectionManager.getSelectedCount();
        if (count > 0) {
            stockBottomView.setVisibility(View.VISIBLE);
            searchStockCount.setVisibility(View.VISIBLE);
            searchStockCount.setText(String.valueOf(count));
            stockVideo.setImageResource(R.drawable.icon_stock_video_enable);
            stockBottomView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
        } else {
            stockBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * headerView must exist before setupSearchHeader looks up the search view inside it.
     */
    private void createHeaderView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_add_topic_header, (ViewGroup) recyclerView.getParent(), false);
        setupSearchHeader();
    }

    private void setupSearchHeader() {
        searchStockView = headerView.findViewById(R.id.search_stock_view);
        searchStockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any selection made on the search screen is reflected by updateStockCount when
                // this fragment resumes.
                IntentRouter.openStockSearch(getContext(), false, isPublisher);
            }
        });
    }

    /**
     * emptyText and emptyImage are found in initEmptyView, so this needs initAdapter to have run.
     */
    private void showEmptyState(String emptyStr, int emptyImageResourceId) {
        emptyText.setText(emptyStr);
        emptyImage.setImageResource(emptyImageResourceId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }


    private void hideEmptyState() {
        emptyText.setVisibility(View.INVISIBLE);
        emptyImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Search results are passed to the adapter only when non-empty, and then the load-more
     * listener is removed so no further pages are requested. Other results split by page: the
     * first page fills the list or shows the empty state, later pages are appended.
     */
    @Override
    public void onTopicsLoaded(List<TopicEntity> data, String errMsg, boolean isSearch) {
        swipeRefreshLayout.setRefreshing(false);
        if (isSearch) {
            if (data != null && data.size() > 0) {
                hideEmptyState();
                adapter.a(data);
                adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) null);
            }
        } else {
            adapter.a(this);
            if (presenter.isFirstPage()) {
                if (data != null && data.size() > 0) {
                    hideEmptyState();
                    adapter.a(data);
                    adapter.a(50, true);
                } else {
                    // An item count of at most 1 counts as an empty list here, so an empty first
                    // page clears the list and shows errMsg; with more rows present the current
                    // list is kept.
                    if (adapter.e() == null || adapter.getItemCount() <= 1) {
                        adapter.a(new ArrayList<TopicEntity>());
                        showEmptyState(errMsg, R.drawable.img_content_default);
                    }
                }
            } else {
                if (data != null && data.size() > 0) {
                    adapter.a(data, true);
                }
                // A page of 50 leaves paging open; 49 rows, 0 rows or null call showNoMoreData.
                if (data == null || data.size() < 50) {
                    adapter.showNoMoreData(recyclerView);
                }
            }
        }
    }

    @Override
    public void onTopicsFailed(String errMsg) {
        swipeRefreshLayout.setRefreshing(false);

        // At most one item means nothing was loaded yet, so the error fills the empty view;
        // otherwise it is shown as a failed load-more.
        if (adapter.getItemCount() <= 1) {
            showEmptyState(errMsg, R.drawable.img_content_default);
        } else {
            adapter.showLoadMoreFailed(recyclerView);
        }
    }

    @Override
    public void onNetworkError() {
        // Only a first-page failure stops the spinner and shows the network-error text with the
        // signal image; a later page reports a failed load-more.
        if (presenter.isFirstPage()) {
            swipeRefreshLayout.setRefreshing(false);
            showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            adapter.showLoadMoreFailed(recyclerView);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits 1000 ms, then asks the presenter for the next page of 50.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(50);
            }
        }, 1000);
    }

    @Override
    public void onTopicClick(TopicEntity topic) {
        EventTracker.getInstance().logEvent("fqht.lbdj");
        // In publisher mode the topic name goes back under "type_topic_name" with result code 1
        // and the activity closes; otherwise the topic screen opens.
        if (isPublisher) {
            Intent intent = new Intent();
            intent.putExtra("type_topic_name", topic.getName());
            getActivity().setResult(1, intent);
            getActivity().finish();
        } else {
            IntentRouter.openTopic(getContext(), 1, topic);
        }
    }
}
