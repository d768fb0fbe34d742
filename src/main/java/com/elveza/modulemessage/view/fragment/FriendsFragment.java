/*
 * Shows the friend list with sticky letter headers and an A–Z side bar that jumps to the first
 * friend under a letter. FriendListPresenter loads the data when its showLoading is called and
 * reports back through showFriends or showError. A load starts when the view is created, on
 * pull-to-refresh, on a tap on the empty-state image, and on a DirectMessageEvent of type 103. The
 * fragment listens on EventBus from onCreate until onDestroy, and passes each loaded friend count
 * to its ContactListFragment.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.FriendUser;
import com.elveza.live.ui.SideBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.decoration.StickyHeaderDecoration;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.LoadView;
import com.elveza.modulemessage.presenter.FriendListPresenter;
import com.elveza.modulemessage.view.FriendListView;
import com.elveza.modulemessage.view.adapter.FriendListAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 朋友列表
 */

public class FriendsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FriendListView {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private View emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private FriendListAdapter adapter;
    /**
     * Typed as LoadView: calling its showLoading starts a fetch, which is not the same as this
     * fragment's own showLoading callback.
     */
    private LoadView presenter;
    /**
     * Set only through newInstance and not saved in arguments, so it can be null; showFriends
     * checks for that.
     */
    private ContactListFragment contactListFragment;

    public static FriendsFragment newInstance(ContactListFragment contactListFragment) {
        FriendsFragment fragment = new FriendsFragment();
        fragment.setContactListFragment(contactListFragment);
        return fragment;
    }

    public void setContactListFragment(ContactListFragment contactListFragment) {
        this.contactListFragment = contactListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FriendListPresenter(this);
        // Matched by the unregister in onDestroy, so events arrive for the whole fragment
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_friends, null);

        swipeRefresh = contentView.findViewById(R.id.swipe_refresh_layout_list);
        swipeRefresh.setColorSchemeResources(R.color.haitun_blue);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = contentView.findViewById(R.id.recyclerView_friends);
        // Starts with null data; rows come later from setFriends.
        adapter = new FriendListAdapter(R.layout.item_friend, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // 吸顶功能
        final StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        // The decoration's cached headers are dropped on a full data change, so the sticky headers
        // match the new list. Item-range notifications do not reach this observer.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });

        sideBar = contentView.findViewById(R.id.contact_sidebar);
        /*设置右侧触摸监听*/
        String indexStr[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                "U", "V", "W", "X", "Y", "Z", "#"};
        // The index letters are set through a static SideBar method rather than on this sideBar
        // instance.
        SideBar.setIndexArray(indexStr);
        TextView dialogTextView = contentView.findViewById(R.id.contact_dialog);
        sideBar.setTextView(dialogTextView);
        /*字母变化的监听*/
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String c) {
                // Only the first character is used. findPositionByTag returns -1 when no row
                // matches; for example, touching "Q" with no Q friends leaves the list where it
                // is.
                char key = c.charAt(0);
                int position = adapter.findPositionByTag(key);
                if (position != -1) {
                    recyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });

        bindEmptyView(contentView);

        // Starts the first load as soon as the views exist.
        presenter.showLoading();
        return contentView;
    }

    private void bindEmptyView(View contentView) {
        emptyView = contentView.findViewById(R.id.emptyview_layout);
        emptyText = contentView.findViewById(R.id.tv_empty);
        emptyImage = contentView.findViewById(R.id.img_empty);

        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectMessageEvent(DirectMessageEvent event) {
        // Only event type 103 triggers a reload; every other type is ignored.
        switch (event.type) {
            case 103:
                if (presenter != null) {
                    presenter.showLoading();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showFriends(List<FriendUser> friendUserList) {
        // The spinner stops on any result. A null list leaves the adapter and the visible views as
        // they were.
        swipeRefresh.setRefreshing(false);

        if (friendUserList != null) {
            adapter.setFriends(friendUserList);
            int count = friendUserList.size();
            if (contactListFragment != null && count >= 0) {
                contactListFragment.onPageChanged(count);
            }
            // An empty list switches to the empty state; any friends switch back to the list.
            if (count == 0) {
                showEmptyState();
            } else {
                showList();
            }
        }
    }

    @Override
    public void showError(String message) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        // Called by the presenter side: it stops the spinner and shows the default toast.
        swipeRefresh.setRefreshing(false);
        ToastUtil.showDefault();
    }

    @Override
    public void onRefresh() {
        // Shared by the swipe gesture and the empty-image tap. It shows the spinner, then asks the
        // presenter to load.
        swipeRefresh.setRefreshing(true);
        presenter.showLoading();
    }

    /**
     * Hides the list and shows the hint text with the default image. Tapping the image calls
     * onRefresh (see bindEmptyView).
     */
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);

        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.direct_msg_empty_friend_hint);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.img_content_default);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);

        emptyView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }
}
