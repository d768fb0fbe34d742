/*
 * Shows the comment notification list: NotifyTypeOnePresenter loads it, and CommentNotifyAdapter
 * shows it in pages with load more. Read position is kept in preferences per signed-in account;
 * BaseNotifyFragment calls the overrides here, which each supply the presenter, adapter, title or
 * read position.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.MediaControlView;
import com.elveza.modulemessage.presenter.NotifyTypeOnePresenter;
import com.elveza.modulemessage.view.NotifyView;
import com.elveza.modulemessage.view.adapter.CommentNotifyAdapter;

import java.util.ArrayList;

public class CommentNotifyFragment extends BaseNotifyFragment {

    @Override
    protected MediaControlView createPresenter(NotifyView view) {
        // Delegates to a protected factory that a subclass may override to supply another
        // presenter.
        return createCommentPresenter(view);
    }

    /**
     * Returns an instance with no arguments, unlike newInstance(boolean), which also stores the
     * half-screen flag.
     */
    public static CommentNotifyFragment newInstance() {
        return new CommentNotifyFragment();
    }

    //带半屏标记创建实例
    public static CommentNotifyFragment newInstance(boolean isFromHalf) {
        Bundle bundle = new Bundle();
        // Stores the half-screen flag; loadData passes isFromHalf to setClickable.
        bundle.putBoolean("extra_is_from_half", isFromHalf);
        CommentNotifyFragment indexFragment = new CommentNotifyFragment();
        indexFragment.setArguments(bundle);
        return indexFragment;
    }

    protected NotifyTypeOnePresenter createCommentPresenter(NotifyView view) {
        NotifyTypeOnePresenter presenter = new NotifyTypeOnePresenter(view);
        return presenter;
    }

    @Override
    protected void loadData() {
        // Builds a fresh adapter over an empty list each time loadData runs.
        adapter = new CommentNotifyAdapter(R.layout.item_comment_notify, new ArrayList<>());
        ((CommentNotifyAdapter) adapter).setAutoLoadMoreSize(50);
        ((CommentNotifyAdapter) adapter).setOnLoadMoreListener(this);
        ((CommentNotifyAdapter) adapter).setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));
        ((CommentNotifyAdapter) adapter).setClickable(isFromHalf);
        // The empty view's refresh action reuses onRefresh, so it reloads the same way as a pull.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected long getMsgIdArg() {
        // Key is per account, e.g. uid "42" reads "notify_comment_read_id42"; 0 when never saved.
        return PrefUtil.getLong("notify_comment_read_id" + AccountManager.getUid(), 0L);
    }

    @Override
    protected void saveLastMsgId(long lastMsgId) {
        // Writes the same per-account key that getMsgIdArg reads.
        PrefUtil.putLong("notify_comment_read_id" + AccountManager.getUid(), lastMsgId);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.comment);
    }
}
