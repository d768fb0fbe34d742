/*
 * Drives a song-search screen made of a search field in a container, a swipe-to-refresh result
 * list, and a progress view shown while a query runs. Typed text, submitted searches,
 * pull-to-refresh and load-more requests all send the current keyword to SearchSongPresenter. The
 * presenter's success, failure and network-error callbacks update the list through AdapterHelper,
 * using the presenter's current page. Picking a song asks SongUploadPresenter to upload its music
 * id, returns the song to the host activity as a result and finishes it. Entry and exit animate
 * the search view from or to a screen rectangle exchanged with SingSongActivity.
 */
package com.elveza.emlive.song.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.util.ActivityResultHelper;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.common.widget.SearchViewLayout;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlive.sdk.song.model.SongResultEntity;
import com.elveza.emlive.song.presenter.impl.SearchSongPresenter;
import com.elveza.emlive.song.presenter.impl.SongUploadPresenter;
import com.elveza.emlive.song.view.SearchSongView;
import com.elveza.emlive.song.view.SongUploadView;
import com.elveza.emlive.song.view.activity.SingSongActivity;
import com.elveza.emlive.song.view.adapter.SearchSongAdapter;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索音乐组件
 */

public class SearchSongFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, SearchViewLayout.OnButtonClickListener
        , SearchSongView, SearchSongAdapter.OnSongClickListener, SongUploadView {

    private static final String TAG = SearchSongFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ViewGroup searchViewContainer;
    private SearchSongAdapter searchAdapter;
    private SearchViewLayout searchViewLayout;
    private View rootView;
    private SearchSongPresenter searchPresenter;
    private SongUploadPresenter songUploadPresenter;
    /**
     * Last typed or submitted text; refresh and load-more reuse it, so it must be set before they
     * run.
     */
    private String keyword;
    private View progressLayout;
    private View resultLayout;
    /**
     * Shared by the cancel and search delays so onDestroy can drop their pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Screen rectangle the search view reveals from; while it is null, revealSearchView skips the
     * animation.
     */
    private Rect sourceRect;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_search_song, null, false);
        searchPresenter = new SearchSongPresenter(this);
        songUploadPresenter = new SongUploadPresenter(this);
        // bindViews must run first, because initViews uses the swipe layout, the container and the
        // recycler it looks up.
        bindViews(rootView);
        initViews();
        // Only on a fresh creation; after a state restore the reveal and the delayed show are
        // skipped.
        if (savedInstanceState == null) {
            //执行动画
            revealSearchView();
            showSearchViewDelayed();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != searchPresenter) {
            searchPresenter.destroy();
        }
        if(null != songUploadPresenter){
            songUploadPresenter.destroy();
        }
        if(null != handler) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void showSearchViewDelayed() {
        // Posted on its own Handler rather than the handler field, so onDestroy does not clear it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchViewLayout.show(false);//直接显示出SearchView
            }
        }, 300);

    }

    public void clearSearchText() {
        searchViewLayout.clearText();
    }

    private void bindViews(View mRootView) {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.search_song_recycle);
        searchViewContainer = (ViewGroup) mRootView.findViewById(R.id.song_search_view_container);
        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.search_song_swipe);
        progressLayout = mRootView.findViewById(R.id.search_song_progress_layout);
        resultLayout = mRootView.findViewById(R.id.search_result_layout);
    }

    private void initViews() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The search view is built in code with the hint string and placed into the container, and
        // this fragment receives its cancel, search and text-change events.
        searchViewLayout = new SearchViewLayout(getContext(), R.string.search_song_hint);
        searchViewLayout.setOnButtonClickListener(this);
        searchViewContainer.addView(searchViewLayout);
        initLayoutManager();
        initAdapter();
    }

    private void initLayoutManager() {
        LinearLayoutManager anchorLinearLayoutManager = new LinearLayoutManager(getContext());
        anchorLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(anchorLinearLayoutManager);
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // Starts with an empty list and uses item_song rows.
        searchAdapter = new SearchSongAdapter(getContext(), R.layout.item_song, new ArrayList<>());
        initAdapterListeners();
        initRecyclerRefresh();
        recyclerView.setAdapter(searchAdapter);
    }

    private void initAdapterListeners() {
        // 20 is also the page size passed to AdapterHelper.handleSuccess.
        searchAdapter.c(20);
        searchAdapter.setOnLoadMoreListener(this);
        searchAdapter.setOnSongClickListener(this);
        searchAdapter.a(new DefaultLoadMoreView());
    }

    private void initRecyclerRefresh() {
        // The helper's refresh callback goes through onRefresh, the same path as a
        // pull-to-refresh.
        AdapterHelper.initRefresh(searchAdapter, getContext(), recyclerView, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    /**
     * 处理输入框改变后的响应
     */
    private void handleSearchText(String text) {
        // Empty text resets the adapter and gives it an empty list; any other text rebinds the
        // adapter and searches at once. The text must not be null.
        if (text.length() == 0) {
            AdapterHelper.resetAdapter(searchAdapter);
            searchAdapter.o();
            searchAdapter.a(new ArrayList());
        } else {
            searchAdapter.m();
            recyclerView.setAdapter(searchAdapter);
            searchPresenter.search(text);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh needs a non-empty keyword; otherwise the spinner is stopped and a hint toast
        // is shown.
        if (!TextUtils.isEmpty(keyword)) {
            searchPresenter.search(keyword);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            ToastUtil.showToast(R.string.search_null_input);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits 500 ms, then loads the next page for whatever keyword is current at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchPresenter.loadMore(keyword);
            }
        },500);
    }

    @Override
    public void onSearchSucceed(List<SongResultEntity> data, String keyword) {
        // Swaps the progress view for the results once data arrives.
        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        searchAdapter.setKeyword(this.keyword);
        // Passes the presenter's page, a page size of 20 and the default music image.
        AdapterHelper.handleSuccess(searchPresenter.getPage(), data, 20, searchAdapter, keyword, R.drawable.img_music_default, false, null, null, null);
    }

    @Override
    public void onSearchFailed(String errorMsg) {
        swipeRefreshLayout.setRefreshing(false);
        AdapterHelper.handleFailure(searchAdapter, searchPresenter.getPage(), errorMsg, R.drawable.img_music_default);
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void onSearchNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        // Uses the network_error text and signal image instead of the server message and music
        // image.
        AdapterHelper.handleFailure(searchAdapter, searchPresenter.getPage(), getString(R.string.network_error), R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCancelClick() {
        // The keyboard is hidden and the text cleared first; 400 ms later the field's current
        // screen rectangle is measured, so closeSearch animates from where the field now sits. The
        // host must be SingSongActivity.
        searchViewLayout.hideKeyBoard();
        clearSearchText();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //执行点击前退出动画
                Rect rect = new Rect();
                searchViewLayout.getSearchView().getGlobalVisibleRect(rect);
                ((SingSongActivity) getActivity()).closeSearch(rect);
            }
        }, 400);
    }

    @Override
    public void onSearchClick(final String searchText) {
        // Stored before the delay so refresh and load-more use the submitted text.
        this.keyword = searchText;
        resultLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchAdapter.o();
                // Searches the captured searchText, not the keyword field, which later typing can
                // change during the 500 ms wait.
                searchPresenter.search(searchText);
            }
        }, 500);
    }

    @Override
    public void onSearchTextChannged(String searchText) {
        keyword = searchText;
        // Every text change updates keyword, and each non-empty change runs a search.
        handleSearchText(searchText);
    }

    @Override
    public void onSongClick(SongInfo songInfo) {
        // The upload is requested, then the song goes back under "extra_live_song" with RESULT_OK
        // and the activity finishes at once; the upload callbacks only log.
        songUploadPresenter.uploadSong(songInfo.getMusicId());
        Intent intent = new Intent();
        intent.putExtra("extra_live_song", songInfo);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onUploadSucceed() {
        LogUtil.i(TAG, "upload succeed");
    }

    @Override
    public void onUploadFailed(String errorMsg) {
        LogUtil.e(TAG, errorMsg);
    }

    @Override
    public void onUploadNetworkError() {
        LogUtil.e(TAG, "net work error");
    }

    public void revealSearchView(){
        // During onCreateView the layout already exists from initViews, so only a missing
        // sourceRect can block the reveal.
        if(null != searchViewLayout && null != searchViewLayout.getSearchView() && null != sourceRect) {
            searchViewLayout.setVisibility(View.VISIBLE);
            ActivityResultHelper.revealFrom(sourceRect, searchViewLayout.getSearchView());
        }
    }

    public void setSourceRect(Rect sourceRect) {
        this.sourceRect = sourceRect;
    }

    public void hideSearchView() {
        // INVISIBLE keeps the layout space.
        searchViewLayout.setVisibility(View.INVISIBLE);
    }
}
