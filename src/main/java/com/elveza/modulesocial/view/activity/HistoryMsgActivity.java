/*
 * Shows a paged list of history messages in a swipe-to-refresh RecyclerView and marks where the
 * messages not yet read begin. HistoryMsgPresenter loads pages of 30 and reports back through
 * showMessages, showError or showNetworkError. showMessages runs the result through updateList,
 * which stores or uses a last read id kept in preferences per user to place a new-message marker,
 * then hands the list, cut at that marker, to LoadMoreEmptyHelper. Tapping the new-message tip
 * clears the marker and shows every loaded message again. onRefresh relies on refreshLayout and
 * the adapter set up in initViews and initData.
 */
package com.elveza.modulesocial.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.social.model.HistoryMessage;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter2.HistoryMsgPresenter;
import com.elveza.modulesocial.view.HistoryMessageView;
import com.elveza.modulesocial.view.adapter.HistoryMessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryMsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, HistoryMessageAdapter.NewTipClickListener, HistoryMessageView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private HistoryMessageAdapter adapter;
    private HistoryMsgPresenter presenter;
    /**
     * Id of the message last recorded as read, loaded from preferences on creation and set to null
     * once the user taps the new-message tip.
     */
    private String lastReadId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_message);
        presenter = new HistoryMsgPresenter(this);
        lastReadId = readLastReadId();
        // The first load is posted 200 ms later instead of running inside onCreate, so it happens
        // on the main looper after creation has returned.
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
        if (presenter != null) {
            presenter.toggleFullScreen();
        }
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.social_history_msg);
    }

    @Override
    public void onRefresh() {
        // No request is made when the presenter is absent or its isFullScreen reports true, and
        // the spinner is then left untouched.
        if (presenter == null || presenter.isFullScreen()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        // The page size of 30 matches the 30 that showMessages passes to LoadMoreEmptyHelper.
        presenter.loadHistory(30);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested after the load_more_delay integer resource, in milliseconds,
        // has elapsed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMoreHistory(30);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }


    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.history_msgs_list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new HistoryMessageAdapter(this, R.layout.item_history_msg, new ArrayList<HistoryMessage>());
        adapter.setOnLoadMoreListener(this);
        adapter.setLoadMoreView(new FooterLoadMoreView());
        adapter.setNewTipListener(this);
        recyclerView.setAdapter(adapter);
        // Gives the empty view a refresh action that calls onRefresh, so a tap on the empty state
        // reloads from the start.
        bindLoader();
    }

    private void bindLoader() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, this, recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    @Override
    public void showMessages(List<HistoryMessage> messages, String errorStr) {
        // The same presenter.isPlaying() value goes to updateList as its isFullScreen flag and to
        // LoadMoreEmptyHelper, so both treat the result the same way.
        updateList(presenter.isPlaying(), messages);
        refreshLayout.setRefreshing(false);
        // The list handed over is cut at the marker by filterMessages, and the final argument is
        // true only while the marker sits past index 0.
        LoadMoreEmptyHelper.setListDataOrAppendEnd(presenter.isPlaying(),
                filterMessages(messages), 30,
                adapter, errorStr, R.drawable.img_video_default, false,
                null, null, null, false, adapter.getSelectedPosition() > 0);
    }

    // Only the messages before the "new message" marker are shown while it is set
    private List<HistoryMessage> filterMessages(List<HistoryMessage> messages) {
        // With the marker at 3 and ten messages, only indices 0 to 2 are kept; a marker of 0 or -1
        // keeps the whole list. subList needs the marker to be no greater than the list size.
        if (messages != null) {
            if (adapter.getSelectedPosition() > 0) {
                messages = messages.subList(0, adapter.getSelectedPosition());
            }
        } else {
            messages = null;
        }
        return messages;
    }

    private void updateList(boolean isFullScreen, List<HistoryMessage> messages) {
        // The adapter gets the new messages before the marker search below, which then works on
        // the same list object.
        adapter.updateMessages(isFullScreen, messages);
        // When the flag is true, the first message's id is saved as the last read id and the
        // marker is reset to -1, so the search below runs again on this list.
        if (isFullScreen) {
            saveReadIdFrom(messages);
            adapter.setSelectedPosition(-1);
        }
        // Mark the message just before the last read one as the first new message
        if (adapter.getSelectedPosition() == -1 && messages != null
                && messages.size() != 0 && !TextUtils.isEmpty(lastReadId)) {
            // With lastReadId equal to the id at index 4, message 3 gets the new-message flag and
            // the marker becomes 4, so filterMessages keeps indices 0 to 3. A match at index 0, or
            // no match, leaves the marker at -1.
            for (int i = 0; i < messages.size(); i++) {
                HistoryMessage msg = messages.get(i);
                if (lastReadId.equals(msg.getId()) && i > 0) {
                    messages.get(i - 1).setNewMessage(true);
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    private void saveReadIdFrom(List<HistoryMessage> messages) {
        if (messages != null && messages.size() != 0) {
            // The message at index 0 is the one whose id is stored as read.
            HistoryMessage latestMsg = messages.get(0);
            // An empty id is stored as null, so a later readLastReadId returns null and no marker
            // is placed.
            saveLastReadId(TextUtils.isEmpty(latestMsg.getId()) ? null : latestMsg.getId());
        }
    }

    @Override
    public void showError(String errorStr) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), errorStr, R.drawable.img_content_default);
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), getString(R.string.network_error), R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

    private String readLastReadId() {
        // The key is the fixed prefix followed by the user id, so each account has its own value;
        // null comes back when nothing was saved.
        String lastReadId = PrefUtil.getString("history_msg_read_id" + AccountManager.getUid(), null);
        return lastReadId;
    }

    private void saveLastReadId(String latestMsgId) {
        PrefUtil.putString("history_msg_read_id" + AccountManager.getAccount2().getUid(), latestMsgId);
    }

    @Override
    public void onNewTipClick(int position) {
        // Positions at or beyond the number of loaded messages are ignored.
        if (position < adapter.getMessages().size()) {
            markRead(position);
            // The full loaded list, no longer cut at the marker, is redisplayed with true as the
            // first argument and an empty error string.
            LoadMoreEmptyHelper.setListDataOrDefault(true,
                    adapter.getMessages(), 30,
                    adapter, "", R.drawable.img_video_default,
                    false, null, null, null);
        }
    }

    private void markRead(int position) {
        // Clearing lastReadId keeps updateList from placing the marker again on later loads, until
        // the activity is created anew and reads preferences again.
        lastReadId = null;
        adapter.getMessages().get(position).setNewMessage(false);
        adapter.setSelectedPosition(-1);
    }
}
