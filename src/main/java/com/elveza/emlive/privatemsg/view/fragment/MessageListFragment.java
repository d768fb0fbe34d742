/*
 * Shows the direct-message sessions in a vertical RecyclerView backed by DMSessionAdapter, and
 * swaps to an empty placeholder when there are none. onCreate reads two flags from the arguments:
 * one decides which sessions the presenter loads, the other how the adapter lays out rows. The
 * presenter is asked to load on every onResume and again whenever an EventBus DirectMessageEvent
 * of type 100 arrives. It answers through onSessionsLoaded, which updates the adapter and views on
 * the UI thread. Deleting a row goes through DirectMessageManager, then the adapter, then the
 * placeholder once the list is empty.
 */
package com.elveza.emlive.privatemsg.view.fragment;

import android.app.Activity;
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
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.privatemsg.presenter.MessageListPresenter;
import com.elveza.emlive.privatemsg.presenter.impl.MessageListPresenterImpl;
import com.elveza.emlive.privatemsg.view.MessageListView;
import com.elveza.emlive.privatemsg.view.adapter.DMSessionAdapter;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.DMSession;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MessageListFragment extends BaseFragment implements MessageListView
{
    /**
     * Passed to every presenter.loadSessions call; stays false when the fragment has no arguments.
     */
    private boolean showAll;
    /**
     * Copied into the adapter in onCreateView, so it has to be read from the arguments first,
     * which onCreate does.
     */
    private boolean halfMode;

    private DMSessionAdapter adapter;
    private MessageListPresenter presenter;

    private RecyclerView recyclerView;

    private Listener listener;

    public interface Listener
    {
    }

    private View emptyLayout;
    private TextView emptyText;
    private ImageView emptyImage;


    public MessageListFragment()
    {
        super();
    }

    /**
     * The flags travel in the arguments bundle under "isAll" and "isHalf" so they survive the
     * system recreating the fragment through the no-argument constructor.
     */
    public static MessageListFragment newInstance(boolean showAll, boolean half)
    {
        Bundle args = new Bundle();
        args.putBoolean("isAll", showAll);
        args.putBoolean("isHalf", half);
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            this.showAll = bundle.getBoolean("isAll");
            this.halfMode = bundle.getBoolean("isHalf");
        }

        // The presenter gets this fragment as its MessageListView and reports back through
        // onSessionsLoaded; onDestroy releases it.
        presenter = new MessageListPresenterImpl(this);

        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // DirectMessageEvents for the fragment's whole life, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dm_msgs, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.msgs_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new DMSessionAdapter(getActivity());
        adapter.setHalfMode(halfMode);

        adapter.setOnItemClickListener(new DMSessionAdapter.ItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position, int userId)
            {
                // action 1 removes the session from the list
                if (userId == 1)
                {
                    // The session is read before removeItem, because removing shifts later rows
                    // and position would then point at a different session.
                    DMSession session = adapter.getData().get(position);
                    DirectMessageManager.getInstance().deleteSession(session);
                    adapter.removeItem(position);
                    // When the last row is deleted, the placeholder replaces the now-empty list
                    // without waiting for a reload.
                    if(adapter.getData().size() == 0)
                    {
                        showEmptyView();
                    }
                    EventTracker.getInstance().trackEvent("xx.sc");
                }
            }
        });

        initEmptyView(view);

        recyclerView.setAdapter(adapter);

        sessionData.setSessionOrder("page.xx");

        return view;
    }

    private void initEmptyView(View view)
    {
        emptyLayout = view.findViewById(R.id.emptyview_layout);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        emptyImage = (ImageView) view.findViewById(R.id.img_empty);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on each return to the foreground, so the first load of the list also happens
        // here rather than in onCreateView.
        presenter.loadSessions(showAll);
    }

    /**
     * EventBus delivers this on the main thread because of its onEventMainThread naming rule; only
     * type 100 triggers a reload and every other type is ignored.
     */
    public void onEventMainThread(DirectMessageEvent event)
    {
        switch (event.type)
        {
            case 100:
                presenter.loadSessions(showAll);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSessionsLoaded(final List<DMSession> sessions)
    {
        final Activity activity = getActivity();
        // A result that arrives after the fragment is detached is dropped, since getActivity()
        // would then be null.
        if (activity != null && isAdded())
        {
            // runOnUiThread keeps adapter and view changes on the UI thread whatever thread the
            // presenter calls from; if already on that thread, the runnable runs at once.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    adapter.setData(sessions);
                    adapter.notifyDataSetChanged();
                    // A null list is handed to the adapter as is and treated like an empty one:
                    // the placeholder is shown and the list hidden.
                    if (sessions == null || sessions.size() == 0)
                    {
                        showEmptyView();
                    }
                    else
                    {
                        hideEmptyView();
                    }
                }
            });
        }
    }

    /**
     * Hides the list and shows the placeholder text and image; hideEmptyView reverses exactly
     * these visibility changes.
     */
    private void showEmptyView()
    {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.direct_msg_empty_hint);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.img_content_default);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView()
    {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }
}
