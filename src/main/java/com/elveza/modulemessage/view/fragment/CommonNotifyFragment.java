/*
 * Shows the general notification list: NotifyTypeThreePresenter loads it, and LikeNotifyAdapter
 * with the item_notify layout shows it in pages with load more. It mirrors the comment list but
 * keeps its own per-account read position and title; BaseNotifyFragment calls each override here.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.MediaControlView;
import com.elveza.modulemessage.presenter.NotifyTypeThreePresenter;
import com.elveza.modulemessage.view.NotifyView;
import com.elveza.modulemessage.view.adapter.LikeNotifyAdapter;

import java.util.ArrayList;

public class CommonNotifyFragment extends BaseNotifyFragment {

    @Override
    protected MediaControlView createPresenter(NotifyView view) {
        // Protected factory that a subclass may override to supply another presenter.
        return createCommonPresenter(view);
    }

    /**
     * Returns an instance with no arguments, unlike newInstance(boolean), which also stores the
     * half-screen flag.
     */
    public static CommonNotifyFragment newInstance() {
        return new CommonNotifyFragment();
    }

    //带半屏标记创建实例
    public static CommonNotifyFragment newInstance(boolean isFromHalf) {
        Bundle bundle = new Bundle();
        // Stores the half-screen flag; loadData passes isFromHalf to setClickable.
        bundle.putBoolean("extra_is_from_half", isFromHalf);
        CommonNotifyFragment indexFragment = new CommonNotifyFragment();
        indexFragment.setArguments(bundle);
        return indexFragment;
    }

    protected NotifyTypeThreePresenter createCommonPresenter(NotifyView view) {
        NotifyTypeThreePresenter presenter = new NotifyTypeThreePresenter(view);
        return presenter;
    }

    @Override
    protected void loadData() {
        // A new adapter over an empty list replaces any earlier one on each loadData.
        adapter = new LikeNotifyAdapter(R.layout.item_notify, new ArrayList<>());
        ((LikeNotifyAdapter) adapter).setAutoLoadMoreSize(50);
        ((LikeNotifyAdapter) adapter).setOnLoadMoreListener(this);
        ((LikeNotifyAdapter) adapter).setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));
        ((LikeNotifyAdapter) adapter).setClickable(isFromHalf);
        // Tapping refresh in the empty view calls onRefresh, like a pull.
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
        // Per-account key, e.g. uid "42" reads "notify_common_read_id42"; 0 before the first save.
        return PrefUtil.getLong("notify_common_read_id" + AccountManager.getUid(), 0L);
    }

    @Override
    protected void saveLastMsgId(long lastMsgId) {
        // Saved under the same key getMsgIdArg reads, separate from the comment list's key.
        PrefUtil.putLong("notify_common_read_id" + AccountManager.getUid(), lastMsgId);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.notification);
    }
}
