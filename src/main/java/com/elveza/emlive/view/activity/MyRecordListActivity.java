/*
 * Shows the signed-in user's records in a scrolling list with pull-to-refresh, paged loading, and
 * an item dialog whose first option deletes the record. RecordPresenter does the loading for the
 * uid field and reports back through showRecords, showError and onLoadFailed; each of these first
 * stops any spinner, then fills the adapter or switches to an empty state. The adapter holds the
 * records and an optional end-of-list footer. The empty-state views come from the list's empty
 * layout and serve both the no-records screen and the network-error screen. initEmptyView has to
 * run before initRefresh, and uid is set from the current account in onCreate and again on every
 * resume.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.statistics.PageTracker;
import com.elveza.emlive.presenter.impl.RecordPresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.view.adapter.OnItemClickListener;
import com.elveza.emlive.view.adapter.RecordListAdapter;
import com.elveza.emlive.view.contract.RecordListView;
import com.elveza.calrarex.R;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.emrecyclerview.OnLoadMoreListener;
import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView;
import com.jiongbull.jlog.JLog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyRecordListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecordListView {

    RecordListAdapter adapter;
    RecordPresenter presenter;

    /**
     * Uid of the current account, passed to every load; it stays null while no account has been
     * signed in.
     */
    String uid;
    /**
     * The end-of-list footer last inflated by showNoMoreFooter, kept so the delete path can take
     * it off the list when the last record goes.
     */
    View footerView;
    protected UltimateRecyclerView recordListView;
    private TextView emptyTextView;
    private ImageView emptyImageView;

    /**
     * Refresh layout inside the empty view, so the user can pull to reload even when the list
     * shows no items.
     */
    SwipeRefreshLayout emptySwipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recordlist);

        presenter = new RecordPresenter(this);
        adapter = new RecordListAdapter(this);

        recordListView = (UltimateRecyclerView) findViewById(R.id.record_file_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recordListView.setLayoutManager(linearLayoutManager);
        recordListView.setHasFixedSize(false);
        recordListView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // A new dialog is built on each tap, and the tapped position is captured for use
                // when an option is chosen later.
                new MaterialDialog.Builder(MyRecordListActivity.this)
                        .items(R.array.dialog_items)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view,
                                                    int optionId, CharSequence text) {
                                switch (optionId) {
                                    case 0:

                                        // The records may have changed while the dialog was open,
                                        // so position is checked against the current list first; a
                                        // stale position does nothing.
                                        List<RecordEntity> li = adapter.getRecords();
                                        if (li != null && li.size() > 0 && position < li.size()) {
                                            RecordEntity data = li.get(position);
                                            if (data != null) {
                                                // The delete request goes to the presenter, and the
                                                // row is removed locally right away without waiting
                                                // for the request's result.
                                                presenter.deleteRecord(data.getId());
                                                adapter.removeRecord(position);
                                                // When the last record is removed, the end footer is
                                                // dropped and the empty view is shown, so no lone
                                                // footer is left in the list.
                                                if (adapter.getRecords().size() == 0) {
                                                    recordListView.removeView(footerView);
                                                    adapter.setFooterView(null);
                                                    showEmptyView(getString(R.string.tip_record_list_empty));
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                            EventTracker.getInstance().trackEvent("");
                                        }

                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });
        // initEmptyView must come first because initRefresh uses emptySwipeRefresh, which is only
        // assigned there.
        initEmptyView();
        initRefresh();
        initLoadMore();
        initExtra();

        // Loading starts only when an account is signed in; the 100 ms post runs the first refresh
        // after onCreate has returned.
        if (AccountManager.getCurrentAccount() != null) {
            uid = AccountManager.getCurrentAccount().getUid();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 100);
            session.setSessionOrder("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Account account = AccountManager.getCurrentAccount();
        // uid is read again on each resume so later loads use the current account; with no
        // account, the previous uid is kept.
        if (account != null) {
            uid = account.getUid();
        }
        PageTracker.trackPageStart("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.b("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter together with the activity.
        presenter.destroy();
    }

    @Override
    public void initTitle() {
        setToolbarTitle(R.string.record_list_title);
    }

    @Override
    public void bindRecordList() {
        // Looks up the same list view that onCreate already bound.
        recordListView = (UltimateRecyclerView) findViewById(R.id.record_file_list_view);
    }

    @Override
    public void hideLoading() {

    }

    private void initRefresh() {
        JLog.i("enableRefresh");
        // A pull on the list goes through onRefresh after 100 ms, so its isLoading guard applies;
        // the pull on the empty view below calls loadRecords directly with no such guard.
        recordListView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyRecordListActivity.this.onRefresh();
                    }
                }, 100);
            }
        });
        recordListView.setDefaultSwipeToRefreshColorScheme(getResources().getColor(R.color.home_orange_pink), getResources().getColor(R.color.home_orange), getResources().getColor(R.color.liveitem_count));
        emptySwipeRefresh.setColorSchemeResources(R.color.home_orange, R.color.home_orange_pink, R.color.liveitem_count);
        emptySwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptySwipeRefresh.setRefreshing(true);
                presenter.loadRecords(uid);
            }
        });
    }

    private void initLoadMore() {
        recordListView.setLoadMoreView(R.layout.item_footer_loading);
        recordListView.enableLoadMore();
        // Each load-more trigger waits 1000 ms, then asks the presenter for the next page for the
        // same uid.
        recordListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        {
                            presenter.loadMoreRecords(uid);
                            JLog.i("@Alex loading?");
                        }
                    }
                }, 1000);
            }
        });
    }

    private void initEmptyView() {
        // Text, image and refresh layout all start hidden and are only made visible by
        // showEmptyView or showEmptyState.
        recordListView.setEmptyView(R.layout.view_empty_base, UltimateRecyclerView.EMPTY_VIEW_POLICY);

        emptyTextView = (TextView) recordListView.getEmptyView().findViewById(R.id.tv_empty);
        emptyImageView = (ImageView) recordListView.getEmptyView().findViewById(R.id.img_empty);
        emptySwipeRefresh = (SwipeRefreshLayout) recordListView.getEmptyView().findViewById(R.id.emptyview);


        emptyImageView.setVisibility(View.GONE);
        emptySwipeRefresh.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);
    }

    private void initExtra() {

    }

    @Override
    public void showRecords(List<RecordEntity> recordEntities, String errorMsg) {
        stopRefreshing();
        // The first page replaces the adapter contents, and later pages are appended. For the
        // check below, 13 records gives 13 % 20 = 13, so the end footer is shown; exactly 20 or 40
        // gives 0, so no footer is added. enableLoadMore is called either way.
        if (presenter.isFirstPage()) {
            if (recordEntities != null && recordEntities.size() > 0) {

                adapter.setRecords(recordEntities);
                adapter.notifyDataSetChanged();
                // a page of fewer than 20 records means there is nothing more to load
                if (recordEntities.size() % 20 != 0) {

                    showNoMoreFooter();
                }
                recordListView.enableLoadMore();

            } else if (adapter.getItemCount() == 0) {
                // A null or empty first page only shows the empty view when the adapter already
                // holds nothing, so records already on screen stay in place.
                adapter.clear();
                showEmptyView(errorMsg);
                adapter.notifyDataSetChanged();
                recordListView.showEmptyView();
            }
        } else {
            // An empty later page changes nothing and adds no end footer.
            if (recordEntities != null && recordEntities.size() > 0) {
                adapter.addRecords(recordEntities);
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void showError(String errorMsg) {
        stopRefreshing();
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onLoadFailed() {
        stopRefreshing();
        JLog.i(adapter.getItemCount() + " ");
        // Only a failed first load with no records on screen switches to the network-error empty
        // state; any other failure just stops the spinners.
        if (presenter.isFirstPage() && adapter.getItemCount() == 0) {
            adapter.clear();
            showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
            ToastUtil.showNetworkError();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Skips the request while a load is in progress, so repeated pulls or the delayed first
        // refresh cannot start overlapping loads.
        if (presenter != null && !presenter.isLoading()) {
            recordListView.setRefreshing(true);
            presenter.loadRecords(uid);
        }
    }

    /**
     * Same as showEmptyState, but always with the default video image.
     */
    final void showEmptyView(String errorMsg) {
        recordListView.showEmptyView();
        emptyTextView.setText(errorMsg);
        emptyImageView.setImageResource(R.drawable.img_video_default);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
        emptySwipeRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Both spinners are cleared because a load may have been started from either the list or the
     * empty view.
     */
    private void stopRefreshing() {
        recordListView.setRefreshing(false);
        emptySwipeRefresh.setRefreshing(false);
    }

    private void showEmptyState(String errorMsg, int imgRes) {
        recordListView.showEmptyView();
        emptyTextView.setText(errorMsg);
        emptyImageView.setImageResource(imgRes);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
        emptySwipeRefresh.setVisibility(View.VISIBLE);
    }

    private void showNoMoreFooter() {
        // Inflated with the list as parent for layout params but not attached to it; the adapter
        // takes it as its footer, and the reference is kept in footerView for the delete path.
        footerView = LayoutInflater.from(this).inflate(R.layout.item_footer_end, recordListView, false);
        adapter.setFooterView(footerView);
    }
}
