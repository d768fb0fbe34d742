/*
 * Shows a refreshable, paged list of recorded videos, either the signed-in account's own or
 * another user's when a "user_id" extra is given. onCreate decides isSelf and userId, builds the
 * adapter and schedules a first refresh; RecordPresenter loads pages and reports back through the
 * RecordView callbacks, which stop the spinner and switch between the list and an empty or error
 * view. For the own list the title bar gains a manager button that puts the adapter into manage
 * mode, and both the title back button and the hardware back key leave that mode before they close
 * the screen.
 */
package com.elveza.emlive.user.view.activity;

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
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.statistics.PageStatistics;
import com.elveza.emlive.common.helper.AdapterHelper;
import com.elveza.emlive.home.presenter.impl.RecordPresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.user.view.RecordView;
import com.elveza.emlive.user.view.adapter.HostVideoAdapter;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        HostVideoAdapter.OnLoadMoreRequestListener, RecordView {
    private RecyclerView recordList;
    private TextView emptyText;
    private ImageView emptyImage;
    private SwipeRefreshLayout refreshLayout;
    private HostVideoAdapter adapter;
    /**
     * Delay in milliseconds before the first refresh that onCreate posts.
     */
    private int refreshDelay = 100;
    private RecordPresenter presenter;
    /**
     * True when no user id was passed; it is read by initListener, showEmptyView, hideEmptyView,
     * onTitleBarBack and onRecordsEmpty.
     */
    private boolean isSelf;
    /**
     * Empty until resolved; for the own list it holds the account uid, and onResume refreshes it.
     */
    private String userId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        userId = getIntent().getStringExtra("user_id");
        // Without a user id the list shows the signed-in account's own recordings
        if (TextUtils.isEmpty(userId)) {
            isSelf = true;
        }
        setContentView(R.layout.activity_my_recordlist);
        presenter = new RecordPresenter(this);
        // initAdapter dereferences recordList, so initView must have assigned it by the time
        // setContentView returns.
        initAdapter();
        initExtras();
        // With no signed-in account the method returns early: no refresh is scheduled and no
        // session order is set, so the list stays empty.
        if (isSelf) {
            Account account = AccountManager.getCurrentAccount();
            if (account == null) {
                return;
            }
        }
        if (isSelf) {
            userId = AccountManager.getCurrentAccount().getUid();
        }
        // The Handler created here posts to the thread running onCreate, so onRefresh runs on the
        // UI thread about 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, refreshDelay);
        sessionData.setSessionOrder("page.wdzb");
    }

    private void initExtras() {
    }

    private void initAdapter() {
        adapter = new HostVideoAdapter(this, R.layout.item_host_video, new ArrayList<>());
        adapter.setOnLoadMoreRequestListener((HostVideoAdapter.OnLoadMoreRequestListener) this);
        adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
        adapter.c(20);
        adapter.a(new DefaultLoadMoreView());
        initEmptyView();
        recordList.setAdapter(adapter);
    }

    private void initEmptyView() {
        adapter.d(LayoutInflater.from(this).inflate(R.layout.view_empty_base, (ViewGroup) recordList.getParent(), false));
        emptyText = (TextView) adapter.n().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.n().findViewById(R.id.img_empty);
    }

    /**
     * For the own list the title actions are removed, so no manager button is shown when there is
     * nothing to manage.
     */
    private void showEmptyView(String message,int imgId){
        if(isSelf){
            this.removeTitleActions();
        }
        emptyText.setText(message);
        emptyImage.setImageResource(imgId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * This runs on each load that returns data, so the manager button is added again every time,
     * but only outside manage mode. While managing, the title stays as onTitleActionClicked left
     * it.
     */
    private void hideEmptyView(){
        if(isSelf && !adapter.isManaging()){
            this.removeTitleActions();
            this.addTitleButton(getString(R.string.manager));
        }
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        // The uid is read again on resume so that later page loads use the current account; with
        // no account the previous value is kept.
        super.onResume();
        if(isSelf){
            Account account = AccountManager.getCurrentAccount();
            if(account != null){
                userId = account.getUid();
            }
        }
        PageStatistics.onPageStart("page_wdzb");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.b("page_wdzb");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        adapter.release();
    }

    @Override
    public void initListener() {
        if(isSelf){
            setTitleRes(R.string.record_list_title);
        }else{
            setTitleRes(R.string.live_video);
        }
    }

    @Override
    protected void onTitleBarBack() {
        if (adapter.isManaging() && isSelf) {
            setOptionalLeftButton(getString(R.string.space_back), null, 0);
            addTitleButton(getString(R.string.manager));
            adapter.exitManageMode();
        } else {
            finish();
        }
    }

    @Override
    public void initView() {
        recordList = (RecyclerView) findViewById(R.id.record_file_list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.record_swipelayout);
    }

    @Override
    public void initData() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager);
    }

    @Override
    protected void onTitleActionClicked() {
        // Ignored while already managing. Otherwise the left button becomes a cancel label and the
        // title actions are removed until onTitleBarBack restores them.
        if (!adapter.isManaging()) {
            setOptionalLeftButton(getString(R.string.cancle_with_blankspace), null, 0);
            removeTitleActions();
            adapter.enterManageMode();
        }
    }

    @Override
    public void onRecordsLoaded(List<RecordEntity> list,final String emptyMessage) {
        refreshLayout.setRefreshing(false);
        AdapterHelper.fillList(presenter.getContext(),list,20,adapter,emptyMessage, R.drawable.img_video_default,
                false, null, null, new AdapterHelper.ListLoadCallback() {
                    @Override
                    public void onHasData() {
                        hideEmptyView();
                    }

                    @Override
                    public void onNoData() {
                        showEmptyView(emptyMessage, R.drawable.img_video_default);
                    }
                });
    }

    /**
     * These RecordView callbacks are not used by this screen.
     */
    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onMessage(String s, int i) {

    }

    @Override
    public void onStateChanged(int i) {

    }



    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadNextPage(userId);
            }
        },getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void onRefresh() {
        // The isLoading check stops a pull-to-refresh from starting a second first-page load while
        // one is already running.
        if(presenter != null && !presenter.isLoading()){
            refreshLayout.setRefreshing(true);
            presenter.loadFirstPage(userId);
        }
    }

    @Override
    public void onLoadFailed(String s) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onNetworkError() {
        refreshLayout.setRefreshing(false);
        AdapterHelper.fillError(adapter, presenter.getContext(), new AdapterHelper.ListErrorCallback() {
            @Override
            public void onError() {
                showEmptyView(getString(R.string.network_error),R.drawable.img_signal_default);
            }
        });
        ToastUtil.showNetworkError();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same manage-mode handling as the title bar back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleBarBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRecordsEmpty() {
        if(isSelf){
            showEmptyView(context.getString(R.string.tip_record_list_empty),
                    R.drawable.img_video_default);
        }else{
            showEmptyView(context.getString(R.string.tip_video_list_empty),
                    R.drawable.img_video_default);
        }
    }
}
