/*
 * Loads notification messages of one kind from the local notification store in pages of 50 and
 * shows them in a NotifyView; subclasses pick the query and type code through loadLatest,
 * loadBefore and getType. play starts from the newest messages and onPlayComplete walks back in
 * time. Both store the time of the last message loaded in lastMessageTime, which the next
 * onPlayComplete uses as its cursor. Each load runs on a worker thread, and its list reaches the
 * view through a Handler callback as msg.obj. seekTo marks messages of the subclass's type as read
 * up to a given time.
 */
package com.elveza.modulemessage.presenter;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.notifymessage.db.NotifyMessageDao;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.MediaControlView;
import com.elveza.modulemessage.view.NotifyView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.List;
import java.util.concurrent.Callable;

public abstract class BaseNotifyPresenter extends PagedPresenter<NotifyView> implements MediaControlView {

    /**
     * Resolved once, when the class is first loaded, from the application context; all subclasses
     * pass this same hint to showNotifications.
     */
    protected static final String emptyHint = AppContext.getAppContext().getString(R.string.direct_msg_empty_hint);
    protected NotifyView view;
    /**
     * Paging cursor shared by both loads: written on the worker thread after each load and read by
     * the next onPlayComplete. It is left unchanged when a load returns null or an empty list, so
     * the next page repeats the same query.
     */
    protected long lastMessageTime;

    public BaseNotifyPresenter(NotifyView view) {
        super(view);
        this.view = view;
    }

    @Override
    protected Object getEventTarget() {
        return null;
    }

    @Override
    public void play() {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Callable<List<NotifyMessage>>() {
                    @Override
                    public List<NotifyMessage> call() throws Exception {
                        // Example: 50 messages whose last element has time 1000 set the cursor to
                        // 1000, so the next page asks for loadBefore(1000, 50).
                        List<NotifyMessage> messages = loadLatest(50);
                        if (messages != null && messages.size() > 0) {
                            lastMessageTime = messages.get(messages.size() - 1).getTime();
                        }
                        return messages;
                    }
                }, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Null once the view is gone; returning false then leaves the message
                        // unhandled and nothing is shown.
                        NotifyView view = BaseNotifyPresenter.this.getCachedData();
                        if (view == null) {
                            return false;
                        }

                        if (msg.obj != null) {
                            view.showNotifications((List<NotifyMessage>) msg.obj, emptyHint);
                        } else {
                            view.showNotifications(null, emptyHint);
                        }
                        // Runs after the view is updated, whether the result was a list or null.
                        setLoading();
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public void onPlayComplete() {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Callable<List<NotifyMessage>>() {
                    @Override
                    public List<NotifyMessage> call() throws Exception {
                        // If no earlier load has stored a cursor, lastMessageTime still holds its
                        // default of 0.
                        List<NotifyMessage> messages = loadBefore(lastMessageTime, 50);
                        if (messages != null && messages.size() > 0) {
                            lastMessageTime = messages.get(messages.size() - 1).getTime();
                        }
                        return messages;
                    }
                }, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        NotifyView view = BaseNotifyPresenter.this.getCachedData();
                        if (view == null) {
                            return false;
                        }

                        if (msg.obj != null) {
                            view.showNotifications((List<NotifyMessage>) msg.obj, emptyHint);
                        } else {
                            view.showNotifications(null, emptyHint);
                        }
                        setLoading();
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public void seekTo(long time) {
        // Runs on a worker thread with no result callback, so nothing tells the view when marking
        // has finished.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                NotifyMessageDao.markReadByType(getType(), time);
            }
        });
    }

    /**
     * Subclasses query from Long.MAX_VALUE, so the first page starts at the newest stored message.
     */
    protected abstract List<NotifyMessage> loadLatest(int count);

    /**
     * The base passes the time of the last message in the previous page.
     */
    protected abstract List<NotifyMessage> loadBefore(long time, int count);

    /**
     * Type code handed to NotifyMessageDao.markReadByType in seekTo.
     */
    protected abstract int getType();

}
