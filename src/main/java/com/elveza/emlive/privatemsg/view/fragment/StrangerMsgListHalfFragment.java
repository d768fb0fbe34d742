/*
 * Shows the stranger direct-message sessions in half mode, with a back button on the left and a
 * mark-all-read button on the right. Sessions load through MessageListPresenterImpl with showAll
 * always false, on each onResume and whenever a DirectMessageEvent of type 100 or 103 arrives.
 * Results come back in onSessionsLoaded, which fills the adapter on the UI thread and switches
 * between the list and an empty placeholder. onCreateView creates the presenter and the EventBus
 * registration, and onDestroy releases them. Deleting a row removes the session by the other
 * user's uid.
 */
package com.elveza.emlive.privatemsg.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.privatemsg.presenter.MessageListPresenter;
import com.elveza.emlive.privatemsg.presenter.impl.MessageListPresenterImpl;
import com.elveza.emlive.privatemsg.view.MessageListView;
import com.elveza.emlive.privatemsg.view.adapter.DMSessionAdapter;
import com.elveza.emlive.privatemsg.view.activity.DirectMessageHalfActivity;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.DMSession;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StrangerMsgListHalfFragment extends BaseFragment implements MessageListView
{
    private DMSessionAdapter adapter;
    private MessageListPresenter presenter;

    private RecyclerView recyclerView;

    private TextView leftMenu;
    private TextView rightMenu;

    private View emptyLayout;
    private TextView emptyText;
    private ImageView emptyImage;

    public StrangerMsgListHalfFragment()
    {
        super();
    }

    public static StrangerMsgListHalfFragment newInstance()
    {
        Bundle args = new Bundle();
        StrangerMsgListHalfFragment fragment = new StrangerMsgListHalfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_stranger_messagelist_half, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.stranger_msgs_list_view);
        initEmptyView(view);

        leftMenu = (TextView)view.findViewById(R.id.iv_left_menu);
        rightMenu = (TextView)view.findViewById(R.id.iv_right_menu);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new DMSessionAdapter(getActivity());
        // Both modes are fixed here, whereas MessageListFragment takes half mode from its
        // arguments.
        adapter.setHalfMode(true);
        adapter.setStrangerMode(true);
        adapter.setOnItemClickListener(new DMSessionAdapter.ItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position, int userId)
            {
                // action 1 removes the session from the list
                if (userId == 1)
                {
                    // Read before removeItem, since removing shifts later rows and position would
                    // then name a different session.
                    DMSession session = adapter.getData().get(position);
                    // Stranger sessions are removed by the uid of the session's toUser rather than
                    // by passing the session object.
                    DirectMessageManager.getInstance().removeSessionByUid(session.getToUser().getUid());
                    adapter.removeItem(position);
                    if (adapter.getData().size() == 0)
                    {
                        showEmptyView();
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        leftMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button does nothing unless the host is a DirectMessageHalfActivity, in which
                // case it triggers that activity's back handling.
                if(getActivity() instanceof DirectMessageHalfActivity)
                {
                    ((DirectMessageHalfActivity) getActivity()).onBackPressed();
                }
            }
        });
        rightMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Marking read runs on a new thread. markAllRead() then posts the redraw back to the UI
                // thread.
                EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
                    @Override
                    public void run()
                    {
                        markAllRead();
                    }
                });
            }
        });
        // onCreateView runs again whenever the view is rebuilt while the fragment lives, so any
        // presenter from an earlier view is destroyed before a new one replaces it.
        if (presenter != null)
        {
            presenter.destroy();
        }
        presenter = new MessageListPresenterImpl(this);

        // Registration sits in onCreateView, which can repeat, so it is skipped when already
        // registered; greenrobot EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume reloads with false, the same value used when events arrive.
        presenter.loadSessions(false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (presenter != null)
        {
            presenter.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DirectMessageEvent event)
    {
        switch (event.type)
        {
            // Types 100 and 103 reload the sessions; every other type is ignored.
            case 100:
            case 103:
                presenter.loadSessions(false);
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the worker thread started by the right button. Only the adapter refresh is posted
     * back to the UI thread, after the manager has marked the stranger sessions read.
     */
    private void markAllRead()
    {
        DirectMessageManager.getInstance().markStrangerSessionsRead();
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showEmptyView()
    {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.direct_msg_empty_hint);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.img_content_default);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void showList()
    {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void initEmptyView(View view)
    {
        emptyLayout = view.findViewById(R.id.emptyview_layout);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        emptyImage = (ImageView) view.findViewById(R.id.img_empty);
    }

    @Override
    public void onSessionsLoaded(final List<DMSession> sessions)
    {
        // Posted to the UI thread so the adapter and views are changed only there; getActivity()
        // is used without a null check, so this expects the fragment to be attached when the
        // result arrives.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                adapter.setData(sessions);
                adapter.notifyDataSetChanged();
                // A null list counts as empty and shows the placeholder; otherwise showList brings
                // the list back and hides the placeholder.
                if (sessions == null || sessions.size() == 0)
                {
                    showEmptyView();
                }
                else
                {
                    showList();
                }
            }
        });
    }

}
