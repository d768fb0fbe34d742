/*
 * Hosts a pull-to-refresh, paged list of notify messages, and subclasses specialise it by
 * supplying a presenter, an adapter and storage for a last-read message id. onCreate builds the
 * presenter and reads the stored id. initViews wires the refresh layout and list, lets the
 * subclass build the adapter, then starts the first refresh 200 ms later. The presenter loads
 * pages and reports back through onDataLoaded, which stops the spinner, records the read position
 * and hands the list to the adapter. Pull-to-refresh and the adapter's load-more callback both
 * route into the presenter, and onDestroy releases it.
 */
package com.elveza.modulemessage.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.DelayHandler;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.NotifyPresenter;
import com.elveza.modulemessage.view.NotifyView;
import com.elveza.modulemessage.view.adapter.BaseNotifyAdapter;

import java.util.List;

/**
 * 消息中心基类
 */
public abstract class BaseNotifyActivity<P extends NotifyPresenter, A extends BaseNotifyAdapter> extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        NotifyView {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected A adapter;
    protected P presenter;
    /**
     * Loaded once in onCreate. saveReadId stores a newer id but does not change this field, so
     * later pages and refreshes on the same screen still compare against the id read at start.
     */
    protected long lastReadMsgId;
    private DelayHandler delayer = new DelayHandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nofity);
        presenter = createPresenter(this);
        lastReadMsgId = loadReadId();
        // Runs last, after presenter and lastReadMsgId are set, so overrides can use both.
        onPrepare();
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initViews() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // initAdapter must assign adapter and attach it to recyclerView before data arrives,
        // because updateReadState and showNotifies use adapter without a null check.
        initAdapter();
        // 延迟200毫秒后开始首次刷新
        delayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200L);
    }

    protected void onPrepare() {
    }

    protected abstract P createPresenter(NotifyView view);

    protected abstract void initAdapter();

    protected abstract long loadReadId();

    protected abstract void saveReadId(long readId);

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Skips while the presenter reports a load in progress, so the delayed first refresh and a
        // user pull do not start two requests.
        if (presenter != null && !presenter.isLoading()) {
            refreshLayout.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public void onDataLoaded(List<NotifyMessage> msgList, String error) {
        refreshLayout.setRefreshing(false);
        updateReadState(msgList);
        showNotifies(msgList, error);
    }

    @Override
    public void onLoadMoreRequested() {
        if (presenter != null) {
            presenter.loadMore();
        }
    }

    // 返回上次已读消息前面一条消息的id，找不到时返回0
    protected long findPreviousMsgId(List<NotifyMessage> msgList) {
        if (msgList != null && msgList.size() > 0) {
            int selective = -1;

            // Example: ids [9, 8, 7, 6] with lastReadMsgId 7 match at index 2, so selective is 1
            // and 8 is returned. A match at index 0, or no match, leaves selective below 0 and
            // gives 0. With duplicate ids, the first match wins.
            for (int i = 0; i < msgList.size(); i++) {
                if (lastReadMsgId == msgList.get(i).getMsgId()) {
                    selective = i - 1;
                    break;
                }
            }

            if (selective >= 0) {
                return msgList.get(selective).getMsgId();
            }
        }

        return 0;
    }

    protected void updateReadState(List<NotifyMessage> msgList) {
        if (presenter.isFirstPage() && msgList != null && msgList.size() != 0) {
            // Only the first page saves a read id, and it uses that page's first item.
            saveReadId(msgList.get(0).getMsgId());

            long previousMsgId = findPreviousMsgId(msgList);
            adapter.setDividerMsgId(previousMsgId);
        }
    }

    protected void showNotifies(List<NotifyMessage> msgList, String error) {
        if (presenter.isFirstPage() && msgList != null && msgList.size() > 0) {
            presenter.updateLatestTime(msgList.get(0).getTime());
        }

        // The 50 here is the same value the subclasses give the adapter's auto-load size and
        // footer.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isFirstPage(), msgList, 50, adapter, error, R.drawable.img_content_default,
                false, null, null, null);
    }
}
