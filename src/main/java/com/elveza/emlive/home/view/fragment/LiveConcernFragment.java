package com.elveza.emlive.home.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.analytics.EventTracker;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.home.event.ConcernRefreshEvent;
import com.elveza.emlive.home.presenter.impl.ConcernPresenter;
import com.elveza.emlive.home.view.ConcernListView;
import com.elveza.emlive.home.view.adapter.ConcernAdapter;
import com.elveza.emlive.privatemsg.presenter.MessagePresenter;
import com.elveza.emlive.privatemsg.presenter.impl.MessagePresenterImpl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow list for the logged-in user. Presenters and the EventBus subscription exist only if a
 * user was logged in when the fragment was created, so handlers that use concernPresenter must allow for
 * it being null.
 */
public class LiveConcernFragment extends BaseLiveListFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ConcernListView {

    protected RecyclerView recyclerView;
    private ConcernAdapter adapter;
    private View footerView;

    private View statusBarView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyTitleView;
    private ImageView emptyImageView;
    private ConcernPresenter concernPresenter;
    private String uid;
    private MessagePresenter messagePresenter;

    private ImageView leftMenuButton;
    /**
     * True only after a non-refresh load came back empty. Taps on the empty view post a refresh
     * event only while it is set.
     */
    private boolean emptyTipShown = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no current user nothing is registered or created, and uid stays null.
        if (AccountManager.getCurrentUser() != null) {
            uid = AccountManager.getCurrentUser().getUid();
            EventBus.getDefault().register(this);
            concernPresenter = new ConcernPresenter(this);
            messagePresenter = new MessagePresenterImpl();
            pageSession.setSessionOrder("page.sygz");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first, because setupRefreshLayout and setupAdapter use the views it looks up.
        View rotView = inflater.inflate(R.layout.fragment_live_concern, null, false);
        bindViews(rotView);
        setupRefreshLayout();
        setupAdapter();
        return rotView;
    }

    /**
     * The adapter must exist before setupEmptyView, which attaches the empty view to it.
     */
    private void setupAdapter() {
        adapter = new ConcernAdapter(getActivity(), new ArrayList<RecordEntity>());
        setupEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void setupRefreshLayout() {
        if (statusBarView != null) {
            StatusBarUtil.adjustStatusBar(getActivity(), statusBarView);
        }
        onDataRefresh();
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void bindViews(View rootView) {
        statusBarView = rootView.findViewById(R.id.status_bar);
        contentView = rootView.findViewById(R.id.layout_title);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.live_concern_swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.live_concern_list);
        leftMenuButton = (ImageView) rootView.findViewById(R.id.iv_left_menu);
        leftMenuButton.setOnClickListener(this);
        rootView.findViewById(R.id.iv_right_menu).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.getCurrentUser() != null) {
            // Re-read on every resume so later refreshes use the account that is current now.
            uid = AccountManager.getCurrentUser().getUid();
            if (messagePresenter == null) {
                messagePresenter = new MessagePresenterImpl();
            }
            messagePresenter.refreshUnreadState();
            MobclickAgent.onPageStart("page_sygz");
        }
    }

    private void updateMessageBadge(boolean show) {
        if (show) {
            leftMenuButton.setImageResource(R.drawable.btn_home_message_badge);
        }
        else {
            leftMenuButton.setImageResource(R.drawable.btn_home_message_normal);
        }
    }

