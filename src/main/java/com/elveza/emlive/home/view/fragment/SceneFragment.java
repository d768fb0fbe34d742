/*
 * Shows a refreshable, paged vertical list of scene entries below two header views, a banner and a
 * turn-show strip. ScenePresenter and BannerPresenter fetch the data and answer through the
 * SceneView and BannerCallback methods. Those methods stop the refresh spinner and pass results to
 * the adapter through AdapterHelper, or to the header views. A refresh runs once after the view is
 * created, again on swipe or from AdapterHelper's refresh callback, and later pages are requested
 * in steps of pageSize when the adapter asks for more. The views and adapter are built in
 * onCreateView, and the banner and turn-show rotation follow onResume and onPause.
 */
package com.elveza.emlive.home.view.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseLinearLayoutManager;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.d.AdapterHelper;
import com.elveza.emlive.common.widget.BannerView;
import com.elveza.emlive.common.widget.TurnShowView;
import com.elveza.emlive.home.d.a.BannerPresenter;
import com.elveza.emlive.home.d.a.ScenePresenter;
import com.elveza.emlive.home.view.BannerCallback;
import com.elveza.emlive.home.view.SceneView;
import com.elveza.emlive.home.view.adapter.SceneAdapter;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.SceneEntity;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SceneFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BannerCallback, SceneView {
    private ScenePresenter scenePresenter;
    private BannerPresenter dataLoader;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SceneAdapter adapter;
    /**
     * One value shared by the loadMore requests and the bindPagedData call, so the size asked for
     * and the size bound are the same.
     */
    private final int pageSize = 30;
    private TurnShowView turnShowView;
    /**
     * Kept from onCreateView because showScenes passes it on to AdapterHelper.bindPagedData.
     */
    private LayoutInflater inflater;

    public SceneFragment() {
        // Never runs; only references the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Stores type under "tab_num", which onCreate reads back; a fragment made with the bare
     * constructor has no arguments, so getArguments() would be null there.
     */
    public static SceneFragment newInstance(int type) {
        SceneFragment fragment = new SceneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_num", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setType(getArguments().getInt("tab_num"));
        scenePresenter = new ScenePresenter(this);
        // 41 is the same value BannerView is built with in addHeaders.
        dataLoader = new BannerPresenter(this, 41);
        sessionData.setSessionOrder("page.xc");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_scene, null);
        bindViews(view);
        setupRefresh(view);
        // Posting defers the first refresh until after onCreateView has returned, so refreshLayout
        // and the adapter are fully set up when onRefresh shows the spinner.
        new Handler().post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                onRefresh();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner and turn-show rotation resume only when the base class reports banner scrolling;
        // onPause uses the same test, so the two are paused and resumed together.
        if (isBannerScrolling()) {
            turnShowView.startAutoRotatePage();
            bannerView.startScrollBanner();
        }
        MobclickAgent.a("page_xc");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isBannerScrolling()) {
            turnShowView.stopAutoRotatePage();
            bannerView.stopScrollBanner();
        }
        MobclickAgent.b("page_xc");
    }

    @Override
    public void onDestroy() {
        // Both rotations are stopped before the presenter is released, so neither header view
        // keeps rotating after the fragment is destroyed.
        turnShowView.stopAutoRotatePage();
        bannerView.stopScrollBanner();
        if (scenePresenter != null) {
            scenePresenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        LogUtil.i("OnRefresh");
        // The isLoading check drops a refresh while a load is still running, for example a swipe
        // during the posted first refresh; the banner is reloaded together with the list.
        if (scenePresenter != null && !scenePresenter.isLoading()) {
            refreshLayout.setRefreshing(true);
            scenePresenter.refresh();
            dataLoader.loadBanner();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits load_more_delay milliseconds from resources, then asks the presenter for the next
        // pageSize (30) items.
        new Handler().postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (scenePresenter != null) {
                    scenePresenter.loadMore(pageSize);
                }
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void showScenes(List<SceneEntity> scene, List<SceneEntity> turnShow, final String errMsg, boolean loadMore) {
        // The spinner is stopped for both refresh and load-more results, and the turn-show list
        // reaches its header whatever loadMore is.
        refreshLayout.setRefreshing(false);
        turnShowView.setForeShowListSucc(turnShow);
        // The presenter's current page and pageSize go to bindPagedData; its onLoaded hides the
        // adapter's loading state and onEmpty shows errMsg with the default video image.
        AdapterHelper.bindPagedData(loadMore, scenePresenter.getPage(), scene, pageSize, adapter, true, inflater,
                recyclerView, new AdapterHelper.ListLoadCallback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onLoaded() {
                        AdapterHelper.hideLoading(adapter);
                    }

                    @Override
                    public void onEmpty() {
                        AdapterHelper.showEmptyView(adapter, errMsg, R.drawable.img_video_default, true,
                                100);

                    }
                });
    }

    @Override
    public void showLoadError(final String errMsg) {
        refreshLayout.setRefreshing(false);
        // On a load error the turn-show header is hidden, and handleLoadError gets the current
        // page; its onEmpty callback shows errMsg with the default video image.
        turnShowView.hideForeShowView();
        AdapterHelper.handleLoadError(adapter, scenePresenter.getPage(), new AdapterHelper.ListErrorCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onEmpty() {
                AdapterHelper.showEmptyView(adapter, errMsg, R.drawable.img_video_default, true,
                        100);
            }
        });
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);
        turnShowView.hideForeShowView();
        AdapterHelper.handleLoadError(adapter, scenePresenter.getPage(), new AdapterHelper.ListErrorCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onEmpty() {
                AdapterHelper.showEmptyView(adapter, getString(R.string.network_error), R.drawable.img_signal_default,
                        true, 100);
            }
        });
        // The toast appears only while the fragment is visible to the user, so a hidden page shows
        // no network error toast.
        if (isVisibleToUser()) {
            ToastUtil.showNetworkErrorToast();
        }
    }

    @Override
    public void showBanner(List<BannerItem> data) {
        bannerView.setBannerSucc(data);
    }

    @Override
    public void onBannerError() {
        // Both banner failure callbacks lead to the same banner error state.
        bannerView.setBannerErr();
    }

    @Override
    public void onBannerFailure() {
        bannerView.setBannerErr();
    }

    /**
     * The null check covers a call made before onCreateView.
     */
    public void stopTurnShowRotation() {
        if (turnShowView != null) {
            turnShowView.stopAutoRotatePage();
        }
    }

    /**
     * Stops before starting, so rotation begins again from a stopped state even if it was already
     * running.
     */
    public void restartTurnShowRotation() {
        if (turnShowView != null) {
            turnShowView.stopAutoRotatePage();
            turnShowView.startAutoRotatePage();
        }
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
    }

    private void setupRefresh(View anchorView) {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // Keeps the spinner's start offset and moves its end offset to the second value of the
        // base class's getScrollAnimPos.
        refreshLayout.setProgressViewOffset(false, refreshLayout.getProgressViewStartOffset(),
                getScrollAnimPos().second);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        setupAdapter();

    }

    /**
     * The adapter gets its listener, load-more view, headers and refresh callback before it is
     * attached to recyclerView.
     */
    private void setupAdapter() {
        adapter = new SceneAdapter(new ArrayList<SceneEntity>());
        adapter.a(this);
        adapter.a(new DefaultLoadMoreView());
        addHeaders();
        setupEmptyRefresh();

        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reports scrolling as the negated getTop of the view from adapter.j(), so a top
                // of -120 is dispatched as 120.
                dispatchScroll(3, -adapter.j().getTop());
            }
        });
        // A base banner height of 0 leaves BannerView at its own height.
        if (getBannerHeight() != 0) {
            bannerView.setBannerHeight(getBannerHeight());
        }
    }

    private void setupEmptyRefresh() {
        // Routes AdapterHelper's refresh callback into onRefresh, so it follows the same path as a
        // swipe, including the isLoading guard.
        AdapterHelper.bindRefreshCallback(adapter, getContext(), recyclerView, new AdapterHelper.ListRefreshCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    private void addHeaders() {
        // The banner goes in at index 0 and the turn-show view at index 1; both are kept in fields
        // that the lifecycle methods and callbacks use.
        bannerView = new BannerView(getContext(), 41);
        turnShowView = new TurnShowView(getContext());
        adapter.a((View) bannerView, 0);
        adapter.a((View) turnShowView, 1);
        adapter.c(true);
    }
}
