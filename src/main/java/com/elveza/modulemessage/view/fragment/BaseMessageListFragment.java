/*
 * Base fragment for a list of message sessions; subclasses supply the layout and the presenter.
 * onCreate creates the presenter and registers with EventBus. onDestroy calls finishLoading and
 * unregisters. onCreateView inflates the layout, runs the initViews hook, binds the empty-state
 * views, and sets up the list with a SessionListAdapter shaped by the header and footer hooks,
 * then runs initExtraViews. onResume asks the presenter to refresh, and results return through
 * showSessions. A session menu click with id 1 hands the session to the presenter and removes it
 * from the list.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.sdk.directmessage.model.IMessageSession;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.DirectMessageView;
import com.elveza.modulemessage.view.MessageSessionView;
import com.elveza.modulemessage.view.adapter.SessionListAdapter;
import com.elveza.modulemessage.view.session.holder.SessionMenuClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMessageListFragment<P extends DirectMessageView> extends BaseFragment
        implements SessionMenuClickListener, MessageSessionView {

    private ImageView emptyImage;
    private TextView emptyText;
    private View emptyLayout;
    protected RecyclerView listView;
    protected SessionListAdapter adapter;

    protected P presenter;

    protected abstract int getLayoutId();

    protected abstract P createPresenter(MessageSessionView view);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.finishLoading();
        }
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for its layout params, but not attached to it.
        View root = inflater.inflate(getLayoutId(), container, false);
        initViews(root);
        bindEmptyViews(root);
        setupList(root);
        initExtraViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list reloads each time the fragment returns to the
        // foreground.
        refreshData();
    }

    protected void initViews(View root) {

    }

    protected void initExtraViews(View root) {

    }

    protected boolean isHeaderEnabled() {
        return false;
    }

    protected boolean isFooterEnabled() {
        return false;
    }

    protected void onAdapterBound() {

    }

    protected void refreshData() {
        presenter.refreshSessions();
    }

    @Override
    public void showSessions(List<IMessageSession> sessions) {
        // Results that arrive after the fragment has detached are dropped, so the views are not
        // touched.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        adapter.setSessions(sessions);
        adapter.notifyDataSetChanged();
        // A null list counts as empty. A non-empty list goes through showEmptyState, which shows
        // the list; an empty one goes through hideEmptyState, which shows the hint and image.
        final boolean empty = sessions == null || sessions.size() == 0;
        if (!empty) {
            showEmptyState();
        } else {
            hideEmptyState();
        }

    }

    @Override
    public void onMenuItemClick(View view, int position, int menuItemId) {
        // Raises the list above sibling views in its parent.
        listView.bringToFront();
        // Only menu item id 1 is handled; other ids are ignored.
        if (menuItemId == 1) {
            // The session is read before removal so the presenter receives the item at that
            // position.
            IMessageSession session = adapter.getSession(position);
            presenter.showSession(session);
            adapter.removeSession(position);
            // Switches to the empty hint when the last session is removed.
            if (adapter.getSessions().size() == 0) {
                hideEmptyState();
            }
            onAdapterBound();
        }
    }


    /**
     * Hides the list and shows the empty layout with the direct-message hint and placeholder
     * image.
     */
    protected void hideEmptyState() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.direct_msg_empty_hint);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.img_content_default);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the list and hides the empty layout, text and image.
     */
    protected void showEmptyState() {
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void bindEmptyViews(View root) {
        emptyLayout = root.findViewById(R.id.emptyview_layout);
        emptyText = (TextView) root.findViewById(R.id.tv_empty);
        emptyImage = (ImageView) root.findViewById(R.id.img_empty);
    }

    private void setupList(View root) {
        listView = (RecyclerView) root.findViewById(R.id.msgs_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = listView.getItemAnimator();
        // Change animations are turned off only when the animator is a SimpleItemAnimator.
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator sItemAnimator = (SimpleItemAnimator) itemAnimator;
            sItemAnimator.setSupportsChangeAnimations(false);
        }
        // The header and footer hooks are read once here, so changing their return values later
        // has no effect.
        adapter = new SessionListAdapter(getActivity(), isHeaderEnabled(), isFooterEnabled());
        adapter.setListener(this);
        listView.setAdapter(adapter);

    }
}
