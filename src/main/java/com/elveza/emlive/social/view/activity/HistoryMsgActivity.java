/*
 * Shows the history messages in a swipe-to-refresh RecyclerView and loads them in pages of 30
 * through a HistoryMsgPresenter, which answers through the HistoryMsgView callbacks. Each first
 * page saves its newest message id to preferences under a key for the current account. On each
 * load, the id read when the activity starts is matched against the list: the message just above
 * it is flagged as new and the rows shown are cut at that point. Load results and errors go to
 * AdapterHelper. Clicking an item clears the flag and refills the list.
 */
package com.elveza.emlive.social.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.d.AdapterHelper;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.social.model.HistoryMessage;
import com.elveza.emlive.social.b.a.HistoryMsgPresenter;
import com.elveza.emlive.social.view.HistoryMsgView;
import com.elveza.emlive.social.view.a.HistoryMsgAdapter;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息界面
 *
 */
public class HistoryMsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, HistoryMsgAdapter.OnItemClickListener,
        HistoryMsgView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView messageList;
    private HistoryMsgAdapter adapter;
    private HistoryMsgPresenter presenter;
    /**
     * Last-read id, read from preferences once in onCreate. saveLastReadId writes preferences but
     * not this field, so updateData keeps matching the id from before this visit until markAsRead
     * sets the field to null.
     */
    private String lastReadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_message);

        presenter = new HistoryMsgPresenter(this);
        lastReadId = getLastReadId();

        // The first load is posted 200 ms after onCreate instead of running inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check means an activity destroyed before onCreate assigned the presenter skips
        // the release.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.social_history_msg);
    }

    @Override
    public void onRefresh() {
        // Skipping a refresh while the presenter reports a load in progress keeps a swipe and the
        // delayed startup refresh from starting two overlapping loads.
        if (presenter == null || presenter.isLoading()) {
            return;
        }

        refreshLayout.setRefreshing(true);

        // The same page size of 30 goes to loadMore and to AdapterHelper.fillList; change them
        // together.
        presenter.loadData(30);
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits the load_more_delay resource, then asks the presenter for the next page of 30.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(30);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void initView() {
        messageList = (RecyclerView) findViewById(R.id.history_msgs_list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        setupAdapter();
    }

    /**
     * Starts the adapter with an empty list and registers this activity for load-more and item
     * clicks before attaching it and binding refresh.
     */
    private void setupAdapter() {
        adapter = new HistoryMsgAdapter(this, R.layout.item_history_msg, new ArrayList<HistoryMessage>());
        adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
        adapter.a(new DefaultLoadMoreView());
        adapter.setOnItemClickListener((HistoryMsgAdapter.OnItemClickListener) this);
        messageList.setAdapter(adapter);

        setupRefresh();
    }

    private void setupRefresh() {
        AdapterHelper.bindRefresh(adapter, this, messageList, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    @Override
    public void onMessagesLoaded(List<HistoryMessage> historyMessageList, String message) {
        // Order matters: updateData sees the full page and sets the new-message position, and
        // limitList reads that position.
        updateData(presenter.isFirstPage(), historyMessageList);

        refreshLayout.setRefreshing(false);

        historyMessageList = limitList(historyMessageList);

        // The last argument tells fillList whether a new-message cut is active.
        AdapterHelper.fillList(presenter.isFirstPage(),
                historyMessageList,
                30,
                adapter,
                message,
                R.drawable.img_video_default,
                false,
                null,
                null, null, false, adapter.getNewMessagePosition() > 0
        );
    }

    /**
     * Example: if updateData found the last-read id at index 4, the position is 4 and only items 0
     * to 3 are passed on. A null list is returned unchanged, and position -1 or 0 keeps the whole
     * list.
     */
    private List<HistoryMessage> limitList(List<HistoryMessage> historyMessageList) {
        if (historyMessageList == null) {
            historyMessageList = null;
        } else if (adapter.getNewMessagePosition() > 0) {
            historyMessageList = historyMessageList.subList(0, adapter.getNewMessagePosition());
        }

        return historyMessageList;
    }

    /**
     * The adapter always gets the full list first. Example: lastReadId "m7" and ids [m9, m8, m7,
     * m6] give a match at i=2, so m8 is flagged new and the position becomes 2. A match at index 0
     * flags nothing and leaves the position at -1.
     */
    private void updateData(boolean isfirstPage, List<HistoryMessage> list) {
        adapter.onDataLoaded(isfirstPage, list);

        // A first page clears any earlier marker and records its newest id before the search
        // below.
        if (isfirstPage) {
            saveLastReadId(list);

            adapter.setNewMessagePosition(-1);
        }

        // Searches only when no marker is set, the list has items and a last-read id exists; the
        // first match ends the method.
        if (adapter.getNewMessagePosition() == -1
                && list != null
                && list.size() != 0
                && !TextUtils.isEmpty(lastReadId)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (lastReadId.equals(list.get(i).getId()) && i > 0) {
                    list.get(i - 1).setNewMessage(true);
                    adapter.setNewMessagePosition(i);

                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Null or empty lists leave the stored value alone. An empty id on the first item is stored as
     * null.
     */
    private void saveLastReadId(List<HistoryMessage> viewModelList) {
        if (viewModelList == null || viewModelList.size() == 0) {
            return;
        }

        HistoryMessage historyMessage = viewModelList.get(0);

        putLastReadId(TextUtils.isEmpty(historyMessage.getId()) ? null : historyMessage.getId());
    }

    /**
     * Stops the spinner and shows the failure text through AdapterHelper, which also gets the
     * first-page state.
     */
    @Override
    public void onLoadFailed(String message) {
        refreshLayout.setRefreshing(false);

        AdapterHelper.showMessage(adapter, presenter.isFirstPage(), message, R.drawable.img_content_default);
    }

    @Override
    public void onNetworkError() {
        refreshLayout.setRefreshing(false);

        // Same handling as a load failure but with the network-error text and image, and any
        // visible toast is dismissed.
        AdapterHelper.showMessage(adapter, presenter.isFirstPage(), getString(R.string.network_error), R.drawable.img_signal_default);

        ToastUtil.dismiss();
    }

    private String getLastReadId() {
        // Appending the current account uid gives each account its own last-read id; the value is
        // null when none is stored.
        return PreferenceUtil.getString("history_msg_read_id" + AccountManager.getCurrentAccount().getUid(), null);
    }

    private void putLastReadId(String lastReadId) {
        PreferenceUtil.putString("history_msg_read_id" + AccountManager.getCurrentAccount().getUid(), lastReadId);
    }

    @Override
    public void onItemClick(int position) {
        // Clicks whose position is not below adapter.p().size() are ignored.
        if (position < adapter.p().size()) {
            markAsRead(position);

            AdapterHelper.fillList(true,
                    adapter.p(),
                    30,
                    adapter,
                    "",
                    R.drawable.img_video_default,
                    false,
                    null,
                    null,
                    null
            );
        }
    }

    private void markAsRead(int position) {
        // Clearing the field makes the lastReadId check in updateData fail, so later loads place
        // no new marker.
        lastReadId = null;

        ((HistoryMessage)adapter.p().get(position)).setNewMessage(false);
        adapter.setNewMessagePosition(-1);
    }
}
