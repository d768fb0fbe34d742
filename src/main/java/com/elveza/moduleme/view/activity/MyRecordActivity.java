/*
 * Shows recorded live videos either for the signed-in user, when no "user_id" extra is given, or
 * for the user named by that extra. onCreate builds the adapter, takes the account uid for the
 * user's own list and posts onRefresh after refreshDelayMs. onRefresh calls search(userId), and
 * load-more calls filter(userId) after a delay read from resources. Results come back through
 * showRecords or showNetworkError, which drive LoadMoreEmptyHelper and the custom empty views. On
 * the user's own list, the title bar switches the adapter in and out of edit mode:
 * onBackButtonClick enters it, and onBackClick or the back key leaves it before finishing.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.pay.charge.ModuleSwitch;
import com.elveza.modulebase.statistics.UmengAnalytics;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.RecordListPresenter;
import com.elveza.moduleme.view.ListPageView;
import com.elveza.moduleme.view.adapter.RecordListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, RecordListAdapter.RecordChangeListener, ListPageView {
    private String userId;
    private TextView emptyTextView;
    private ImageView emptyImageView;
    /**
     * True when the extra is missing or empty. It controls the title, the title-bar buttons and
     * whether edit mode can be left via back.
     */
    private boolean isOwnList = false;
    /**
     * Delay in milliseconds before the first refresh is posted from onCreate.
     */
    private int refreshDelayMs = 100;

    private RecordListPresenter recordPresenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recordListView;
    private RecordListAdapter recordAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("user_id");
        if (TextUtils.isEmpty(userId)) {
            isOwnList = true;
        }
        setContentView(R.layout.activity_my_recordlist);
        recordPresenter = new RecordListPresenter(this);

        // setupAdapter builds the adapter and attaches it to recordListView, so
        // initViews must have run before this. It also creates the empty views that showEmpty and
        // hideEmpty use.
        setupAdapter();
        setupExtras();

        // On the user's own list with no signed-in account, no refresh is scheduled and the list
        // stays empty.
        if (isOwnList && AccountManager.getAccount2() == null) {
        } else {
            if (isOwnList) {
                userId = AccountManager.getAccount2().getUid();
            }
            // A Handler created on the main thread posts to the main looper, so the first load
            // runs after onCreate has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, refreshDelayMs);
            sessionData.setSessionOrder("page.wdzb");
        }
    }

    private void setupExtras() {

    }

    private void setupAdapter() {
        recordAdapter = new RecordListAdapter(this, R.layout.item_host_video, new ArrayList<RecordEntity>());
        recordAdapter.setChangeListener(this);
        recordAdapter.setOnLoadMoreListener(this);
        // 20 matches the page size that showRecords passes to LoadMoreEmptyHelper.
        recordAdapter.setAutoLoadMoreSize(20);
        recordAdapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(recordAdapter, 20));
        recordAdapter.setItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a child view of a row casts that row's item to RecordEntity and opens
                // the charge dialog under the tag "pay_live_end_charge".
                ModuleSwitch.showChargeDialog((RecordEntity) recordAdapter.getItem(position), false, null, getSupportFragmentManager(), "pay_live_end_charge");
            }
        });
        setupEmptyView();
        recordListView.setAdapter(recordAdapter);
    }

    private void setupEmptyView() {
        // The parent is passed only for layout params. attachToRoot is false because the adapter
        // places the empty view itself.
        recordAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty_base, (ViewGroup) recordListView.getParent(), false));
        emptyTextView = (TextView) recordAdapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImageView = (ImageView) recordAdapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmpty(String text, int icon) {
        // On the user's own list, the title-bar actions are cleared so no manage button shows over
        // an empty list.
        if (isOwnList) clearTitleBarActions();
        emptyTextView.setText(text);
        emptyImageView.setImageResource(icon);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        // The manage button is restored only outside edit mode, so an open edit session keeps its
        // cancel label.
        if (isOwnList && !recordAdapter.getEditMode()) {
            clearTitleBarActions();
            setBackButtonTitle(getString(R.string.manager));
        }
        emptyTextView.setVisibility(View.GONE);
        emptyImageView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The uid is read again on each resume, so a changed account is used by the next refresh
        // or load-more.
        if (isOwnList) {
            Account account = AccountManager.getAccount2();
            if (account != null) userId = account.getUid();
        }
        UmengAnalytics.pageStart("page_wdzb");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_wdzb");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recordPresenter.toggleFullScreen();
        recordAdapter.loadRecords();
    }

    @Override
    public void initContent() {
        if (isOwnList)
            setTitleRes(R.string.record_list_title);
        else
            setTitleRes(R.string.live_video);
    }

    @Override
    protected void onBackClick() {
        // In edit mode on the user's own list, back restores the title-bar buttons and leaves edit
        // mode instead of closing the page.
        if (recordAdapter.getEditMode() && isOwnList) {
            setLeftButtonOptional(getString(R.string.space_back), null, 0);
            setBackButtonTitle(getString(R.string.manager));
            recordAdapter.exitEditMode();
        } else {
            finish();
        }
    }

    @Override
    public void initViews() {
        recordListView = (RecyclerView) findViewById(R.id.record_file_list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.record_swipelayout);
    }

    @Override
    public void initData() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager llmanager = new LinearLayoutManager(this);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recordListView.setLayoutManager(llmanager);
    }

    //显示直播回放列表
    @Override
    public void showRecords(List<RecordEntity> items, final String description) {
        refreshLayout.setRefreshing(false);
        // Items are merged with a page size of 20. The listener shows or hides the custom empty
        // text and icon to match the list state.
        LoadMoreEmptyHelper.setListDataOrDefault(recordPresenter.isPlaying(), items, 20, recordAdapter, description, R.drawable.img_video_default,
                false, null, null, new LoadMoreEmptyHelper.EmptyStateListener() {
                    @Override
                    public void OnHideEmpty() {
                        hideEmpty();
                    }

                    @Override
                    public void OnShowEmpty() {
                        showEmpty(description, R.drawable.img_video_default);
                    }
                });
    }

    @Override
    public void showRecordsError(String msg) {
        // Only the spinner is stopped. msg is not shown.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);

        // The helper calls OnShowEmpty only when it decides the empty view should appear. In that
        // case the network-error text and signal icon are used.
        LoadMoreEmptyHelper.showFailOrEmptyCallback(recordAdapter, recordPresenter.isPlaying(), new LoadMoreEmptyHelper.EmptyShownListener() {
            @Override
            public void OnShowEmpty() {
                showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
            }
        });

        ToastUtil.dismissLoading();
    }

    @Override
    public void onRecordDeleted(int position) {

    }

    @Override
    public void onDeleteRecordFailed(String message, int position) {

    }

    @Override
    public void onDeleteRecordNetworkError(int position) {

    }

    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Load-more uses filter with the same userId that refresh passes to search.
                recordPresenter.filter(userId);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void onRefresh() {
        // Skipped while a request is in flight, so overlapping refreshes are not started.
        if (recordPresenter != null && recordPresenter.isActive()) {
            refreshLayout.setRefreshing(true);
            recordPresenter.search(userId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // The back key goes through onBackClick, so edit mode is left before the page can finish.
        // The event is reported as consumed either way, and all other keys go to the superclass.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            onBackClick();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onChanged() {
        // The adapter calls this through RecordChangeListener. The empty text differs between the
        // user's own list and another user's.
        if (isOwnList) {
            showEmpty(context.getString(R.string.tip_record_list_empty), R.drawable.img_video_default);
        } else {
            showEmpty(context.getString(R.string.tip_video_list_empty), R.drawable.img_video_default);
        }
    }

    @Override
    protected void onBackButtonClick() {
        // 管理回放视频
        if (recordAdapter.getEditMode() == false) {
            setLeftButtonOptional(getString(R.string.cancle_with_blankspace), null, 0);
            clearTitleBarActions();
            recordAdapter.enterEditMode();
        }
    }
}
