/*
 * Shows a paged list of blocked users with pull-to-refresh, an empty or error state inside the
 * list, and loading of later pages from a footer. onResume and onRefresh ask BlackListPresenter
 * for the first page, and onLoadMoreRequested asks for the next one. The presenter answers through
 * onUserListLoaded or one of the error callbacks, and these branch on presenter.isFirstPage() to
 * decide between refilling the list and continuing it. onCreateView builds the views and the
 * presenter, so every callback that touches them needs onCreateView to have run first. onDestroy
 * releases the presenter.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.BlackListPresenter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.view.adapter.UserRelationshipAdapter;
import com.elveza.emlive.view.contract.BlackListView;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocked-user list screen. The presenter loads pages of pageSize users and reports back through
 * the BlackListView callbacks. The fragment is also registered as the adapter's BaseQuickAdapter.RequestLoadMoreListener listener
 * in initAdapter.
 */
public class BlackManagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BlackListView
{
    private static final String TAG = BlackManagerFragment.class.getSimpleName();
    protected SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UserRelationshipAdapter adapter;
    private List<UserSimple> userList;
    private BlackListPresenter presenter;
    private LayoutInflater inflater;
    private TextView emptyTextView;
    private ImageView emptyImageView;
    /**
     * Sent to the presenter with every load request, and also handed to the adapter in initAdapter
     * and after a non-empty first page.
     */
    private final int pageSize = 20;
    /**
     * Set only by the retry click on the network-error footer, and nothing in this class clears
     * it. After the first retry, a later failing page therefore builds no visible error footer.
     */
    private boolean retryPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_black, container, false);
        // Kept so the footer views built later in onUserListLoaded and onLoadFailed come from the
        // same inflater.
        this.inflater = inflater;
        bindViews(view);
        // Must follow bindViews, because the setup uses recyclerView and refreshLayout found
        // there.
        initPresenterAndViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first page is requested on every resume, not only the first one, 100 ms later on a
        // Handler for the current thread. The spinner is switched on just before the request so it
        // stays visible while the load runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.loadFirstPage(pageSize);
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onUserListLoaded(List<UserSimple> userSimpleList, String tip) {
        // Replaced by the page just received, so the field holds only the latest page, not the
        // whole list.
        userList = userSimpleList;
        refreshLayout.setRefreshing(false);

        // The presenter's page state picks the branch. A first page either fills the adapter or
        // shows tip in the empty view, and a later page either goes to the adapter or, when null
        // or empty, takes the end-of-list path.
        if (presenter.isFirstPage()) {
            if (userList != null && userList.size() > 0) {
                hideEmptyState();
                adapter.a(userList);
                adapter.a(pageSize, true);
            } else {
                // A null or empty first page hands the adapter a new empty list instead of the
                // null it received, then shows tip with the default content image.
                adapter.a(new ArrayList<UserSimple>());
                showEmptyState(tip, R.drawable.img_content_default);
            }
        } else {
            if (userList != null && userList.size() > 0) {
                adapter.a(userList, true);
            } else {
                // No more pages: replace the footer with the end marker
                adapter.b(false);
                // Inflated against the RecyclerView's parent so its layout params fit that parent,
                // with attachToRoot false so it is not added to the parent here.
                final View endView = inflater.inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                adapter.c(endView);
                // Setting the same adapter again makes the RecyclerView rebind every row. It then
                // scrolls to getItemCount() - 1, the last position, so with 21 items it goes to
                // position 20.
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }

    @Override
    public void onError(String error) {
        // Every error string takes the same failure path, and the text itself is never shown.
        onLoadFailed();
    }

    /**
     * 加载失败时的载入视图
     */
    @Override
    public void onLoadFailed() {
        refreshLayout.setRefreshing(false);

        // With one item or none in the adapter, the network-error text and the signal image fill
        // the empty view; with more, the rows already loaded stay in place.
        if (adapter.getItemCount() <= 1) {
            showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            // Only a failed later page gets the tappable error footer. A failed first page with
            // rows already shown just stops the spinner.
            if (!presenter.isFirstPage()) {
                adapter.b(false);
                final View errorView = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
                // Tapping passes null to the adapter in place of the footer view, requests the
                // same next page again and marks a retry as pending.
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.c(null);
                        presenter.loadMore(pageSize);
                        retryPending = true;
                    }
                });
                // Once a retry is pending, later failures still inflate the error view but never
                // hand it to the adapter.
                if (!retryPending) {
                    adapter.c(errorView);
                }
            }
        }

        // Re-attaches the adapter and scrolls to the end, the same way as the end-of-list path in
        // onUserListLoaded, but only after a failed later page.
        if (!presenter.isFirstPage() && adapter.getItemCount() > adapter.b() + adapter.c()) {
            LogUtil.i("@Jiao loadmore setadapter");
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }

    @Override
    public void onMessageShown(String message) {

    }

    @Override
    public void onRefreshError(String error) {
        // onRefresh does nothing while the presenter reports isLoading(), so a refresh error that
        // arrives during a running load only shows the toast.
        adapter.f();
        onRefresh();
        ToastUtil.show(error);
    }

    @Override
    public void onLogError(String error) {
        LogUtil.e(TAG, error);
        ToastUtil.show(error);
    }

    @Override
    public void onLoadError(String error) {
        adapter.f();
        LogUtil.e(TAG, error);
        ToastUtil.show(error);
    }

    @Override
    public void onNetworkError() {
        ToastUtil.show(R.string.network_error);
    }

    @Override
    public void onRefreshNetworkError() {
        adapter.f();
        ToastUtil.show(R.string.network_error);
    }

    @Override
    public void onRefresh() {
        // Prevents a second request from starting alongside one already running. A swipe during a
        // load issues nothing, and the running load's callback stops the spinner.
        if (presenter != null && !presenter.isLoading()) {
            refreshLayout.setRefreshing(true);
            presenter.loadFirstPage(pageSize);
        }
    }

    // Requested by the adapter when the list reaches its end: load the next page
    @Override
    public void onLoadMoreRequested() {
        // The next page is requested one second after the adapter asks. Each call posts its own
        // Runnable, so two calls within that second send two loadMore requests.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(pageSize);
            }
        }, 1000);
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_black);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.black_swipe_refresh_layout);
    }

    private void initPresenterAndViews() {
        // Created before initAdapter, because the adapter is constructed with this list.
        userList = new ArrayList<>();
        presenter = new BlackListPresenter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        initAdapter();
    }

    private void initAdapter() {
        adapter = new UserRelationshipAdapter(getContext(), R.layout.item_user_relationship,
                userList);

        adapter.a(this);
        adapter.a(pageSize, true);

        final View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading,
                (ViewGroup) recyclerView.getParent(), false);
        adapter.a(loadingView);

        // The empty view is handed to the adapter before setAdapter, and its text and image
        // children are then looked up in the view that adapter.e() returns.
        initEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void initEmptyView() {
        final View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base,
                (ViewGroup) recyclerView.getParent(), false);
        adapter.d(emptyView);
        emptyTextView = (TextView) (adapter.e()).findViewById(R.id.tv_empty);
        emptyImageView = (ImageView) (adapter.e()).findViewById(R.id.img_empty);
    }

    /**
     * Changes only the two child views. hideEmptyState reverses their visibility but leaves the
     * text and image as last set.
     */
    private void showEmptyState(String emptyText, int resId) {
        emptyTextView.setText(emptyText);
        emptyImageView.setImageResource(resId);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        emptyTextView.setVisibility(View.GONE);
        emptyImageView.setVisibility(View.GONE);
    }
}
