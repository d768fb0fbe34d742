/*
 * Shows comment notifications by filling in the base list screen with a CommentPresenter, a
 * CommentAdapter on the comment row layout, and a last-read id kept in preferences per account.
 */
package com.elveza.modulemessage.view.activity;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.impl.CommentPresenter;
import com.elveza.modulemessage.view.NotifyView;
import com.elveza.modulemessage.view.adapter.CommentAdapter;

import java.util.ArrayList;

public class CommentNotifyActivity extends BaseNotifyActivity<CommentPresenter, CommentAdapter> {

    @Override
    protected CommentPresenter createPresenter(NotifyView view) {
        // Delegates to createCommentPresenter so a subclass can swap the presenter. That method
        // passes this rather than the argument; the two are the same object when called from the
        // base onCreate.
        return createCommentPresenter(view);
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.total_comment);
    }

    protected CommentPresenter createCommentPresenter(NotifyView view) {
        return new CommentPresenter(this);
    }

    @Override
    protected void initAdapter() {
        adapter = new CommentAdapter(R.layout.item_comment_notify, new ArrayList<NotifyMessage>());
        // The value 50 matches the one the base passes in showNotifies.
        adapter.setAutoLoadMoreSize(50);
        adapter.setOnLoadMoreListener(this);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));

        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, this, recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected long loadReadId() {
        // The key joins a fixed prefix with the account uid, so each user keeps a separate read
        // position. It gives 0 when nothing is stored.
        return PrefUtil.getLong("notify_comment_read_id" + AccountManager.getUid(), 0L);
    }

    @Override
    protected void saveReadId(long id) {
        PrefUtil.putLong("notify_comment_read_id" + AccountManager.getUid(), id);
    }
}
