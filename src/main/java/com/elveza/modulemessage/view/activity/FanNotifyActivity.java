/*
 * Shows new-follower notifications with follow buttons, and opts out of the read-position tracking
 * that the base screen does. A follow tap in the adapter reaches onFollowClick, which asks the
 * presenter to follow that user. The presenter reports back through the FanActionListener methods,
 * which show a message and then mark or reset that row's follow state in the adapter. This
 * activity is registered as the presenter's action listener in onPrepare.
 */
package com.elveza.modulemessage.view.activity;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.live.ui.DialogUtil;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.impl.FanPresenter;
import com.elveza.modulemessage.view.FanActionListener;
import com.elveza.modulemessage.view.NotifyView;
import com.elveza.modulemessage.view.adapter.FanAdapter;

import java.util.ArrayList;
import java.util.List;

public class FanNotifyActivity extends BaseNotifyActivity<FanPresenter, FanAdapter> implements FanAdapter.FollowListener, FanActionListener {

    private static final String TAG = FanNotifyActivity.class.getSimpleName();

    @Override
    protected FanPresenter createPresenter(NotifyView view) {
        return createFanPresenter(view);
    }

    protected FanPresenter createFanPresenter(NotifyView view) {
        return new FanPresenter(this);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // presenter is already set here, because the base onCreate calls onPrepare after
        // createPresenter.
        presenter.setActionListener(this);
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.fan);
    }

    @Override
    protected void initAdapter() {
        adapter = new FanAdapter(R.layout.item_new_fan, new ArrayList<NotifyMessage>());
        adapter.setAutoLoadMoreSize(50);
        adapter.setOnLoadMoreListener(this);
        adapter.setFollowListener(this);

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
        // 粉丝通知不记录已读位置
        return 0;
    }

    @Override
    protected void saveReadId(long id) {
        // 粉丝通知不记录已读位置
    }

    /**
     * Overriding this stops the base from saving a read id or setting an adapter divider.
     * showNotifies still runs.
     */
    @Override
    protected void updateReadState(List<NotifyMessage> msgList) {
        // 粉丝通知不记录已读位置
    }

    @Override
    public void onFollowClick(String userId, int position) {
        if (presenter != null) {
            // The position is passed through so the result callbacks can update the same row.
            presenter.addFollow(userId, position);
        }
    }

    @Override
    public void onAddFollowSuccess(String msg, String userId, int position) {
        DialogUtil.showMessage(msg);
        adapter.markFollowed(userId, position);
    }

    @Override
    public void onAddFollowFailed(String msg, String userId, int position) {
        LogUtil.d(TAG, "onAddFollowFailed, message: " + msg);
        DialogUtil.showMessage(msg);
        adapter.resetFollowState(position);
    }

    @Override
    public void onFollowResult(int position) {
        // Shows the default message rather than a passed-in one, then resets the row the same way
        // as a failure does.
        DialogUtil.showDefaultMessage();
        adapter.resetFollowState(position);
    }
}
