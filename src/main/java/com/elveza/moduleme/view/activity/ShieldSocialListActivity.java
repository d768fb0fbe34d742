/*
 * Shows a paged list of users with a pull-to-refresh header and a load-more footer, fed by
 * UserListPresenter through the PageLoadView callbacks. The first page is requested 100 ms after
 * onCreate, and again on pull-to-refresh or from the empty view. Further pages are requested
 * through the adapter's load-more callback, with an auto-load size of 20. Each page goes to
 * LoadMoreEmptyHelper.setListData together with the hasMore flag and a page size of 20.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.anim.ItemAnimator;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.UserListPresenter;
import com.elveza.moduleme.view.PageLoadView;
import com.elveza.moduleme.view.adapter.UserRelationAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShieldSocialListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, PageLoadView {
	protected SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private UserRelationAdapter adapter;
	private UserListPresenter presenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shield_social_list);
		this.presenter = new UserListPresenter(this);
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				ShieldSocialListActivity.this.onRefresh();
			}
		}, 100L);
	}

	public void initContent() {
		this.setTitleRes(R.string.setting_social);
	}

	public void initViews() {
		this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout_list);
		this.recyclerView = (RecyclerView) this.findViewById(R.id.rv_shield_list);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
		this.recyclerView.setHasFixedSize(true);
	}

	public void initData() {
		this.refreshLayout.setColorSchemeResources(new int[]{R.color.colorAccent});
		this.refreshLayout.setOnRefreshListener(this);
		this.adapter = new UserRelationAdapter(R.layout.item_user_relationship, new ArrayList());
		this.adapter.setOnLoadMoreListener(this);
		// The value 20 is also given to the footer and to setListData below; changing the page
		// size means changing all three.
		this.adapter.setAutoLoadMoreSize(20);
		this.adapter.setLoadMoreView((new FooterLoadMoreView()).setDataSource(this.adapter, 20));
		this.initPagination();
		this.recyclerView.setAdapter(this.adapter);
		this.recyclerView.setItemAnimator(new ItemAnimator());
	}

	private void initPagination() {
		// The empty view offers a refresh action that calls onRefresh again.
		LoadMoreEmptyHelper.setEmptyViewWithRefresh(this.adapter, this, this.recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
			public void OnRefresh() {
				ShieldSocialListActivity.this.onRefresh();
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		if (this.presenter != null) {
			this.presenter.toggleFullScreen();
		}

		if (this.adapter != null) {
			this.adapter.refresh();
		}

	}

	public void onRefresh() {
		// Loads only while the presenter reports active; otherwise the spinner is not started at
		// all.
		if (this.presenter.isActive()) {
			this.refreshLayout.setRefreshing(true);
			this.presenter.loadFirstPage();
		}
	}

	public void showUserPage(int fansCount, List<UserSimple> userList, boolean hasMore, String msg) {
		// The spinner is stopped before the page is applied, for both full and empty results.
		this.refreshLayout.setRefreshing(false);
		LoadMoreEmptyHelper.setListData(hasMore, this.presenter.isPlaying(), userList,
		  20, this.adapter, msg, R.drawable.img_content_default, false, null, null);
	}

	public void hideLoading() {
		// Any load failure appears only as the generic error toast.
		ToastUtil.showError();
	}

	public void onLoadMoreRequested() {
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				// After the load_more_delay integer resource, the next page is requested when
				// isBusy returns true; otherwise the footer is marked complete and no request is
				// made.
				if (ShieldSocialListActivity.this.presenter.isBusy()) {
					ShieldSocialListActivity.this.presenter.loadNextPage();
				} else {
					ShieldSocialListActivity.this.adapter.loadMoreComplete();
				}

			}
		}, (long) this.getResources().getInteger(R.integer.load_more_delay));
	}
}
