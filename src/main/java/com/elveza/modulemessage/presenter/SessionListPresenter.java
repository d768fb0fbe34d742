package com.elveza.modulemessage.presenter;

import com.elveza.emlive.sdk.directmessage.model.IMessageSession;
import com.elveza.emlive.sdk.groupmessage.session.GroupSessionManager;
import com.elveza.modulemessage.presenter2.DirectMessageView;
import com.elveza.modulemessage.view.MessageSessionView;

import java.lang.ref.WeakReference;

/**
 * Session list presenter that reads the stored sessions of every kind (direct, the stranger folder, groups) on
 * the calling thread.
 */
public class SessionListPresenter implements DirectMessageView {

    protected WeakReference<MessageSessionView> viewRef;

    public SessionListPresenter(MessageSessionView view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void refreshSessions() {
        MessageSessionView view = viewRef.get();
        if (view != null) {
            view.showSessions(GroupSessionManager.getAllSessions());
        }
    }

    /**
     * Called from the session menu's delete item before its row is removed: the session is
     * deleted from storage.
     */
    @Override
    public void showSession(IMessageSession session) {
        if (session != null) {
            session.delete();
        }
    }

    @Override
    public void finishLoading() {
        viewRef.clear();
    }
}
