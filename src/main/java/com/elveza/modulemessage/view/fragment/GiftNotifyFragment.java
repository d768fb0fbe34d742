/*
 * Lists gift notifications on BaseNotifyFragment, using NotifyTypeTwoPresenter and a
 * NotifyMessageAdapter with item_gift_notify rows. The last-read message id is kept per account in
 * preferences. getMsgIdArg and saveLastMsgId use the same key, so a saved id becomes the next
 * start id, with 0 as the default.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.BaseNotifyPresenter;
import com.elveza.modulemessage.presenter.NotifyTypeTwoPresenter;
import com.elveza.modulemessage.view.NotifyView;
import com.elveza.modulemessage.view.adapter.NotifyMessageAdapter;

import java.util.ArrayList;

/**
 * 礼物通知
 */

public class GiftNotifyFragment extends BaseNotifyFragment {

    @Override
    protected BaseNotifyPresenter createPresenter(NotifyView notifyView) {
        // Delegates to the overridable newPresenter factory.
        return newPresenter(notifyView);
    }

    public static GiftNotifyFragment newInstance() {
        return new GiftNotifyFragment();
    }

    public static GiftNotifyFragment newHalfInstance(boolean isFromHalf) {
        Bundle bundle = new Bundle();
        // Saved under "extra_is_from_half"; loadData passes isFromHalf to setClickable.
        bundle.putBoolean("extra_is_from_half", isFromHalf);
        GiftNotifyFragment fragment = new GiftNotifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected NotifyTypeTwoPresenter newPresenter(NotifyView notifyView) {
        return new NotifyTypeTwoPresenter(notifyView);
    }

    @Override
    protected void loadData() {
        // A new empty adapter is built on each call. The load-more threshold and the footer page
        // size are kept equal at 50, and an empty-view refresh calls onRefresh.
        adapter = new NotifyMessageAdapter(R.layout.item_gift_notify, new ArrayList<>());
        ((NotifyMessageAdapter) adapter).setAutoLoadMoreSize(50);
        ((NotifyMessageAdapter) adapter).setOnLoadMoreListener(this);
        ((NotifyMessageAdapter) adapter).setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));
        ((NotifyMessageAdapter) adapter).setClickable(isFromHalf);
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView,
                new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        onRefresh();
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected long getMsgIdArg() {
        // The key includes the current uid; for example, uid "42" reads "notify_gift_read_id42",
        // or 0 when nothing is saved.
        return PrefUtil.getLong("notify_gift_read_id" + AccountManager.getUid(), 0L);
    }

    @Override
    protected void saveLastMsgId(long maxId) {
        // Writes the same per-uid key that getMsgIdArg reads, so the next load starts from maxId.
        PrefUtil.putLong("notify_gift_read_id" + AccountManager.getUid(), maxId);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.gift);
    }
}
