/*
 * Shows one topic's small-video records in a two-column grid under a header that carries the
 * topic's info, with swipe-to-refresh and paging. The TopicPresenterImpl built in onCreate takes
 * this fragment as its view: onRefresh and onLoadMoreRequested ask it for data, and it answers
 * through the show* callbacks, which fill the adapter and the header. onCreateView must run before
 * any callback arrives, because it creates the refresh layout, the adapter and the header those
 * callbacks use. Loaded records are also published to RecordListCache, and onDestroy clears that
 * entry and drops pending tasks.
 */
package com.elveza.modulevod.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.model.TopicColumnInfoEntity;
import com.elveza.live.ui.FrescoScrollListener;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseGridLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.RecordListCache;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulevod.R;
import com.elveza.modulevod.a.TopicPresenter;
import com.elveza.modulevod.a.a.TopicPresenterImpl;
import com.elveza.modulevod.view.TopicColumnView;
import com.elveza.modulevod.view.adapter.TopicSmallVideoAdapter;
import com.elveza.modulevod.widget.TopicColumnInfoHeader;

import java.util.ArrayList;
import java.util.List;

public class TopicColumnFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, TopicColumnView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TopicColumnInfoHeader infoHeader;
    private TopicSmallVideoAdapter adapter;
    private View takeMyVideoView;
    private String topicId;
    /**
     * Runs the first refresh and the delayed load-more tasks; onDestroy removes everything still
     * queued so nothing fires after the fragment is gone.
     */
    private WeakHandler taskRunner = new WeakHandler();
    /**
     * Created in onCreate with this fragment as its view, so each result comes back through the
     * show* methods below.
     */
    public TopicPresenter presenter;

    /**
     * Build the fragment through this factory: onCreate reads the topic id back under the same
     * argument key, and getArguments() has no bundle to read otherwise.
     */
    public static TopicColumnFragment newInstance(String topicId) {
        TopicColumnFragment topicColumnFragment = new TopicColumnFragment();
        Bundle arguments = new Bundle();
        arguments.putString("topic_column_topic_id", topicId);
        topicColumnFragment.setArguments(arguments);
        return topicColumnFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = (String) getArguments().get("topic_column_topic_id");

        presenter = new TopicPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_column, container, false);
        bindViews(view);
        initRecyclerView(view);
        initAdapter();

        // Posting defers the first load until after the view has been returned, so the refresh
        // layout and adapter that onRefresh and the callbacks touch already exist.
        taskRunner.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        taskRunner.removeCallbacksAndMessages(null);

        RecordListCache.clearSpecialRecordList();

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Does nothing unless the presenter reports it is active; otherwise the spinner stays on
        // until one of the show* callbacks turns it off. Also reached from the empty view's
        // refresh action.
        if ((presenter != null) && presenter.isActive()) {
            refreshLayout.setRefreshing(true);
            presenter.loadTopic(topicId);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits one second, then asks the presenter for the next page only when isBusy() returns
        // true; in every other case it ends the footer's loading state.
        taskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter.isBusy()) {
                    presenter.loadMoreTopic(topicId);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, 1000L);
    }

    @Override
    public void showTopicColumnRecords(List<RecordEntity> records, String index) {
        refreshLayout.setRefreshing(false);

        // 50 is the page size. It must match setAutoLoadMoreSize(50) and the FooterLoadMoreView's 50 in
        // initAdapter.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), records, 50,
                adapter, index, R.drawable.img_video_default, false, null, null, null);

        // 对缓存的小视频列表进行赋值初始化
        RecordListCache.setSpecialRecordList(adapter.getData());
    }

    @Override
    public void showTopicColumnError(String errorInfo) {
        refreshLayout.setRefreshing(false);

        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), errorInfo, R.drawable.img_video_default);
    }

    @Override
    public void showTopicColumnLoading() {
        refreshLayout.setRefreshing(false);

        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isPlaying(), null);
    }

    @Override
    public void showTopicColumnInfo(TopicColumnInfoEntity topicInfo, String errorInfo) {
        if (infoHeader != null) {
            infoHeader.setData(topicInfo);
        }
    }

    @Override
    public void showTopicColumnEmpty(String errorInfo) {
        // infoHeader is created in initAdapter, so this relies on onCreateView having run first.
        infoHeader.setVisible(View.GONE);
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        takeMyVideoView = view.findViewById(R.id.take_my_video);
    }

    private void initRecyclerView(View view) {
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);

        recyclerView.setLayoutManager(new BaseGridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px((float) 6)));
        recyclerView.addOnScrollListener(new FrescoScrollListener());

        takeMyVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until showTopicColumnInfo has filled the header, because the topic name
                // passed on as the recording label is read from the header's data.
                if (infoHeader != null && infoHeader.getData() != null) {
                    AppNavigator.openSmallVideoRecordWithLabel(getActivity(), infoHeader.getData().getTopicName());
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new TopicSmallVideoAdapter(new ArrayList<RecordEntity>());

        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(50);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });

        infoHeader = new TopicColumnInfoHeader(getContext());
        // The header takes adapter position 0, which GridSpacingItemDecoration treats separately;
        // setHeaderAndEmpty keeps it shown together with the empty view.
        adapter.addHeaderView(infoHeader, 0);
        adapter.setHeaderAndEmpty(true);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Spaces grid cells so outer edges and the gap between the two columns are even, and adds
     * extra room below the last row so it can scroll clear of whatever covers the bottom of the
     * screen.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private final int lastRowSpace = DensityUtil.dp2px((float) 45);

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            // Position 0 is the header added in initAdapter; it gets only bottom spacing and skips
            // the column logic.
            if (itemPosition == 0) {
                outRect.bottom = spacing;
                return;
            }

            int viewBottomSpace = spacing;
            // The item's span index, 0 or 1.
            int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

            if (parent.getAdapter() != null && parent.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter) parent.getAdapter()).getData() != null && ((BaseQuickAdapter) parent.getAdapter()).getData().size() > 0) {
                int itemCount = ((BaseQuickAdapter) parent.getAdapter()).getData().size();
                // With the header at position 0, adapter position p is data index p-1, so this
                // counts the data items from this cell to the end, inclusive.
                int rowSpaceLeft = itemCount - itemPosition + 1;

                // The left column gets the full outer margin and half the gap, the right column
                // the reverse, so the two halves add up to one spacing between columns.
                if (spanIndex == 0) {
                    outRect.left = spacing;//左
                    outRect.right = spacing / 2;//中
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;//右
                }

                // Size of the last row. With 5 items it is 1, so only position 5 has rowSpaceLeft
                // 1 and gets the extra space; with 4 items it is 2, so positions 3 and 4
                // (rowSpaceLeft 2 and 1) both do.
                int validPosition = itemCount % 2 == 0 ? 2 : itemCount % 2;

                if (rowSpaceLeft <= validPosition) {
                    viewBottomSpace = lastRowSpace + spacing;
                }

                // When the adapter has no data, this branch is skipped and cells other than the
                // header keep zero offsets.
                outRect.bottom = viewBottomSpace;
            }
        }
    }
}
