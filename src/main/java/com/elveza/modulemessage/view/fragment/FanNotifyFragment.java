/*
 * Lists fan notifications on top of BaseNotifyFragment, with a FollowNotifyAdapter whose rows
 * carry a follow action. A tap goes from the adapter to follow(), then to
 * DefaultNotifyPresenter.sendRequest. The result comes back through the FollowView callbacks,
 * which update or redraw the row at the same position. No read position is kept: getMsgIdArg
 * returns 0 and saveLastMsgId does nothing.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.BaseNotifyPresenter;
import com.elveza.modulemessage.presenter.DefaultNotifyPresenter;
import com.elveza.modulemessage.view.FollowView;
import com.elveza.modulemessage.view.NotifyView;
import com.elveza.modulemessage.view.adapter.FollowNotifyAdapter;

import java.util.ArrayList;

/**
 * 粉丝通知
 */

public class FanNotifyFragment extends BaseNotifyFragment implements FollowNotifyAdapter.FollowListener, FollowView {

    private static final String TAG = FanNotifyFragment.class.getSimpleName();

    /**
     * Delegates to newPresenter, a protected factory a subclass can override to supply another
     * DefaultNotifyPresenter.
     */
    @Override
    protected BaseNotifyPresenter createPresenter(NotifyView notifyView) {
        return newPresenter(notifyView);
    }

    public static FanNotifyFragment newInstance() {
        return new FanNotifyFragment();
    }

    public static FanNotifyFragment newHalfInstance(boolean isFromHalf) {
        Bundle bundle = new Bundle();
        // The flag is saved under "extra_is_from_half". loadData passes isFromHalf to the
        // adapter's setClickable.
        bundle.putBoolean("extra_is_from_half", isFromHalf);
        FanNotifyFragment fragment = new FanNotifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected DefaultNotifyPresenter newPresenter(NotifyView notifyView) {
        return new DefaultNotifyPresenter(notifyView);
    }


    @Override
    protected void onInit() {
        // super.onInit runs first so the presenter exists before the cast. The cast holds because
        // newPresenter returns a DefaultNotifyPresenter. Registering this fragment routes follow
        // results to the callbacks below.
        super.onInit();
        ((DefaultNotifyPresenter) (presenter)).setCallbackView(this);
    }

    @Override
    protected void loadData() {
        // A fresh adapter with an empty list is made on each call. The auto-load-more threshold
        // and the footer page size are both 50, and the empty view's refresh action calls
        // onRefresh.
        adapter = new FollowNotifyAdapter(R.layout.item_new_fan, new ArrayList<>());
        ((FollowNotifyAdapter) adapter).setAutoLoadMoreSize(50);
        ((FollowNotifyAdapter) adapter).setOnLoadMoreListener(this);
        ((FollowNotifyAdapter) adapter).setFollowListener(this);
        ((FollowNotifyAdapter) adapter).setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));
        ((FollowNotifyAdapter) adapter).setClickable(isFromHalf);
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
        // Always 0, so the request has no stored read position to start from.
        return 0L;
    }

    @Override
    protected void saveLastMsgId(long maxId) {
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fan);
    }

    @Override
    public void onFollowSuccess(String message, String followMark, int position) {
        // On success the server message is shown, and the row at position takes the returned
        // followMark.
        ToastUtil.show(message);
        ((FollowNotifyAdapter) adapter).updateFollowState(followMark, position);
    }

    @Override
    public void onFollowFailed(String message, String followMark, int position) {
        LogUtil.d(TAG, "onAddFollowFailed, message: " + message);
        // On failure the row is only redrawn, so its follow control goes back to its previous
        // state.
        ToastUtil.show(message);
        ((FollowNotifyAdapter) adapter).refreshItem(position);
    }

    @Override
    public void onFollowNetworkError(int position) {
        ToastUtil.showDefault();
        ((FollowNotifyAdapter) adapter).refreshItem(position);
    }

    @Override
    public void follow(String followMark, int position) {
        // Taps made while no presenter exists are dropped.
        if (presenter != null) {
            ((DefaultNotifyPresenter) presenter).sendRequest(followMark, position);
        }
    }
}
