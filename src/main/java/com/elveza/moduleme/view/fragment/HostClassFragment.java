/*
 * Lists a user's lessons in a paged RecyclerView with pull-to-refresh. The user id arrives through
 * the arguments bundle set by newInstance, and onCreateView starts the first load through
 * onRefresh. The presenter answers with showLessons, showError or showLoading, and each of these
 * stops the spinner and hands the data or state to LoadMoreEmptyHelper. Paging comes from the
 * adapter's load-more callback, which waits 200 ms before deciding whether to ask for the next
 * page.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.LessonListPresenter;
import com.elveza.moduleme.view.adapter.ClassTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class HostClassFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, LessonView {
    private String userId;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ClassTabAdapter adapter;
    public LessonListPresenter presenter;
    private WeakHandler loadMoreHandler = new WeakHandler();

    /**
     * Use this to create the fragment: onCreate reads "userId" from getArguments(), which is null
     * for an instance built without arguments.
     */
    public static HostClassFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        HostClassFragment fragment = new HostClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString("userId");
        presenter = new LessonListPresenter(this);
    }

    @Override
    public void onDestroy() {
        presenter.toggleFullScreen();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_host_class, container, false);
        // Order matters here: onRefresh uses refreshLayout and presenter, so it runs only after
        // the views and adapter are set.
        initViews(view);
        initRecyclerView();
        onRefresh();
        return view;
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_host_class);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        adapter = new ClassTabAdapter(new ArrayList<Lesson>());
        // The empty view is built with a refresh callback that does nothing.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
            }
        });
        adapter.setOnLoadMoreListener(this);
        // Load-more fires when five items from the end, and the footer is built with the same
        // count.
        adapter.setAutoLoadMoreSize(5);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 5));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showLessons(List<Lesson> data, String nextUrl) {
        refreshLayout.setRefreshing(false);
        // Stops the spinner first, then leaves the list update to LoadMoreEmptyHelper, passing the
        // page, the value 20, nextUrl and the default image.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), data, 20,
                adapter, nextUrl, R.drawable.img_video_default, true,
                LayoutInflater.from(getContext()), recyclerView, null);
    }

    @Override
    public void showError(String msg) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter,
                presenter.isPlaying(), msg, R.drawable.img_video_default);
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isPlaying(), null);
    }

    @Override
    public void onLoadMoreRequested() {
        // The request goes through a WeakHandler 200 ms later. When isBusy returns false, the
        // footer is marked complete and no request is sent.
        loadMoreHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter.isBusy()) {
                    presenter.loadMoreLessons(userId);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, 200L);
    }

    @Override
    public void onRefresh() {
        // Only an existing, active presenter starts a load. Otherwise the spinner is not shown and
        // nothing is requested.
        if (null != presenter && presenter.isActive()) {
            refreshLayout.setRefreshing(true);
            presenter.loadLessons(userId);
        }
    }
}
