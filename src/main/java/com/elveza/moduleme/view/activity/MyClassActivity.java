/*
 * Lists the user's lessons in a paged RecyclerView with pull-to-refresh and load-more. onCreate
 * creates LessonListPresenter2 and calls onRefresh right away. The presenter answers through
 * showLessons, showMessage or hideLoading. Each of these stops the spinner and hands list, failure
 * or empty state to LoadMoreEmptyHelper. Load-more requests are delayed by 200 ms on a WeakHandler
 * before the presenter is asked for the next page.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.LessonListPresenter2;
import com.elveza.moduleme.view.LessonListView;
import com.elveza.moduleme.view.adapter.ClassTabAdapter2;

import java.util.ArrayList;
import java.util.List;

public class MyClassActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LessonListView {

    private SwipeRefreshLayout refreshLayout;
    public LessonListPresenter2 lessonPresenter;
    private RecyclerView recyclerView;
    private ClassTabAdapter2 lessonAdapter;
    /**
     * Runs the delayed load-more callback.
     */
    private WeakHandler delayRunner = new WeakHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);

        lessonPresenter = new LessonListPresenter2(this);

        // refreshLayout must already be assigned here, because onRefresh dereferences it whenever
        // the presenter reports isActive.
        onRefresh();
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.my_class);
    }

    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(this));

        lessonAdapter = new ClassTabAdapter2(new ArrayList<>());
        // The empty view's refresh action calls loadLessons directly. This skips onRefresh's
        // isActive check and its spinner.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(lessonAdapter, this, recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                lessonPresenter.loadLessons();
            }
        });
        lessonAdapter.setOnLoadMoreListener(this);
        // Load-more fires when the list is within 5 items of its end. The footer receives the same
        // 5.
        lessonAdapter.setAutoLoadMoreSize(5);
        lessonAdapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(lessonAdapter, 5));
        recyclerView.setAdapter(lessonAdapter);
    }

    @Override
    public void showLessons(boolean isCache, List<Lesson> lessons, String empty) {
        refreshLayout.setRefreshing(false);
        LogUtil.d("@cly: cache" + isCache + " size = " + lessons.size());
        // 20 is the page size given to the helper, together with the cache flag and
        // presenter.isPlaying(), to decide how the new items are merged and whether more pages
        // follow.
        LoadMoreEmptyHelper.setListData(isCache, lessonPresenter.isPlaying(), lessons, 20, lessonAdapter, empty, R.drawable.img_content_default, false, null, null);
    }

    @Override
    public void showMessage(String msg) {
        refreshLayout.setRefreshing(false);

        LoadMoreEmptyHelper.showFailOrEmpty(lessonAdapter, lessonPresenter.isPlaying(), msg, R.drawable.img_video_default);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);

        LoadMoreEmptyHelper.showFailOrEmptyWithContext(lessonAdapter, MyClassActivity.this, lessonPresenter.isPlaying(), null);
    }

    @Override
    public void onRefresh() {
        // No request starts until the presenter exists and isActive returns true, so early or
        // repeated pulls may do nothing.
        if (lessonPresenter != null && lessonPresenter.isActive()) {
            refreshLayout.setRefreshing(true);

            lessonPresenter.loadLessons();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        delayRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When isBusy returns true the next page is requested. Otherwise the adapter's
                // load-more footer is closed without any request.
                if (lessonPresenter.isBusy()) {
                    lessonPresenter.loadMoreLessons();
                } else {
                    lessonAdapter.loadMoreComplete();
                }
            }
        }, 200L);
    }

}
