/*
 * Shows a paged two-column grid of records for one of three sources chosen from the fragment
 * arguments: a special list keyed by a special code, a stock list keyed by a stock code, or a
 * topic list keyed by topic type and id. onCreateView reads the arguments, builds the views and
 * adapter, creates three presenters and posts the first onRefresh 200 ms later. The presenters
 * answer through the RecordListView, StockListView and TopicDetailView callbacks, which stop the
 * swipe spinner and pass each page to AdapterHelper. Only topic mode gets a header with the topic
 * image and introduction, filled first from the arguments and then from the detail load. The
 * imageUrl and introduce fields are shared by the header code and the empty-state layout, and
 * isSpecial is checked before isStock wherever a mode is chosen.
 */
package com.elveza.emlive.home.view.fragment;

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
import com.elveza.android.util.PreferenceUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.presenter.impl.DetailPresenter;
import com.elveza.emlive.home.presenter.impl.StockListPresenter;
import com.elveza.emlive.home.presenter.impl.TopicListPresenter;
import com.elveza.emlive.home.view.adapter.FinishRecommendAdapter;
import com.elveza.emlive.home.view.RecordListView;
import com.elveza.emlive.home.view.TopicDetailView;
import com.elveza.emlive.home.view.StockListView;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道Fragment
 */

public class TopicChannelFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, RecordListView, TopicDetailView, StockListView {

    public static final String TAG = TopicFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView after the swipe listener is registered, which is why onRefresh
     * checks these for null.
     */
    private TopicListPresenter topicListPresenter;
    private DetailPresenter detailPresenter;
    private StockListPresenter stockListPresenter;

    private RecyclerView recyclerView;
    private FinishRecommendAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View emptyLayout;
    private TextView emptyText;
    private ImageView emptyImage;

    private SimpleDraweeView topicImage;
    private TextView introduceText;
    private View headerView;

    private LayoutInflater inflater;

    /**
     * topicType and topicId are read only in topic mode; newStockInstance leaves them unset, so
     * they read as 0.
     */
    private int topicType;
    private int topicId;
    private String topicName;

    /**
     * introduce and imageUrl start from the arguments and are replaced by the detail entity in
     * updateHeader; whether both are empty decides if the header is shown in the empty and data
     * states.
     */
    private String introduce;
    private String imageUrl;
    private boolean isStock = false;
    /**
     * Toggled by taps on the introduction: true means up to 10 lines with no ellipsis, false means
     * 3 lines ending in an ellipsis.
     */
    private boolean introExpanded = false;
    private String specialCode;
    private String stockCode;

