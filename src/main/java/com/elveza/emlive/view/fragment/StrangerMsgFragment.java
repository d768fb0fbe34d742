/*
 * Shows the user's direct-message sessions with non-friends and reloads them each time the
 * fragment resumes. A background thread gets the sessions from DirectMessageManager and passes
 * them, as msg.obj, to a Handler callback. That callback fills the DirectSessionAdapter and
 * switches between the list and the empty view. Long-pressing a row opens a dialog, and its first
 * entry deletes that session from both the manager and the adapter. An optional DirectMsgView
 * listener, which must be set through setDirectMsgView before onCreateView, marks the adapter as
 * embedded and is told when unread state changes; without it, a hosting DirectMessageActivity has
 * its dialog dismissed instead.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.SessionPresenter;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMSession;
import com.elveza.emlive.view.activity.DirectMessageActivity;
import com.elveza.emlive.view.adapter.DirectSessionAdapter;
import com.elveza.emlive.view.contract.DirectMsgView;
import com.elveza.emlive.view.contract.FriendMsgView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StrangerMsgFragment extends Fragment implements FriendMsgView {
    protected RecyclerView recyclerView;
    protected DirectSessionAdapter   adapter;

    protected TextView     emptyText;
    protected ImageView    emptyImage;
    protected View         emptyView;

    protected SessionPresenter     presenter;
    /**
     * Null when the fragment stands alone; every use of it goes through hasListener().
     */
    private DirectMsgView listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here with this fragment as its view and released in onDestroy, so
        // it lives for the whole fragment lifecycle.
        presenter = new SessionPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means LayoutInflater ignores the layout_* attributes of the
        // XML root.
        View view = inflater.inflate(R.layout.fragment_friend_msgs, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.friend_msgs_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setHasFixedSize(true);
        adapter = new DirectSessionAdapter(getActivity());
        adapter.setFriend(false);
        // The embedded flag is read only once, here, so a listener set after the view exists does
        // not change it.
        adapter.setEmbedded(hasListener());
        adapter.setOnItemLongClickListener(new DirectSessionAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                new MaterialDialog.Builder(StrangerMsgFragment.this.getActivity())
                        .items(R.array.dialog_items)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Only the first entry of dialog_items does anything; any other
                                // choice just closes the dialog.
                                if (which == 0) {
                                    DMSession session = adapter.getSessions().get(position);
                                    // The session is deleted in the manager by the other user's
                                    // uid before the row is removed locally, so the stored data
                                    // and the screen stay in step.
                                    DirectMessageManager.getInstance().deleteSession(session.getToUser().getUid());
                                    adapter.removeSession(position);
                                    // Called after the removal, so the listener or host sees the
                                    // list without the deleted session.
                                    notifyUnreadChanged();

                                    // Deleting the last remaining session switches straight to the
                                    // empty view, without a reload.
                                    if (adapter.getSessions().size() == 0) {
                                        showEmptyState();
                                    }
                                }
                            }
                        })
                        .show();

            }
        });
        // The empty-state views must be found before onResume runs loadSessions, whose callback
        // shows or hides them.
        initViews(view);
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.emptyview_layout);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        emptyImage = (ImageView) view.findViewById(R.id.img_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, for example coming back from a conversation, starts a fresh query.
        loadSessions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    protected void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.direct_msg_empty_hint);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.img_content_default);

        emptyImage.setVisibility(View.VISIBLE);
    }

    protected void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    @Override
    public void loadSessions() {
        // The Callable runs on an IMMEDIATE-priority thread, and its return value reaches
        // handleMessage as msg.obj, where the views are updated.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE)
                .start(new Callable<List<DMSession>>() {
                    @Override
                    public List<DMSession> call() throws Exception {
                        return querySessions();
                    }

                    private List<DMSession> querySessions() throws Exception {
                        return DirectMessageManager.getInstance().getSessions();
                    }
                }, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The result may be null; the adapter still receives it, and the check
                        // below treats null like an empty list.
                        List<DMSession> result = (List<DMSession>) msg.obj;

                        adapter.setSessions(result);
                        adapter.notifyDataSetChanged();
                        // For example, zero sessions show the empty hint and image, while three
                        // sessions show the list.
                        if (result == null || result.size() == 0) {
                            showEmptyState();
                        } else {
                            showList();
                        }
                        // Runs after every load, including an empty one, so the listener or host
                        // always hears that loading finished.
                        notifyUnreadChanged();
                        return true;
                    }
                });

    }

    public void markAllRead() {
        markSessionsAsRead();
    }

    /**
     * Sets the read flag on each session's other user and hands the same session objects back to
     * the adapter in a new list. Nothing is written to DirectMessageManager here, so only the
     * in-memory sessions change.
     */
    private void markSessionsAsRead() {
        List<DMSession> unRead = new ArrayList<>();
        for (DMSession session : adapter.getSessions()) {
            session.getToUser().setReaded(true);
            unRead.add(session);
        }
        adapter.setSessions(unRead);
        adapter.notifyDataSetChanged();
    }

    /**
     * With a listener, only the listener is told. Otherwise, only a DirectMessageActivity host is
     * acted on, by dismissing its dialog; any other host is left alone.
     */
    protected void notifyUnreadChanged() {
        if (hasListener()) {
            listener.onUnreadChanged();
        } else {
            if (getActivity() instanceof DirectMessageActivity) {
                ((DirectMessageActivity) getActivity()).dismissDialog();
            }
        }
    }

    private boolean hasListener() {
        return getDirectMsgView() != null;
    }

    public DirectMsgView getDirectMsgView() {
        return listener;
    }

    public void setDirectMsgView(DirectMsgView listener) {
        this.listener = listener;
    }
}
