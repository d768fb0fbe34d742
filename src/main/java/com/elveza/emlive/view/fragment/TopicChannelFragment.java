/*
 * Shows a two-column grid of live records for either a topic or a stock, chosen by the is_stock
 * argument that one of the two factory methods sets. In topic mode, records come from
 * topicPresenter and the topic itself from recordPresenter, and a header shows the topic image and
 * a collapsible introduction; in stock mode, records come from stockPresenter and no header is
 * created. The first refresh is posted 200 ms after the view is built, later refreshes come from
 * swiping, and next pages are requested 1 s after the adapter's load-more callback, always 50
 * records at a time. Each presenter callback then chooses between filled grid, empty view, end
 * footer and a tappable retry footer.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.presenter.impl.StockRecordPresenter;
import com.elveza.emlive.presenter.impl.TopicPresenter;
import com.elveza.emlive.presenter.impl.TopicRecordPresenter;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.view.adapter.LiveListAdapter;
import com.elveza.emlive.view.contract.TopicView;
import com.elveza.emlive.view.contract.StockRecordView;
import com.elveza.emlive.view.contract.TopicRecordView;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TopicChannelFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, TopicView, StockRecordView, TopicRecordView {
    public final static String TAG = TopicFragment.class.getSimpleName();

    private RecyclerView      recyclerView;
    private LiveListAdapter   adapter;
    private SwipeRefreshLayout refreshLayout;

    private View headerView;

    private TextView         emptyText;
    private ImageView        emptyImage;
    private SimpleDraweeView headerImage;
    private TextView         headerIntroduce;

    private TopicPresenter       topicPresenter;
    private TopicRecordPresenter recordPresenter;
    private StockRecordPresenter stockPresenter;

    /**
     * Kept from onCreateView because the result callbacks inflate end and error footers long after
     * view creation.
     */
    private LayoutInflater inflater;

    // 主题参数
    private int    topicType;
    private int    topicId;
    private String topicName;
    private String topicIntroduce;
    /**
     * These start from the arguments and are overwritten by a loaded topic. Whether they are empty
     * decides if the header is shown and how the empty view is placed.
     */
    private String topicUrl;

    // 股票
    private String stockCode;

    private View   emptyLayout;
    /**
     * Tracks whether the header introduction is expanded: 10 lines without ellipsis when true, 3
     * lines ending in an ellipsis when false.
     */
    private boolean expanded = false;
    private boolean isStock  = false;
    private boolean loading  = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: arguments must be read before configureHeader checks isStock, and
        // bindViews must run before setupAdapter uses recyclerView's parent to inflate the empty
        // view and footers.
        View view = inflater.inflate(R.layout.fragment_topic_channel, container, false);
        readArguments();
        bindViews(view);
        setupRefresh();
        setupAdapter();

        // Fills the header from the arguments before any network result arrives; in stock mode the
        // call does nothing.
        updateHeader((TopicEntity) null);

        this.inflater = inflater;
        topicPresenter = new TopicPresenter(this);
        recordPresenter = new TopicRecordPresenter(this);
        stockPresenter = new StockRecordPresenter(this);

        // The first load is posted 200 ms later on a Handler of the current thread. By then the
        // presenters above exist, which onRefresh checks before using them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        topicPresenter.destroy();
        recordPresenter.destroy();
        stockPresenter.destroy();
    }

    private void readArguments() {
        // getArguments() must be non-null, so the fragment has to come from newInstance or
        // newStockInstance. Keys a factory did not set read back as 0 or null; for example, a
        // stock instance has topicId 0 and topicName null.
        topicType = getArguments().getInt("topic_type");
        topicId = getArguments().getInt("topic_id");
        topicIntroduce = getArguments().getString("topic_introduce");
        topicUrl = getArguments().getString("topic_url");
        topicName = getArguments().getString("topic_name");
        isStock = getArguments().getBoolean("is_stock", false);
        stockCode = getArguments().getString("stock_code");
    }

    /**
     * Creates a topic-mode fragment; stock_code is never put, so stockCode stays null.
     */
    public static TopicChannelFragment newInstance(int liveType, int topicId,
                                                   String topicIntroduce, String topicUrl, String topicName, boolean isStock) {
        Bundle bundle = new Bundle();
        bundle.putInt("topic_type", liveType);
        bundle.putInt("topic_id", topicId);
        bundle.putString("topic_introduce", topicIntroduce);
        bundle.putString("topic_url", topicUrl);
        bundle.putString("topic_name", topicName);
        bundle.putBoolean("is_stock", isStock);

        TopicChannelFragment topicFragment = new TopicChannelFragment();
        topicFragment.setArguments(bundle);

        return topicFragment;
    }

    /**
     * Creates a stock-mode fragment with only the stock code and the flag; the topic fields stay
     * at 0 or null.
     */
    public static TopicChannelFragment newStockInstance(String stockCode, boolean isStock) {
        Bundle bundle = new Bundle();
        bundle.putString("stock_code", stockCode);
        bundle.putBoolean("is_stock", isStock);

        TopicChannelFragment topicFragment = new TopicChannelFragment();
        topicFragment.setArguments(bundle);

        return topicFragment;
    }

    @Override
    public void onRefresh() {
        // A refresh is skipped while the matching presenter is still loading, so repeated swipes
        // don't start overlapping requests, and the spinner only starts when a request really goes
        // out. Topic mode starts two requests: the first 50 records and the topic details.
        if (isStock) {
            if (stockPresenter != null && !stockPresenter.isLoading()) {
                refreshLayout.setRefreshing(true);

                stockPresenter.loadRecords(stockCode, 50);
            }
        } else {
            if (topicPresenter != null && !topicPresenter.isLoading()) {
                refreshLayout.setRefreshing(true);

                topicPresenter.loadRecords(topicType, topicId, 50);
                recordPresenter.loadTopic(topicId);
            }
        }


    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.topic_channel_recycler);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.topic_channel_swipe);
    }

    /**
     * Builds the adapter and gives it its empty view and, in topic mode, its header before
     * attaching it to the RecyclerView.
     */
    private void setupAdapter() {
        adapter = new LiveListAdapter(getContext(), R.layout.item_live_topic, new ArrayList<>(), 4);
        adapter.a(this);
        adapter.a(50, true);
        adapter.a(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
        setupEmptyView();
        configureHeader();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only topic mode creates the header views. In stock mode headerView, headerImage and
     * headerIntroduce stay null, which is why the header methods check isStock or are not called
     * on stock paths.
     */
    private void configureHeader() {

        if (!isStock) {
            createHeader();
            adapter.b(headerView);
            adapter.c(true);
        } else {
            adapter.c(false);
            adapter.b((View) null);
        }

    }

    /**
     * Inflated against the RecyclerView's parent without being attached, and kept GONE until
     * showHeader makes it visible.
     */
    private void createHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_topic_channel_header,
                (ViewGroup) recyclerView.getParent(), false);
        headerImage = (SimpleDraweeView) headerView.findViewById(R.id.topic_img);
        headerIntroduce = (TextView) headerView.findViewById(R.id.topic_introduce);

        headerView.setVisibility(View.GONE);
    }

    /**
     * Also sets a two-column grid layout manager on the list, next to the refresh colour and
     * listener.
     */
    private void setupRefresh() {
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        refreshLayout.setOnRefreshListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * With a null topic, the argument values are shown, but only if topicUrl is non-null. With a
     * topic that has an image URL, its values are shown and copied into topicUrl and
     * topicIntroduce so that later empty-state checks see them. A topic without an image URL
     * leaves the header text as it was.
     */
    private void updateHeader(TopicEntity topic) {
        if (!isStock) {
            if (topicUrl != null && (topic == null)) {
                headerImage.setImageURI(Uri.parse(topicUrl));
                headerIntroduce.setText(topicIntroduce);
            } else if (topic != null && topic.getImageUrl() != null) {
                headerImage.setImageURI(Uri.parse(topic.getImageUrl()));
                headerIntroduce.setText(topic.getIntroduce());

                topicUrl = topic.getImageUrl();
                topicIntroduce = topic.getIntroduce();
            }


            // The listener is set again on each call and replaces the previous one; the shared
            // expanded flag keeps the toggle state across calls.
            headerIntroduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!expanded) {
                        headerIntroduce.setEllipsize(null);
                        headerIntroduce.setMaxLines(10);
                        expanded = true;
                    } else {
                        headerIntroduce.setEllipsize(TextUtils.TruncateAt.END);
                        headerIntroduce.setMaxLines(3);
                        expanded = false;
                    }
                }
            });

            headerView.invalidate();
        }
    }

    private void showHeader() {
        headerView.setVisibility(View.VISIBLE);

        adapter.b(headerView);
        adapter.c(true);
    }

    private void hideHeader() {
        // Removes the header view from the RecyclerView, clears the adapter's header and hides it;
        // used when the topic has neither image nor introduction.
        recyclerView.removeView(headerView);
        adapter.b((View) null);
        adapter.c(false);
        headerView.setVisibility(View.GONE);
    }

    /**
     * emptyLayout, emptyText and emptyImage are looked up once here and reused by every
     * empty-state method below.
     */
    private void setupEmptyView() {
        adapter.a(true, LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyLayout = adapter.e().findViewById(R.id.layout_empty);
        emptyText = (TextView) adapter.e().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.e().findViewById(R.id.img_empty);
    }

    /**
     * Places the empty view to fit the header. When the topic has no image URL and no
     * introduction, the header is hidden and the empty view is centred with no top margin.
     * Otherwise the header is shown with only its non-empty parts, and the empty view sits at the
     * top, 100 dp down, below it. emptyLayout's parameters must be FrameLayout.LayoutParams for
     * the cast to work.
     */
    private void showEmptyState(String topicMessage, int emptyImageResId) {
        emptyText.setText(topicMessage);
        emptyImage.setImageResource(emptyImageResId);

        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();

        if (TextUtils.isEmpty(topicUrl) && TextUtils.isEmpty(topicIntroduce)) {
            layoutParams.topMargin = 0;
            layoutParams.gravity = Gravity.CENTER;

            hideHeader();

        } else {
            layoutParams.topMargin = DensityUtil.dp2px(100.0F);
            layoutParams.gravity = Gravity.TOP;

            showHeader();

            if (TextUtils.isEmpty(topicUrl)) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(topicIntroduce)) {
                headerIntroduce.setVisibility(View.GONE);

            } else {
                headerIntroduce.setVisibility(View.VISIBLE);
            }
        }
        // The changed parameters are assigned back so the new margin and gravity take effect.
        emptyLayout.setLayoutParams(layoutParams);
    }

    /**
     * The stock paths use this version, because in stock mode the header views were never created.
     */
    private void showEmptyMessage(String topicMessage, int emptyImageResId) {  // 和方法showEmptyState区别是其不会操作主题布局
        emptyText.setText(topicMessage);
        emptyImage.setImageResource(emptyImageResId);

        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * Called when records arrive: the header is shown or hidden with the same rules as
     * showEmptyState, and the empty text and image are hidden.
     */
    private void updateEmptyState() {

        if (TextUtils.isEmpty(topicUrl) && TextUtils.isEmpty(topicIntroduce)) {

            hideHeader();

        } else {

            showHeader();

            if (TextUtils.isEmpty(topicUrl)) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(topicIntroduce)) {
                headerIntroduce.setVisibility(View.GONE);

            } else {
                headerIntroduce.setVisibility(View.VISIBLE);
            }
        }

        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    /**
     * For a loadMore result, only a non-empty batch is applied. Otherwise, a first page either
     * fills the grid or shows the empty view with the presenter's message. A later page either
     * adds its records or, when empty, ends the list with the end footer.
     */
    @Override
    public void onRecordsLoaded(List<RecordEntity> records, String message, boolean loadMore) {
        refreshLayout.setRefreshing(false);

        if (loadMore) {
            if (records != null && records.size() > 0) {
                updateEmptyState();
                adapter.a(records);  //只有在加载成功的情况下才添加
                // Reached only when the batch had records; an empty loadMore batch leaves the
                // load-more listener as it was.
                adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) null);
            }
        } else {
            adapter.a(this); // 重置onLoadMore

            if (topicPresenter.isFirstPage()) {

                if (records != null && records.size() > 0) {
                    updateEmptyState();
                    adapter.a(records);
                    adapter.a(50, true);
                } else if (adapter.a() == null || adapter.a().size() == 0) {
                    adapter.a(new ArrayList<RecordEntity>());
                    showEmptyState(message, R.drawable.img_content_default);
                }

            } else {

                if (records != null && records.size() > 0) {
                    adapter.a(records, true);

                } else {
                    adapter.b(false);
                    View footer = inflater.inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                    adapter.c(footer);

                    // The adapter is attached again and the list scrolled to its last position so
                    // the new end footer can be seen; with 51 items it scrolls to index 50.
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    recyclerView.invalidate();
                }
            }
        }
    }

    @Override
    public void onLoadError(String message) {
        refreshLayout.setRefreshing(false);

        if (adapter.getItemCount() <= 1) {  // 加上加载布局的item

            // A count of at most 1 means no records are shown yet, so the error goes into the
            // empty view. Otherwise a retry footer is added below the existing records.
            showEmptyState(message, R.drawable.img_content_default);

        } else {
            adapter.b(false);
            View footer = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);

            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.c(null);
                    // Tapping the retry footer asks again for the next 50 topic records.
                    topicPresenter.loadMoreRecords(topicType, topicId, 50);
                }
            });
            adapter.c(footer);
        }

        // Only a later page with items in the grid attaches the adapter again and scrolls to the
        // bottom, so the error footer comes into view.
        if (!topicPresenter.isFirstPage() && adapter.getItemCount() > (adapter.b() + adapter.c())) {
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }

    /**
     * topic must be non-null because it is dereferenced at once. Its name replaces topicName,
     * which openLocation passes on.
     */
    @Override
    public void onTopicLoaded(TopicEntity topic, String message, boolean loadMore) {
        loading = true;
        topicName = topic.getName();
        updateHeader(topic);
    }

    @Override
    public void onTopicError(String message) {
        loading = false;
    }

    @Override
    public void onTopicStopped() {
        loading = false;
    }

    /**
     * Works like onRecordsLoaded, but it only hides or shows the empty text and image and never
     * touches the header, which stock mode does not have.
     */
    @Override
    public void onStockRecordsLoaded(List<RecordEntity> records, String message, boolean loadMore) {
        refreshLayout.setRefreshing(false);

        if (loadMore) {
            if (records != null && records.size() > 0) {
                hideEmptyView();
                adapter.a(records);  //只有在加载成功的情况下才添加
                adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) null);
            }
        } else {
            adapter.a(this); // 重置onLoadMore

            if (stockPresenter.isFirstPage()) {

                if (records != null && records.size() > 0) {
                    hideEmptyView();
                    adapter.a(records);
                    adapter.a(50, true);

                } else if (adapter.a() == null || adapter.a().size() == 0) {
                    adapter.a(new ArrayList<RecordEntity>());
                    showEmptyMessage(message, R.drawable.img_content_default);

                }

            } else {

                if (records != null && records.size() > 0) {
                    adapter.a(records, true);

                } else {
                    adapter.b(false);
                    View footer = inflater.inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                    adapter.c(footer);

                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    recyclerView.invalidate();
                }
            }
        }
    }

    /**
     * Works like onLoadError for stock mode, with showEmptyMessage, and its retry footer asks for
     * the next 50 stock records.
     */
    @Override
    public void onStockError(String message) {
        refreshLayout.setRefreshing(false);

        if (adapter.getItemCount() <= 1) {  // 加上加载布局的item

            showEmptyMessage(message, R.drawable.img_content_default);

        } else {
            adapter.b(false);
            View footer = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);

            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.c(null);
                    stockPresenter.loadMoreRecords(stockCode, 50);
                }
            });
            adapter.c(footer);
        }

        if (!stockPresenter.isFirstPage() && adapter.getItemCount() > (adapter.b() + adapter.c())) {
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }

    /**
     * A network-error toast is always shown. On the first page, the spinner stops and the empty
     * view shows the network-error text with the signal image. On a later page, a retry footer is
     * added instead.
     */
    @Override
    public void onStockFailed() {
        ToastUtil.showNetworkError();
        if (stockPresenter.isFirstPage()) {

            refreshLayout.setRefreshing(false);

            showEmptyMessage(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            adapter.b(false);
            View footer = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);

            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.c(null);
                    stockPresenter.loadMoreRecords(stockCode, 50);
                }
            });
            adapter.c(footer);
        }

        if (!stockPresenter.isFirstPage() && adapter.getItemCount() > adapter.c()) {
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }

    /**
     * The topic version of onStockFailed; it uses showEmptyState, so on the first page the header
     * and the empty-view position are updated too.
     */
    @Override
    public void onTopicNetworkError() {
        ToastUtil.showNetworkError();
        if (topicPresenter.isFirstPage()) {

            refreshLayout.setRefreshing(false);

            showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            adapter.b(false);
            View footer = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.c(null);
                    topicPresenter.loadMoreRecords(topicType, topicId, 50);
                }
            });
            adapter.c(footer);
        }

        if (!topicPresenter.isFirstPage() && adapter.getItemCount() > (adapter.b() + adapter.c())) {
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }

    /**
     * Opens the cached location, or "" if none is stored, together with topicName, which is the
     * argument value or the name of the loaded topic.
     */
    public void openLocation() {
        String location = PrefUtil.getString("location_cache", "");
        IntentRouter.openLocation((Context) getActivity(), location, topicName);
    }

    // 延时加载下一页
    @Override
    public void onLoadMoreRequested() {
        // The Handler is tied to the calling thread's looper. After 1000 ms it asks the presenter
        // for the current mode for the next 50 records.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isStock) {
                    stockPresenter.loadMoreRecords(stockCode, 50);
                } else {
                    topicPresenter.loadMoreRecords(topicType, topicId, 50);
                }
            }
        }, 1000);
    }
}
