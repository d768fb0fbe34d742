/*
 * Loads the session list off the calling thread and hands it to the view held in the inherited
 * viewRef. Both methods start a worker through EMThreadFactory with a Callable whose return value
 * reaches a Handler.Callback as msg.obj. A null list or a view that is already gone is ignored.
 */
package com.elveza.modulemessage.presenter;

import android.os.Handler;
import android.os.Message;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.IMessageSession;
import com.elveza.modulemessage.view.MessageSessionView;
import com.elveza.modulemessage.presenter2.DirectSendView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.List;
import java.util.concurrent.Callable;

public class SessionListPresenter2 extends SessionListPresenter implements DirectSendView {

    public SessionListPresenter2(MessageSessionView view) {
        super(view);
    }

    /**
     * Runs at NORMAL priority and only reads the sessions.
     */
    @Override
    public void refreshSessions() {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(
                new Callable<List<IMessageSession>>() {
                    @Override
                    public List<IMessageSession> call() throws Exception {
                        return ApiLocator.getDirectMessageApi().getSessions();
                    }
                }, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        MessageSessionView view = viewRef.get();
                        if (view != null && msg.obj != null) {
                            view.showSessions((List<IMessageSession>)msg.obj);
                        }

                        // Returning true tells the Handler that the message was handled.
                        return true;
                    }
                });
    }

    /**
     * Runs at IMMEDIATE priority; pending messages are sent first, so the sessions are read only
     * after that call returns.
     */
    @Override
    public void sendPending() {
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(
                new Callable<List<IMessageSession>>() {
                    @Override
                    public List<IMessageSession> call() throws Exception {
                        ApiLocator.getDirectMessageApi().sendPendingMessages();
                        return ApiLocator.getDirectMessageApi().getSessions();
                    }
                }, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        MessageSessionView view = viewRef.get();
                        if (view != null && msg.obj != null) {
                            view.showSessions((List<IMessageSession>)msg.obj);
                        }

                        return true;
                    }
                });
    }
}
