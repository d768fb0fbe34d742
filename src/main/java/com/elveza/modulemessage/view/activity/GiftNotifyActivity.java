/*
 * Shows gift notifications on the base list screen, using a GiftPresenter, a GiftAdapter on the
 * gift row layout, and a last-read id saved in preferences for the current account.
 */
package com.elveza.modulemessage.view.activity;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.impl.GiftPresenter;
import com.elveza.modulemessage.view.NotifyView;
import com.elveza.modulemessage.view.adapter.GiftAdapter;

import java.util.ArrayList;

public class GiftNotifyActivity extends BaseNotifyActivity<GiftPresenter, GiftAdapter> {

    @Override
    protected GiftPresenter createPresenter(NotifyView view) {
        // Delegates to the overridable createGiftPresenter, which passes this. The base onCreate
        // also passes this, so the two match.
        return createGiftPresenter(view);
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.gift);
    }

    protected GiftPresenter createGiftPresenter(NotifyView view) {
        return new GiftPresenter(this);
    }

    @Override
    protected void initAdapter() {
        adapter = new GiftAdapter(R.layout.item_gift_notify, new ArrayList<NotifyMessage>());
        adapter.setAutoLoadMoreSize(50);
        adapter.setOnLoadMoreListener(this);
        // The footer and auto-load both use 50, the same value the base passes when it sets the
        // list data.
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
        // Per-account key made of a prefix plus the AccountManager uid. It returns 0 if nothing is
        // saved, and saveReadId writes the same key.
        return PrefUtil.getLong("notify_gift_read_id" + AccountManager.getUid(), 0L);
    }

    @Override
    protected void saveReadId(long id) {
        PrefUtil.putLong("notify_gift_read_id" + AccountManager.getUid(), id);
    }

}