    /**
     * Type 12 must carry a Boolean in data, or the cast throws. Type 100 asks for a fresh unread
     * count, which arrives later as a type 12 event. Other types are ignored.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 12:
                updateMessageBadge(((Boolean) event.data));
                break;
            case 100:
                messagePresenter.refreshUnreadState();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_sygz");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (concernPresenter != null) {
            concernPresenter.destroy();
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refresh_tip) {
            concernPresenter.refreshFromTip(uid);
        }
        else if (id == R.id.emptyview) {
            refreshLayout.setRefreshing(true);
            concernPresenter.refresh(uid);
        }
        // This chain is separate from the one above. A view id matches at most one branch across
        // both.
        if (v.getId() == R.id.iv_left_menu) {
            Navigator.openMessagePage(getContext());
            EventTracker.getInstance().track("sy.xx");
        }
        else if (v.getId() == R.id.iv_right_menu) {
            Navigator.openRightMenuPage(getContext());
            EventTracker.getInstance().track("sy.ss");
        }
    }

    @Override
    public void onRefresh() {
        // Skipped when there is no presenter (no user at creation) or a load is already running,
        // so pulls never overlap. The spinner and the request start 100 ms later.
        if (concernPresenter != null) {
            if (!concernPresenter.isLoading()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        concernPresenter.refresh(uid);
                    }
                }, 100);

            }
        }
    }

    @Override
    public void onLoadSuccess(RecordListResponse result, boolean isRefresh, String moduleId) {
        LogUtil.i("@Jiao concern refersh success");
        refreshLayout.setRefreshing(false);
        // On a refresh, an empty result leaves the current list and empty view untouched. Only the
        // branch below clears the list.
        if (isRefresh) {
            List<RecordEntity> data = result.getData();
            if (data != null && data.size() > 0) {
                hideEmptyView();
                adapter.setModuleId(moduleId);
                adapter.setData(data);
                // More than two items get the end footer and fewer get the padding footer, e.g. 3
                // items get the end footer and 2 get padding.
                if (data.size() > 2) {
                    addEndFooter();
                }
                else {
                    addPaddingFooter();
                }
            }
        }
        else {
            // Only non-refresh loads mark the page as refreshed and show the server message when
            // empty.
            markRefreshed();
            List<RecordEntity> data = result.getData();
            if (data != null && data.size() > 0) {
                hideEmptyView();
                adapter.setModuleId(moduleId);
                adapter.setData(data);
                if (data.size() > 2) {
                    addEndFooter();
                }
                else {
                    addPaddingFooter();
                }

            }
            else {
                showEmptyMessage(result.getMessage(), R.drawable.img_video_default);
                emptyTipShown = true;
                adapter.setData(new ArrayList<RecordEntity>());
            }
        }
    }

    @Override
    public void onLoadFailed(String errMsg) {
        if (isVisibleToUser()) {
            ToastUtil.show(errMsg);
        }
        refreshLayout.setRefreshing(false);
        // Returns when records are showing. E.g. with 0 headers and 1 footer, an item count of 3
        // keeps the list, while 2 or less swaps in the network-error message.
        if (adapter.getEmptyView() == null || adapter.getItemCount() > adapter.getHeaderViewsCount() + adapter.getFooterViewsCount() + 1) {
            return;
        }
        showNetworkError();
    }

    @Override
    public void onNetworkError() {
        if (isVisibleToUser()) {
            ToastUtil.showNetworkError();
        }
        refreshLayout.setRefreshing(false);
        if (adapter.getEmptyView() == null || adapter.getItemCount() > adapter.getHeaderViewsCount() + adapter.getFooterViewsCount() + 1) {
            return;
        }
        showNetworkError();
    }

    private void setupEmptyView() {
        // The parent is passed only for layout params. The view is not attached to it here.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyTitleView = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImageView = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
        emptyTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRefreshIfEmpty();
            }
        });
        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRefreshIfEmpty();
            }
        });

    }

    /**
     * Posts a refresh request only after an empty result, not after a network error.
     */
    private void requestRefreshIfEmpty() {
        if (emptyTipShown) {
            EventBus.getDefault().post(new ConcernRefreshEvent(0));
        }
    }

    private void showEmptyMessage(String message, int resId) {
        emptyTitleView.setText(message);
        emptyImageView.setImageResource(resId);
        emptyTitleView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    private void showNetworkError() {
        // Cleared so that tapping the network-error view posts no refresh event.
        emptyTipShown = false;
        emptyTitleView.setText(R.string.network_error);
        emptyImageView.setImageResource(R.drawable.img_signal_default);
        emptyTitleView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyTitleView.setVisibility(View.GONE);
        emptyImageView.setVisibility(View.GONE);
    }

    //add footer
    private void addEndFooter() {
        // Existing footers are removed first so repeated loads never stack footers. The same holds
        // in addPaddingFooter.
        adapter.removeAllFooterView();
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_end, recyclerView, false);
        footerView.setBackgroundResource(R.drawable.backgound_top_bottom_divider);
        adapter.addFooterView(footerView);
    }

    private void addPaddingFooter() {
        adapter.removeAllFooterView();
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recycle_padding, recyclerView, false);
        footerView.setBackgroundResource(R.drawable.backgound_top_bottom_divider);
        adapter.addFooterView(footerView);
    }

}
