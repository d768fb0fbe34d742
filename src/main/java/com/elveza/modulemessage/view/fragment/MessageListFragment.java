/*
 * Shows the message session list with a header of four notification entries: fans, comments, gifts
 * and general notifications. Sessions come from the SessionListPresenter made in createPresenter.
 * Unread counts come from the UnreadNotifyPresenter made in onCreate, and both are refreshed
 * together in refreshData. initExtraViews builds the header, maps each entry by notify type, and
 * asks subclasses through initNotifyClickListener for one shared click listener before attaching
 * it. The @Subscribe handlers run on the main thread and trigger refreshes for selected event
 * codes.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.groupmessage.GroupMessageEvent;
import com.elveza.emlive.sdk.notifymessage.NotifyMessageRequest;
import com.elveza.emlive.sdk.notifymessage.model.UnreadNotifyMsg;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.DirectMessageView;
import com.elveza.modulemessage.presenter2.RefreshView;
import com.elveza.modulemessage.presenter.SessionListPresenter;
import com.elveza.modulemessage.presenter.UnreadNotifyPresenter;
import com.elveza.modulemessage.view.MessageSessionView;
import com.elveza.modulemessage.view.UnreadNotifyView;
import com.elveza.modulemessage.widget.NotificationView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragment extends BaseMessageListFragment<DirectMessageView>
        implements UnreadNotifyView {

    protected View notifyPartView;
    protected NotificationView fanView;
    protected NotificationView commentView;
    protected NotificationView giftView;
    protected NotificationView notifyView;
    /**
     * refreshData and onNotifyMessageEvent call this, so it must be created before either runs.
     */
    protected RefreshView unreadNotifyPresenter;
    protected View.OnClickListener notifyClickListener;
    /**
     * Maps a notify type to its header view. Types without an entry are skipped by
     * showUnreadNotifications.
     */
    protected SparseArray<NotificationView> notifyViews = new SparseArray<>();

    @Override
    protected DirectMessageView createPresenter(MessageSessionView sessionView) {
        return new SessionListPresenter(sessionView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dm_msgs;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.unreadNotifyPresenter = new UnreadNotifyPresenter(this);
    }

    @Override
    protected void initViews(View view) {
        // Does not call super.initViews; it only sets the session order key for this list.
        this.sessionData.setSessionOrder("page.xx");
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Unread counts are reloaded every time the sessions are.
        this.unreadNotifyPresenter.onRefresh();
    }

    @Override
    protected void initExtraViews(View view) {
        // Inflated with no parent because it is handed to the adapter as the header view.
        this.notifyPartView = getLayoutInflater().inflate(R.layout.partial_notify_view, null);
        this.fanView = (NotificationView) this.notifyPartView.findViewById(R.id.fan_view);
        this.commentView = (NotificationView) this.notifyPartView
                .findViewById(R.id.comment_view);
        this.giftView = (NotificationView) this.notifyPartView
                .findViewById(R.id.gift_view);
        this.notifyView = (NotificationView) this.notifyPartView
                .findViewById(R.id.notify_view);
        // Keyed by the notify type of UnreadNotifyMsg
        this.notifyViews.put(0, this.fanView);
        this.notifyViews.put(1, this.commentView);
        this.notifyViews.put(2, this.giftView);
        this.notifyViews.put(3, this.notifyView);

        // Must run before the four setOnClickListener calls. The base version leaves the listener
        // null, so in this class the taps have no action.
        this.initNotifyClickListener();
        this.fanView.setOnClickListener(this.notifyClickListener);
        this.commentView.setOnClickListener(this.notifyClickListener);
        this.giftView.setOnClickListener(this.notifyClickListener);
        this.notifyView.setOnClickListener(this.notifyClickListener);
        this.adapter.setHeaderView(this.notifyPartView);
    }

    @Override
    protected void onAdapterBound() {
        super.onAdapterBound();
        StatisticsManager.getInstance().putButtonData("xx.sc");
    }

    /**
     * Empty override: nothing is shown when the list is empty.
     */
    @Override
    protected void showEmptyState() {
    }

    /**
     * Empty override, paired with showEmptyState.
     */
    @Override
    protected void hideEmptyState() {
    }

    protected void initNotifyClickListener() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectMessageEvent(DirectMessageEvent event) {
        // Only type 100 reloads sessions and counts; every other type is ignored.
        switch (event.type) {
            case 100:
                this.refreshData();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupLocaleEvent(GroupMessageEvent event) {
        // Only code 3 triggers a refresh.
        switch (event.getCode()) {
            case 3:
                this.refreshData();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyMessageEvent(NotifyMessageRequest event) {
        // Type 0 reloads unread counts only. The type 1 event posted by clearUnread falls into
        // default, so clearing a badge does not start a refresh from here.
        switch (event.type) {
            case 0:
                this.unreadNotifyPresenter.onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void showUnreadNotifications(List<UnreadNotifyMsg> unreadMsgs) {
        // A message whose type has no mapped view is skipped, and entries with no message keep
        // their current badge.
        for (UnreadNotifyMsg msg : unreadMsgs) {
            NotificationView view = this.notifyViews.get(msg.getNotifyType());
            if (view != null) {
                this.updateUnreadCount(msg.getUnreadCount(), view);
            }
        }
    }

    protected void updateUnreadCount(int value, NotificationView view) {
        if (view == null) {
            return;
        }
        // A zero or negative count hides the badge. For example, 0 hides it and 5 shows 5.
        if (value <= 0) {
            view.hideUnreadCount();
        } else {
            view.setUnreadCount(value);
        }
    }

    /**
     * Hides the badge right away, then posts NotifyMessageRequest(1) on the default EventBus for
     * other subscribers.
     */
    protected void clearUnread(NotificationView view) {
        if (view == null) {
            return;
        }
        view.hideUnreadCount();

        NotifyMessageRequest event = new NotifyMessageRequest(1);
        EventBus.getDefault().post(event);
    }
}
