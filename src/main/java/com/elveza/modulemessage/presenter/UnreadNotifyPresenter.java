package com.elveza.modulemessage.presenter;

import com.elveza.emlive.sdk.notifymessage.db.NotifyMessageDao;
import com.elveza.modulemessage.presenter2.RefreshView;
import com.elveza.modulemessage.view.UnreadNotifyView;

import java.lang.ref.WeakReference;

/**
 * Counts the unread notifications of each type (fan, comment, gift, common) and hands them to the
 * view.
 */
public class UnreadNotifyPresenter implements RefreshView {

    private WeakReference<UnreadNotifyView> viewRef;

    public UnreadNotifyPresenter(UnreadNotifyView view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void onRefresh() {
        UnreadNotifyView view = viewRef.get();
        if (view != null) {
            view.showUnreadNotifications(NotifyMessageDao.countUnreadByType());
        }
    }
}