    /**
     * True only when a non-empty special code was passed; it wins over isStock in onRefresh and
     * onLoadMoreRequested.
     */
    private boolean isSpecial = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_channel, container, false);
        loadArguments();
        bindViews(view);
        setupRecyclerView();
        setupAdapter();
        // Must follow setupAdapter, because createHeader there assigns topicImage and
        // introduceText; null makes updateHeader use the image URL and introduction from the
        // arguments.
        updateHeader((TopicEntity) null);
        // Kept so the list callbacks can pass it to AdapterHelper.showListResult.
        this.inflater = inflater;
        topicListPresenter = new TopicListPresenter(this);
        detailPresenter = new DetailPresenter(this);
        stockListPresenter = new StockListPresenter(this);
        // The first load is posted on a Handler bound to the current thread's looper and runs 200
        // ms after the view is built.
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
        // All three presenters are released here; detailPresenter uses release instead of detach.
        topicListPresenter.detach();
        detailPresenter.release();
        stockListPresenter.detach();
    }

    /**
     * Both factories set arguments, so getArguments is expected to be non-null; keys a factory did
     * not set read as 0, false or null.
     */
    private void loadArguments() {
        topicType = getArguments().getInt("topic_type");
        topicId = getArguments().getInt("topic_id");
        introduce = getArguments().getString("topic_introduce");
        imageUrl = getArguments().getString("topic_url");
        topicName = getArguments().getString("topic_name");
        isStock = getArguments().getBoolean("is_stock", false);
        stockCode = getArguments().getString("stock_code");
        specialCode = getArguments().getString("special_code");
        // A null or empty special code leaves isSpecial false; for example newStockInstance sets
        // no special code, so the stock branch is used.
        if (!TextUtils.isEmpty(specialCode)) {
            isSpecial = true;
        }
    }

    /**
     * Builds the topic or special variant; stock_code is not stored, so stockCode stays null in
     * this variant.
     */
    public static TopicChannelFragment newInstance(int type, int id, String introduce, String url,
                                                   String name, boolean isStock, String specialCode, String specialName) {
        Bundle args = new Bundle();
        args.putInt("topic_type", type);
        args.putInt("topic_id", id);
        args.putString("topic_introduce", introduce);
        args.putString("topic_url", url);
        args.putString("topic_name", name);
        args.putBoolean("is_stock", isStock);
        args.putString("special_code", specialCode);
        args.putString("special_name", specialName);
        TopicChannelFragment fragment = new TopicChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the stock variant with only the stock code and flag, so there is no topic id, image,
     * introduction or special code.
     */
    public static TopicChannelFragment newStockInstance(String stockCode, boolean isStock) {
        Bundle args = new Bundle();
        args.putString("stock_code", stockCode);
        args.putBoolean("is_stock", isStock);
        TopicChannelFragment fragment = new TopicChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each branch asks for 50 records and starts only when its presenter is not already loading,
     * so repeated pulls while a load is running do nothing and leave the spinner state unchanged.
     */
    @Override
    public void onRefresh() {
        if (isSpecial) {
            if (topicListPresenter != null && !topicListPresenter.isLoading()) {
                swipeRefreshLayout.setRefreshing(true);
                topicListPresenter.refreshSpecial(specialCode, 50);
            }
        } else if (isStock) {
            if (stockListPresenter != null && !stockListPresenter.isLoading()) {
                swipeRefreshLayout.setRefreshing(true);
                stockListPresenter.refreshStock(stockCode, 50);
            }
        } else {
            if (topicListPresenter != null && !topicListPresenter.isLoading()) {
                swipeRefreshLayout.setRefreshing(true);
                topicListPresenter.refreshTopic(topicType, topicId, 50);
                // In topic mode the detail is reloaded with the list; its result reaches
                // updateHeader through onTopicDetailLoaded.
                detailPresenter.loadDetail(topicId);
            }
        }
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.topic_channel_recycler);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.topic_channel_swipe);
    }

    private void setupAdapter() {
        adapter = new FinishRecommendAdapter(getContext(), R.layout.item_live_topic, new ArrayList<>(), 4);
        adapter.a(this);
        adapter.c(50);
        adapter.a(new DefaultLoadMoreView());
        // Runs before setupEmptyView and before the adapter is attached, so the topic header
        // exists before anything refers to it.
        updateAdapterState();
        setupEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void updateAdapterState() {
        if (isSpecial) {
            adapter.d(false);
            adapter.l();
        } else if (!isStock) {
            // Only topic mode inflates a header; in stock and special mode headerView stays null
            // and updateHeader skips its body.
            createHeader();
            adapter.b(headerView);
            adapter.d(true);
            adapter.c(true);
        } else {
            adapter.d(false);
            adapter.l();
        }
    }

    private void createHeader() {
        // Inflated against the RecyclerView's parent for layout params without being attached; it
        // starts GONE until the empty-state code decides to show it.
        headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.partial_topic_channel_header, (ViewGroup) recyclerView.getParent(), false);
        topicImage = (SimpleDraweeView) headerView.findViewById(R.id.topic_img);
        introduceText = (TextView) headerView.findViewById(R.id.topic_introduce);
        headerView.setVisibility(View.GONE);
    }

    private void setupRecyclerView() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(this);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void updateHeader(TopicEntity topicEntity) {
        // Does nothing in stock or special mode. With a null entity it shows the argument values
        // only when imageUrl is non-null; with an entity it needs a non-null image URL and then
        // also copies URL and introduction into the fields. For example, an entity whose image URL
        // is null leaves the header and fields unchanged.
        if (!isStock && !isSpecial) {
            if (imageUrl != null && topicEntity == null) {
                topicImage.setImageURI(Uri.parse(imageUrl));
                introduceText.setText(introduce);
            } else if (topicEntity != null && topicEntity.getImageUrl() != null) {
                topicImage.setImageURI(Uri.parse(topicEntity.getImageUrl()));
                introduceText.setText(topicEntity.getIntroduce());
                imageUrl = topicEntity.getImageUrl();
                introduce = topicEntity.getIntroduce();
            }
            // The listener is set again on every call and shares introExpanded, so each tap flips
            // between the expanded and collapsed layout.
            introduceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!introExpanded) {
                        introduceText.setEllipsize(null);
                        introduceText.setMaxLines(10);
                        introExpanded = true;
                    } else {
                        introduceText.setEllipsize(TextUtils.TruncateAt.END);
                        introduceText.setMaxLines(3);
                        introExpanded = false;
                    }
                }
            });
            headerView.invalidate();
        }
    }

    private void showHeader() {
        if (adapter.g() == 0) {
            adapter.b(headerView);
        }
        // The header is shown and made visible whenever there is an image or an introduction,
        // whether or not the list has data.
        headerView.setVisibility(View.VISIBLE);
        adapter.d(true);
    }

    private void hideHeader() {
        adapter.l();
        headerView.setVisibility(View.GONE);
        adapter.d(false);
    }

    /**
     * Keeps references to the empty view's container, message and image so the callbacks can
     * change them later.
     */
    private void setupEmptyView() {
        adapter.d(LayoutInflater.from(getContext())
                .inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyLayout = adapter.n().findViewById(R.id.layout_empty);
        emptyText = (TextView) adapter.n().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.n().findViewById(R.id.img_empty);
    }

    /**
     * Used for topic-mode empty and error states; the parameters shadow the fields, hence the
     * explicit this.
     */
    private void showEmptyView(String emptyText, int emptyImage) {
        this.emptyText.setText(emptyText);
        this.emptyImage.setImageResource(emptyImage);
        this.emptyText.setVisibility(View.VISIBLE);
        this.emptyImage.setVisibility(View.VISIBLE);
        // The empty layout's params are cast to FrameLayout.LayoutParams, so its parent in
        // view_empty_base must be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
        // With no image and no introduction the message is centred and the header hidden;
        // otherwise it sits 100 dp from the top under the header. For example, an image URL with
        // an empty introduction shows the header with only the image and the message at 100 dp.
        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(introduce)) {
            layoutParams.topMargin = 0;
            layoutParams.gravity = Gravity.CENTER;
            hideHeader();
        } else {
            layoutParams.topMargin = DensityUtil.dp2px(100.0F);
            layoutParams.gravity = Gravity.TOP;
            showHeader();
            if (TextUtils.isEmpty(imageUrl)) {
                topicImage.setVisibility(View.GONE);
            } else {
                topicImage.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(introduce)) {
                introduceText.setVisibility(View.GONE);
            } else {
                introduceText.setVisibility(View.VISIBLE);
            }
        }
        emptyLayout.setLayoutParams(layoutParams);
    }

    /**
     * Changes only the message and image, with no header or layout change; stock and special mode
     * use it.
     */
    private void showMessage(String message, int image) {
        emptyText.setText(message);
        emptyImage.setImageResource(image);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * Called when a topic page has data: applies the same header rule as showEmptyView but hides
     * the message and leaves the layout params as they were.
     */
    private void refreshEmptyState() {
        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(introduce)) {
            hideHeader();
        } else {
            showHeader();
            if (TextUtils.isEmpty(imageUrl)) {
                topicImage.setVisibility(View.GONE);
            } else {
                topicImage.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(introduce)) {
                introduceText.setVisibility(View.GONE);
            } else {
                introduceText.setVisibility(View.VISIBLE);
            }
        }
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void hideEmptyMessage() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void showStatusMessage(String message, int image) {
        emptyText.setText(message);
        emptyImage.setImageResource(image);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideStatusMessage() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    @Override
    public void onTopicRecordsLoaded(final List<RecordEntity> records, final String message, final boolean refresh) {
        // The spinner is stopped before the helper runs so it ends on both data and empty results.
        swipeRefreshLayout.setRefreshing(false);
        // The helper gets the refresh flag from the callback and from the presenter, plus the page
        // size of 50 used in requests.
        AdapterHelper.showListResult(refresh, topicListPresenter.isRefresh(), records, 50,
                adapter, true, inflater, recyclerView, new AdapterHelper.ListLoadCallback() {
                    @Override
                    public void onHasData() {
                        refreshEmptyState();
                    }

                    @Override
                    public void onEmpty() {
                        // An empty topic page shows the presenter's message under or without the
                        // header, following showEmptyView's rule.
                        showEmptyView(message, R.drawable.img_content_default);
                    }
                });
    }

    @Override
    public void onTopicRecordsFailed(final String message) {
        swipeRefreshLayout.setRefreshing(false);
        AdapterHelper.showListError(adapter, topicListPresenter.isRefresh(), new AdapterHelper.ListErrorCallback() {
            @Override
            public void onEmptyError() {
                showEmptyView(message, R.drawable.img_content_default);
            }
        });
    }

    @Override
    public void onTopicDetailLoaded(TopicEntity entity, String error, boolean success) {
        // The new name is later passed on by openLocation.
        topicName = entity.getName();
        updateHeader(entity);
    }

    /**
     * Failures are ignored, so the header keeps the values from the arguments.
     */
    @Override
    public void onTopicDetailFailed(String message) {

    }

    @Override
    public void onTopicDetailNetworkError() {

    }

    @Override
    public void onStockRecordsLoaded(final List<RecordEntity> stocks, final String message, final boolean refresh) {
        // Stock mode has no header, so only the message and image are shown or hidden.
        swipeRefreshLayout.setRefreshing(false);
        AdapterHelper.showListResult(refresh, stockListPresenter.isRefresh(), stocks, 50, adapter, true,
                inflater, recyclerView, new AdapterHelper.ListLoadCallback() {

                    @Override
                    public void onHasData() {
                        hideEmptyMessage();
                    }

                    @Override
                    public void onEmpty() {
                        showMessage(message, R.drawable.img_content_default);
                    }
                });
    }

    @Override
    public void onStockRecordsFailed(final String message) {
        swipeRefreshLayout.setRefreshing(false);
        AdapterHelper.showListError(adapter, stockListPresenter.isRefresh(), new AdapterHelper.ListErrorCallback() {
            @Override
            public void onEmptyError() {
                showMessage(message, R.drawable.img_content_default);
            }
        });
    }

    @Override
    public void onStockRecordsNetworkError() {
        // A network error always shows a toast and, when the helper reports an empty error, also
        // shows the signal image with the network error text.
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.showNetworkError();
        AdapterHelper.showListError(adapter, stockListPresenter.isRefresh(), new AdapterHelper.ListErrorCallback() {
            @Override
            public void onEmptyError() {
                showMessage(getString(R.string.network_error), R.drawable.img_signal_default);
            }
        });
    }

    @Override
    public void onTopicRecordsNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.showNetworkError();
        AdapterHelper.showListError(adapter, topicListPresenter.isRefresh(), new AdapterHelper.ListErrorCallback() {
            @Override
            public void onEmptyError() {
                showEmptyView(getString(R.string.network_error), R.drawable.img_signal_default);
            }
        });
    }

    @Override
    public void onSpecialRecordsLoaded(List<RecordEntity> hotRecords, final String message) {
        swipeRefreshLayout.setRefreshing(false);
        // Special mode passes 5 here, while requests ask for 50; the header is never involved.
        AdapterHelper.showSingleListResult(topicListPresenter.isRefresh(), hotRecords, 5, adapter,
                message, R.drawable.img_content_default, false,
                null, null, new AdapterHelper.ListLoadCallback() {

                    @Override
                    public void onHasData() {
                        hideStatusMessage();
                    }

                    @Override
                    public void onEmpty() {
                        showStatusMessage(message, R.drawable.img_content_default);
                    }
                });
    }

    @Override
    public void onSpecialRecordsFailed(final String message) {
        // Failure text is shown through showMessage, without header changes.
        swipeRefreshLayout.setRefreshing(false);
        AdapterHelper.showListError(adapter, stockListPresenter.isRefresh(), new AdapterHelper.ListErrorCallback() {
            @Override
            public void onEmptyError() {
                showMessage(message, R.drawable.img_content_default);
            }
        });
    }

    @Override
    public void onSpecialRecordsNetworkError() {
        // The toast appears on every network error; the status message appears only through the
        // helper's empty-error callback.
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.showNetworkError();
        AdapterHelper.showListError(adapter, topicListPresenter.isRefresh(), new AdapterHelper.ListErrorCallback() {
            @Override
            public void onEmptyError() {
                showStatusMessage(getString(R.string.network_error), R.drawable.img_signal_default);
            }
        });
    }

    public void openLocation() {
        // An empty string is passed when no location has been cached; topicName may have been
        // replaced by the detail load.
        String find = PreferenceUtil.getString("location_cache", "");
        Navigator.startWithLocation(getActivity(), true, find, topicName);
    }

    @Override
    public void onLoadMoreRequested() {
        // The delay comes from a resource integer; the mode choice follows the same order as
        // onRefresh and each page asks for 50 records.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSpecial) {
                    topicListPresenter.loadMoreSpecial(specialCode, 50);
                } else if (isStock) {
                    stockListPresenter.loadMoreStock(stockCode, 50);
                } else {
                    topicListPresenter.loadMoreTopic(topicType, topicId, 50);
                }
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }
}
