/*
 * Shows the signed-in user's followed live records in a single-column list with pull-to-refresh, a
 * message badge on the left menu and a search button on the right. onCreate builds a
 * ConcernPresenter only when an account exists. onRefresh and fetchData ask that presenter to load
 * for the current uid, and it answers through onLoadSuccess, onLoadFailed or resumeRefresh. Those
 * callbacks fill the LiveListAdapter and choose a footer by result size. They also switch the
 * adapter's empty view between an empty-result message and a network-error message. The empty-view
 * fields are only set inside onCreateView, so these callbacks depend on the view having been
 * created first.
 */
package com.elveza.emlive.view.fragment;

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
import com.elveza.emlive.presenter.impl.ConcernPresenter;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.d.IntentRouter;
import com.elveza.emlive.a.EventTracker;
import com.elveza.emlive.view.adapter.LiveListAdapter;
import com.elveza.emlive.view.b.ConcernView;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveConcernFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ConcernView {

    private SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private ImageView leftMenu;
    private ImageView rightMenu;
    protected LiveListAdapter adapter;
    /**
     * Holds the most recently inflated end footer; each successful load with more than two records
     * inflates a new one.
     */
    private View footerView;
    private View paddingView;
    private ConcernPresenter concernPresenter;
    /**
     * Re-read in onResume, so a load started later uses the account that was current at the last
     * resume.
     */
    private String uid;
    private TextView emptyText;
    private ImageView emptyImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an account, uid and concernPresenter stay null. onRefresh and onDestroy check
        // concernPresenter for null before using it.
        if (AccountManager.getAccount() != null) {
            uid = AccountManager.getAccount().getUid();
            concernPresenter = new ConcernPresenter(this);
            sessionData.setSessionOrder("page.sygz");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, no LayoutParams are generated from the layout's root attributes.
        View view = inflater.inflate(R.layout.fragment_live_concern, null, false);
        // The order matters: bindViews must fill refreshLayout and recyclerView before the two
        // init calls use them. initAdapter also reads recyclerView's parent for the empty view.
        bindViews(view);
        initRecyclerView();
        initAdapter();
        return view;
    }

    private void initAdapter() {

        // Starts with an empty list; records arrive later through setData in the load callbacks.
        adapter = new LiveListAdapter(getActivity(), R.layout.item_live_big, new ArrayList<RecordEntity>(), 1);
        initEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void initRecyclerView() {
        onPageLoad();
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Declares that item changes never resize the RecyclerView itself, so it can skip
        // re-measuring itself on data updates.
        recyclerView.setHasFixedSize(true);
    }

    private void bindViews(View view) {
        // rootView is inherited and is pointed at the title bar layout, not at the whole fragment
        // view.
        rootView = view.findViewById(R.id.layout_title);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_concern_swipe_refresh_layout);

        recyclerView = (RecyclerView) view.findViewById(R.id.live_concern_list);

        leftMenu = (ImageView) view.findViewById(R.id.iv_left_menu);
        leftMenu.setOnClickListener(this);
        rightMenu = (ImageView) view.findViewById(R.id.iv_right_menu);
        rightMenu.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge and page analytics are only updated when an account exists.
        if (AccountManager.getAccount() != null) {
            uid = AccountManager.getAccount().getUid();

            updateMessageBadge();
            MobclickAgent.onPageStart("page_sygz");
        }
    }

    private void updateMessageBadge() {

        // The left menu icon mirrors the unread state held by the DirectMessageManager singleton,
        // so it is re-evaluated on every resume and on message events.
        if (DirectMessageManager.getInstance().hasUnread()) {
            leftMenu.setImageResource(R.drawable.btn_me_message_badge);
        } else {
            leftMenu.setImageResource(R.drawable.btn_home_message_normal);
        }
    }

    /**
     * Runs on the main thread for EventBus posts; only type 100 triggers a badge update, and every
     * other type is ignored.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 100:
                updateMessageBadge();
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
        // The presenter is null when no account existed at onCreate, so it is only released if it
        // was built.
        if (concernPresenter != null) {
            concernPresenter.release();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // refresh_tip retries the last request, while emptyview shows the spinner and starts a
        // fresh load for uid.
        if (id == R.id.refresh_tip) {
            concernPresenter.retry(uid);
        } else if (id == R.id.emptyview) {
            refreshLayout.setRefreshing(true);
            concernPresenter.loadData(uid);
        }


        // This chain is independent of the one above; a click id matches at most one branch in
        // each.
        if (id == R.id.iv_left_menu) {
            IntentRouter.openMessageCenter(getContext());
            EventTracker.getInstance().track("sy.xx");
        } else if (id == R.id.iv_right_menu) {
            //搜索
            IntentRouter.openSearch(getContext());
            EventTracker.getInstance().track("sy.ss");
        }

    }

    @Override
    public void onRefresh() {
        // Skips the request while a load is running or when no presenter exists. Otherwise it
        // posts the spinner and the load to run 100 ms later on this thread's looper.
        if (concernPresenter != null && !concernPresenter.isLoading()) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    concernPresenter.loadData(uid);
                }
            }, 100);
        }

    }

    @Override
    protected void fetchData() {
        // stopScroll halts any fling first, so scrollToPosition(0) is not carried away by leftover
        // momentum.
        onRefresh();
        recyclerView.stopScroll();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onLoadSuccess(RecordListResponse response, boolean refresh) {

        LogUtil.i("@Jiao concern refersh success");

        // The spinner stops on every success, whether or not data came back.
        refreshLayout.setRefreshing(false);
        // On a refresh, data is replaced only when records came back; an empty refresh leaves the
        // current list and empty view as they are. The other branch also records the refresh time
        // and shows the empty page when there are no records.
        if (refresh) {
            List<RecordEntity> data = response.getData();
            if (data != null && data.size() > 0) {
                hideEmptyViews();
                adapter.setData(data);
                // More than two records get the end footer; one or two get a padding footer. For
                // example, 3 records use item_footer_end, and 2 records use item_recycle_padding.
                if (data.size() > 2) {
                    addFooterEnd();
                } else {
                    addPaddingView();
                }

            }
        } else {
            markRefreshTime();
            List<RecordEntity> data = response.getData();
            if (data != null && data.size() > 0) {
                hideEmptyViews();
                adapter.setData(data);
                if (data.size() > 2) {
                    addFooterEnd();
                } else {
                    addPaddingView();
                }
            } else {
                //没有数据时显示空白页
                showEmpty(response.getMessage(), R.drawable.img_video_default);
                adapter.setData(new ArrayList<RecordEntity>());
            }
        }
    }


    @Override
    public void onLoadFailed(String msg) {
        // The toast appears only when the inherited onInit() returns true; the spinner and empty
        // view are handled either way.
        if (onInit()) {
            ToastUtil.showToast(msg);
        }

        refreshLayout.setRefreshing(false);
        if (adapter.getEmptyView() != null) {
            // For example, with no header and one footer, emptyCount is 2. An item count of 2 or
            // less is then treated as having no records, and the network error is drawn.
            int emptyCount = 1 + adapter.getHeaderCount() + adapter.getFooterCount();   //Empty view, header and footer seen as empty
            if (adapter.getItemCount() <= emptyCount) {
                showNetworkError();
            }
        }
    }

    @Override
    public void resumeRefresh() {

        if (onInit()) {
            ToastUtil.showNetworkErrorToast();
        }

        refreshLayout.setRefreshing(false);
        if (adapter.getEmptyView() != null) {
            int emptyCount = 1 + adapter.getHeaderCount() + adapter.getFooterCount();   //Empty view, header and footer seen as empty
            if (adapter.getItemCount() <= emptyCount) {
                showNetworkError();
            }
        }
    }

    private void initEmptyView() {
        // Inflated against recyclerView's parent only for layout params (attachToRoot is false).
        // The text and image are kept so later callbacks can swap their contents.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    /**
     * Both parts are made visible again because hideEmptyViews sets them to GONE after a
     * successful load.
     */
    private void showEmpty(String msg, int resId) {
        emptyText.setText(msg);
        emptyImage.setImageResource(resId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void showNetworkError() {
        // Uses the same two views as showEmpty, with a fixed string and a signal image.
        emptyText.setText(R.string.network_error);
        emptyImage.setImageResource(R.drawable.img_signal_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmptyViews() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }


    private void addFooterEnd() {
        // Inflated with recyclerView as the parent for layout params but not attached; the adapter
        // shows it as its footer.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_end, recyclerView, false);
        adapter.setFooterView(footerView);
    }

    private void addPaddingView() {
        paddingView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recycle_padding, recyclerView, false);
        adapter.setFooterView(paddingView);
    }
}
