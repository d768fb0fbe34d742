/*
 * Shows a pull-to-refresh list of topics, fifty per page, loaded through TopicListPresenter.
 * Tapping a topic either returns its name to the calling activity or opens that topic's channel.
 * The two flags read in onCreateView decide, before the adapter is built, whether a search header,
 * a stock count and a connected-stock bar appear. A WeakHandler posts the first refresh 200 ms
 * after the view is created and also delays load-more requests. Presenter results come back
 * through the TopicPageView callbacks, which stop the spinner and pass data or errors to
 * LoadMoreEmptyHelper; the presenter calls, auto-load size, footer and setListData each use 50.
 */
package com.elveza.modulelive.live.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.ConnectedStockCache;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.ViewTransitionHelper;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.presenter.TopicListPresenter;
import com.elveza.modulelive.live.view.TopicPageView;
import com.elveza.modulelive.live.view.adapter.TopicAdapter;
import com.elveza.modulelive.live.widget.OnTopicClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, TopicPageView, OnTopicClickListener {
    public static final String TAG = TopicFragment.class.getSimpleName();
    /**
     * Read from the is_publisher_key argument. When true, a topic click hands the name back
     * through setResult and finishes the activity instead of opening the channel; together with
     * isTopicMoney it also turns on the header and stock views.
     */
    private boolean isPublisher = false;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TopicAdapter adapter;
    private TopicListPresenter presenter;
    private View headerView;
    private View searchView;
    private View stockBottomView;
    private TextView stockCountView;
    private ImageView stockVideoView;
    /**
     * Set in onCreateView and reused by onLoadMoreRequested for its delayed page loads.
     */
    private WeakHandler scrollHandler ;
    /**
     * Read from the topic_money argument, which is newInstance's showCount. The header, count view
     * and stock bar appear only when both this and isPublisher are true.
     */
    private boolean isTopicMoney=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_topic, container, false);
        // getArguments() must be non-null, so create the fragment through newInstance. Both flags
        // must be read before initAdapter, because updateHeaderVisibility branches on them.
        isPublisher = getArguments().getBoolean("is_publisher_key", false);
        isTopicMoney=getArguments().getBoolean("topic_money" , false);
        // Order matters: initViews finds the views that initAdapter (header and stock visibility)
        // and initList (refresh layout, recycler, stock bar) use.
        initViews(v);
        initAdapter();
        initList();
        // The presenter is built after the views exist. onRefresh skips while it is null or
        // inactive, so the first load is posted rather than run inline.
        presenter = new TopicListPresenter(this, TopicListPresenter.TYPE_LOAD_MORE);

        scrollHandler = new WeakHandler();
        // The first refresh runs 200 ms later, after the view has been returned. It shows the
        // spinner and requests the first 50 topics.
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200L);
        // Records this page's key in the inherited sessionData.
        sessionData.setSessionOrder("page.fqht");
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads ConnectedStockCache on every resume, so a count changed while the fragment was
        // paused appears in the count view and bar.
        if (isPublisher && isTopicMoney) {
            refreshStockCount();
        }
        // The matching onPageStart and onPageEnd calls with the same page name bracket the time
        // this page is visible in MobclickAgent.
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
        presenter.toggleFullScreen();
    }

    @Override
    public void onRefresh() {
        // Does nothing if the presenter is null or inactive, leaving the spinner as it was.
        // Otherwise it asks for the first 50 topics, and the answer arrives in showTopics,
        // showError or showLoading.
        if (presenter != null && presenter.isActive()) {
            refreshLayout.setRefreshing(true);
            presenter.loadTopicList(50);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled. With RESULT_OK and non-null data, the search header view
        // plays a transition from the bounds carried in data; searchView is null when no header
        // was created, and then nothing happens.
        if (requestCode == 0) {
            if (searchView != null && data != null && resultCode == Activity.RESULT_OK) {
                ViewTransitionHelper.enterFromSourceBounds(data, searchView);
            }
        }
    }

    /**
     * showCount is stored under topic_money and becomes isTopicMoney in onCreateView.
     */
    public static TopicFragment newInstance(boolean isPublisher , boolean showCount) {
        Bundle args = new Bundle();
        args.putBoolean("is_publisher_key", isPublisher);
        args.putBoolean("topic_money" , showCount);
        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.topic_recycle_view);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.topic_swipelayout);
        stockCountView = (TextView) root.findViewById(R.id.search_stock_count);
        stockBottomView = root.findViewById(R.id.stock_bottom);
        stockVideoView = (ImageView) root.findViewById(R.id.stock_video);
    }

    private void initAdapter() {
        // Starts with an empty list; rows arrive only through showTopics.
        adapter = new TopicAdapter(getContext(), R.layout.item_topic, new ArrayList<TopicEntity>());
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(50);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));
        initLoadMore();
        // Must run after initViews and before setAdapter, because it may add the header to the
        // adapter and it toggles the stock views.
        updateHeaderVisibility();
        adapter.setOnTopicClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initList() {
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        stockBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the bar does nothing while the cache reports zero. With a count of 3,
                // for example, it opens the connected-stock screen and logs the ht.glsl click.
                if(ConnectedStockCache.getConnectedStockCount()>0){
                    AppNavigator.openConnectedStock(getContext());
                    StatisticsManager.getInstance().putButtonData("ht.glsl");
                }
            }
        });
    }

    private void initLoadMore() {
        // The empty view's retry action goes through onRefresh, so it is subject to the same
        // presenter checks.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    private void updateHeaderVisibility() {
       // With both flags true, this shows the count view, refreshes the count and adds the search
       // header; the bar is shown only for a positive count. Otherwise the bar is GONE and the
       // count view is INVISIBLE, so it still takes up its space.
       if (isPublisher&&isTopicMoney) {
            stockCountView.setVisibility(View.VISIBLE);
            refreshStockCount();
            createHeader();
            adapter.addHeaderView(headerView);
            if(ConnectedStockCache.getConnectedStockCount()>0){
                stockBottomView.setVisibility(View.VISIBLE);
            }else{
                stockBottomView.setVisibility(View.GONE);
            }
        }else{
            stockBottomView.setVisibility(View.GONE);
            stockCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With a positive count, for example 3, this shows the bar and the text "3", switches the icon
     * to its enabled image and paints the bar blue. With zero or less it only hides the bar and
     * leaves the count view and icon unchanged.
     */
    private void refreshStockCount(){
        int connectedStockCount = ConnectedStockCache.getConnectedStockCount();
        if(connectedStockCount>0){
            stockBottomView.setVisibility(View.VISIBLE);
            stockCountView.setVisibility(View.VISIBLE);
            stockCountView.setText(String.valueOf(connectedStockCount));
            stockVideoView.setImageResource(R.drawable.icon_stock_video_enable);
            stockBottomView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.blue));
        }else{
            stockBottomView.setVisibility(View.GONE);
        }
    }

    private void createHeader() {
        // Inflated against the recycler's parent only for layout params (attach is false);
        // updateHeaderVisibility adds it to the adapter afterwards.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_add_topic_header,
                (ViewGroup) recyclerView.getParent(), false);
        bindSearchClick();
    }

    private void bindSearchClick() {
        searchView = headerView.findViewById(R.id.search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // searchView is passed to the navigator along with isPublisher, and
                // onActivityResult uses the same view for the return transition.
                AppNavigator.openSearch(getContext(), false , isPublisher , searchView);
            }
        });
    }

    @Override
    public void showTopics(List<TopicEntity> topics, String entityCursor, boolean refresh) {
        // Stops the spinner, then passes the page, its cursor, the refresh flag, the playing state
        // and the page size 50 to LoadMoreEmptyHelper together with the adapter.
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.setListData(refresh, presenter.isPlaying(), topics, 50, adapter,
                entityCursor, R.drawable.img_content_default, false, null, null);
    }

    @Override
    public void showError(String error) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(),error, R.drawable.img_content_default);
    }

    @Override
    public void showLoading() {
        // Handled as a network failure: the spinner stops, the signal image is shown with the
        // network_error text, and a network-error toast appears.
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(),getString(R.string.network_error),
                R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onLoadMoreRequested() {
        // Delayed by the load_more_delay resource. Loads the next page with the same 50-item page
        // size.
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMoreTopicList(50);
            }
        }, getResources().getInteger(R.integer.load_more_delay));

    }

    @Override
    public void onTopicClick(TopicEntity topic) {
        // The click is logged before either branch runs.
        StatisticsManager.getInstance().putButtonData("fqht.lbdj");
        // In publisher mode the topic name goes back to the calling activity with result code 1
        // and that activity finishes. Otherwise the topic's channel screen opens with the value 1.
        if (isPublisher) {
            Intent intent = new Intent();
            intent.putExtra("type_topic_name", topic.getName());
            getActivity().setResult(1, intent);
            getActivity().finish();
        } else {
            AppNavigator.openTopicChannel(getContext(), 1, topic);
        }
    }
}
