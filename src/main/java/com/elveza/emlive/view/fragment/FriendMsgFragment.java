/*
 * Reuses the session list screen from StrangerMsgFragment to show direct-message sessions with
 * friends. After the parent builds the view, the adapter is switched into friend mode.
 * loadSessions is overridden to fetch friend sessions on a background thread and then refresh the
 * adapter. It also switches between the empty state and the list, and reports the unread change.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMSession;
import com.elveza.emlive.view.contract.FriendMsgView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.List;
import java.util.concurrent.Callable;

public class FriendMsgFragment extends StrangerMsgFragment implements FriendMsgView {

    public FriendMsgFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent sets up adapter here, so setFriendMode can only be called after this returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //用于区分陌生人和好友
        adapter.setFriendMode(true);
        return view;
    }

    @Override
    public void loadSessions() {
        // Runs the Callable on a new IMMEDIATE-priority thread; the Handler.Callback then reads
        // msg.obj as the session list, so the list is expected to arrive there.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Callable<List<DMSession>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<DMSession> call() throws Exception {
                // An unqualified call inside the anonymous class resolves to its own loadSessions
                // below, not to the fragment's override, so there is no recursion.
                return loadSessions();
            }

            public List<DMSession> loadSessions() throws Exception {
                return DirectMessageManager.getInstance().getFriendSessions();
            }
        }, new Handler.Callback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean handleMessage(Message msg) {
                // Unchecked cast; a null list is tolerated and handled below.
                List<DMSession> sessionList = (List<DMSession>) msg.obj;
                adapter.setSessions(sessionList);
                adapter.notifyDataSetChanged();
                // A null or empty result shows the empty state instead of the list.
                if (sessionList == null || sessionList.size() == 0) {
                    showEmptyState();
                } else {
                    showList();
                }
                notifyUnreadChanged();
                // Returning true marks the message as handled.
                return true;
            }
        });

    }

}
