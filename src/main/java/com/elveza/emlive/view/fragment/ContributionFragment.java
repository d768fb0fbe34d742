/*
 * Shows a ranked list of contributions for one uid, loaded by ContributionPresenter into a
 * ContributionAdapter that is wrapped by HeaderAndFooterRecyclerViewAdapter. onCreateView builds
 * the views and the presenter, empties the adapter and requests the first page 100 ms later. A
 * swipe requests it again, and the presenter answers through onContributionsLoaded, onError or
 * onLoadFailed. Each non-empty list is numbered from 1 before it goes to the adapter, and both
 * adapters are then notified. A separate empty layout with text and an image takes the
 * RecyclerView's place when there is nothing to show.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.ContributionPresenter;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.view.adapter.ContributionAdapter;
import com.elveza.emlive.view.contract.ContributionView;
import com.elveza.emlive.view.component.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppression covers the two-argument constructor. Its values live only in fields, so the
 * no-argument constructor leaves uid null and contributionType 0.
 */
@SuppressLint("ValidFragment")
public class ContributionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ContributionView {
    private static final String TAG = ContributionFragment.class.getSimpleName();
    protected SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ContributionAdapter adapter;
    private ContributionPresenter presenter;
    private List<UserContribution> contributions;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private View emptyLayout;
    private TextView emptyTextView;
    private ImageView emptyImageView;
    private int pageSize = 10;
    /**
     * Set to 1 before loads and reused by numberContributions as its rank counter. After numbering
     * it holds one more than the count of non-null entries; for example, 10 entries leave it at
     * 11.
     */
    private int pageNo = 1;
    private String uid;
    private int contributionType;


    public ContributionFragment() {

    }

    public ContributionFragment(String uid, int contributionType) {
        this.uid = uid;
        this.contributionType = contributionType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contribution, container, false);
        bindViews(view);
        initViews();
        // Resets the state before the delayed first load: the adapter is emptied and notified so
        // the list starts blank.
        pageNo = 1;
        adapter.clearData();
        adapter.notifyDataSetChanged();
        // Posted 100 ms later on a Handler for the current thread. The spinner is switched on just
        // before the request so it shows during the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.loadContributions(uid, pageSize);
            }
        }, 100);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onContributionsLoaded(List<UserContribution> userContributionList, String tip) {
        this.refreshLayout.setRefreshing(false);
        this.contributions = userContributionList;
        // The presenter's page state picks the branch. A later page that comes back null or empty
        // changes nothing, since the spinner was already stopped above.
        if (presenter.isFirstPage()) {
            if (userContributionList != null && userContributionList.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
                emptyImageView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Ranks are written into the entries before setData, so the adapter receives them
                // already numbered. For example, entries [A, null, B] get ranks 1 and 2.
                numberContributions(userContributionList);
                adapter.setData(userContributionList);
                adapter.notifyDataSetChanged();
                // The RecyclerView is bound to the wrapper set in initViews, so the wrapper is
                // notified as well as the inner adapter.
                headerFooterAdapter.notifyDataSetChanged();
            } else {
                showEmptyState(tip, R.drawable.img_gift_default);
            }
        } else {
            if (userContributionList != null && userContributionList.size() > 0) {
                numberContributions(userContributionList);
                adapter.setData(userContributionList);
                adapter.notifyDataSetChanged();
                headerFooterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(String error) {
        // Shows the error text itself in the empty layout with the gift image. showEmptyState also
        // stops the spinner.
        showEmptyState(error, R.drawable.img_gift_default);
    }

    @Override
    public void onLoadFailed() {
        refreshLayout.setRefreshing(false);
        // With one item or none, the network-error state replaces the list; with more, the rows
        // stay and only the spinner stops.
        if (adapter.getItemCount() <= 1) {
            showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
            emptyTextView.setText(R.string.network_error);
        }
    }


    @Override
    public void onRefresh() {
        // Does not switch on the spinner itself, because the swipe gesture has already shown it.
        pageNo = 1;
        presenter.loadContributions(uid, pageSize);
    }

    private void showEmptyState(String emptyText, int resId) {
        refreshLayout.setRefreshing(false);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
        emptyImageView.setImageResource(resId);
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setText(emptyText);
        adapter.clearData();
    }

    // Assigns a running rank, starting at 1, to each non-null entry
    private void numberContributions(List<UserContribution> userContributionList) {
        // The counter restarts at 1 on every call, so every list handed in is numbered from 1, not
        // continued from an earlier page.
        pageNo = 1;
        for (int i = 0; i < userContributionList.size(); i++) {
            if (userContributionList.get(i) != null) {
                userContributionList.get(i).setNoId(pageNo++);
            }
        }
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_contribution);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.contribution_swipe_refresh_layout);
        emptyLayout = view.findViewById(R.id.contribution_empty_layout);
        emptyTextView = (TextView) emptyLayout.findViewById(R.id.tv_empty);
        emptyImageView = (ImageView) emptyLayout.findViewById(R.id.img_empty);
    }

    private void initViews() {
        contributions = new ArrayList<>();
        presenter = new ContributionPresenter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContributionAdapter(getContext(), contributions);
        // The RecyclerView gets the wrapper, not ContributionAdapter directly, so updates must
        // reach the wrapper.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

    }
}
