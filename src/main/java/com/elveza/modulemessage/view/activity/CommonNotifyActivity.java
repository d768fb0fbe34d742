/*
 * Shows general notifications on the base list screen, with a CommonPresenter, a CommonAdapter on
 * the plain notify row layout, and a per-account last-read id in preferences.
 */
package com.elveza.modulemessage.view.activity;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.impl.CommonPresenter;
import com.elveza.modulemessage.view.NotifyView;
import com.elveza.modulemessage.view.adapter.CommonAdapter;

import java.util.ArrayList;

public class CommonNotifyActivity extends BaseNotifyActivity<CommonPresenter, CommonAdapter> {

    @Override
    protected CommonPresenter createPresenter(NotifyView view) {
        // Goes through createCommonPresenter, which forwards the view argument it receives, so a
        // subclass can override how the presenter is created.
        return createCommonPresenter(view);
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.notification);
    }


    protected CommonPresenter createCommonPresenter(NotifyView view) {
        return new CommonPresenter(view);
    }

    @Override
    protected void initAdapter() {
        adapter = new CommonAdapter(R.layout.item_notify, new ArrayList<NotifyMessage>());
        adapter.setAutoLoadMoreSize(50);
        adapter.setOnLoadMoreListener(this);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));

        // The empty view's refresh action reuses onRefresh, so it obeys the same in-progress guard
        // as a pull.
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
        // The prefix differs from the other notify screens, and the uid suffix keeps accounts
        // apart. It gives 0 when nothing is stored.
        return PrefUtil.getLong("notify_common_read_id" + AccountManager.getUid(), 0L);
    }

    @Override
    protected void saveReadId(long id) {
        PrefUtil.putLong("notify_common_read_id" + AccountManager.getUid(), id);
    }

}
