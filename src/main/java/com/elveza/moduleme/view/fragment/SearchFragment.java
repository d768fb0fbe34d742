/*
 * Drives a search screen made of a search bar, a default list of recently played anchors and hot
 * labels, a paged result list, and a user-detail panel that slides over the results. Typed text
 * and submitted queries pass through a Handler, either as a delayed message or as a posted
 * runnable. From there they reach the keyword field and the presenter, which calls back into
 * showUserLabels, showRetry or showHotLabels to update the views. The keyword is shared by search,
 * refresh, paging and the result header. The userDetailShowing flag decides whether new input goes
 * to the detail panel or to the main search. Views must be built in onCreateView before
 * onActivityCreated loads recent users, because the later callbacks touch them.
 */
package com.elveza.moduleme.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.label.model.HotLabelEntity;
import com.elveza.emlive.sdk.user.model.UserAndLabelList;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.SearchBar;
import com.elveza.live.ui.anim.ItemAnimator;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.PlayHistory;
import com.elveza.moduleme.R;
import com.elveza.moduleme.helper.DebugMenu;
import com.elveza.moduleme.presenter.impl.SearchUserPresenterImpl;
import com.elveza.moduleme.view.LabelListView;
import com.elveza.moduleme.view.adapter.UserGridAdapter;
import com.elveza.moduleme.view.adapter.HotLabelAdapter;
import com.elveza.moduleme.view.adapter.MsgHistoryAdapter;
import com.elveza.moduleme.widget.PhotoGridLayout;
import com.elveza.moduleme.widget.SearchHeaderView;
import com.elveza.moduleme.widget.SearchUserDetailView;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 搜索主播Fragment
 */
public class SearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, SearchBar.SearchActionListener, LabelListView, SearchHeaderView.OnUserMoreClickListener, SearchUserDetailView.OnUserDetailClickListener {

    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Delivers the delayed typing message back to the fragment while holding it only through a
     * soft reference; any message whose what is not 1 (SEARCH_DELAY) is ignored.
     */
    private static class SearchHandler extends Handler {
        private SoftReference<SearchFragment> fragmentRef;

        private SearchHandler(SearchFragment fragment) {
            this.fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 1) {
                return;
            }

            // If the reference has been cleared, all pending messages and runnables are dropped,
            // since there is no fragment left to apply them to.
            SearchFragment fragment = fragmentRef.get();
            if (fragment == null) {
                removeCallbacksAndMessages(null);
                return;
            }

            // The text travels in the message data under the key "name", as packed by
            // onTextChanged.
            fragment.applyKeyword(msg.getData().getString("name"));
        }
    }


    private View resultLayout;
    private View progressLayout;
    private PhotoGridLayout photoGrid;
    private RecyclerView resultList;
    private RecyclerView defaultList;
    private LinearLayout hotLayout, lastLayout;
    private View defaultHeaderView;
    private SearchBar searchBar;
    private RecyclerView hotLabelList;
    private View divider;
    private SwipeRefreshLayout refreshLayout;
    private SearchHeaderView searchHeader;
    private ViewGroup searchViewLayout;
    private SearchUserDetailView userDetailView;

    private UserGridAdapter defaultAdapter;
    private MsgHistoryAdapter resultAdapter;
    private HotLabelAdapter hotUserAdapter;

    /**
     * userDetailShowing becomes true only when the slide-in ends and false only when the slide-out
     * ends; animating is true from the start to the end of either slide and makes both slide
     * methods return early.
     */
    private boolean userDetailShowing, animating;


    /**
     * The what code of the debounced text-change message; removeMessages relies on it to cancel
     * the previous one.
     */
    private static final int SEARCH_DELAY = 1; // 延迟搜索

    /**
     * Duration in milliseconds of both the slide-in and slide-out animations.
     */
    private long animDuration = 400;
    private SearchUserPresenterImpl presenter;
    /**
     * Milliseconds waited before a load-more request reaches the presenter.
     */
    private int loadMoreDelay = 1000;
    private Handler handler;
    /**
     * Recently played anchors read from PlayHistory; null or empty hides the recent section and
     * the divider.
     */
    private List<UserSimple> userSimpleList;
    /**
     * Last non-empty hot label list. An empty list from the presenter never overwrites it, so
     * onActivityResult can redraw it without new data.
     */
    private List<HotLabelEntity> hotLabels = new ArrayList<>();
    /**
     * Current main-search query; empty or null means the default view is in use, and showHotLabels
     * draws nothing while it is set.
     */
    private String keyword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance rather than per view; onDestroy clears its queue.
        handler = new SearchHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is recreated with each view, before initViews, and reports back through
        // the LabelListView callbacks.
        presenter = new SearchUserPresenterImpl(this);
        View rootView = inflater.inflate(R.layout.fragment_search_user, container, false);
        // Inflated against the container but not attached; it later becomes a footer of the
        // default adapter, and it must exist before initViews reads its children.
        defaultHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_search_default, container, false);
        initViews(rootView);
        initSearchBar();
        initDefaultViews();

        // The entry animation plays only on a fresh start, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            searchBar.showSearchBarWithAnimation(true, true);
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views exist, because loadRecentUsers touches photoGrid and defaultList.
        loadRecentUsers();

        presenter.cancelSearch();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request code 25 returns, the recent list is reread and the cached hot labels are
        // redrawn with an empty error message; this still draws nothing while a keyword is set.
        if (requestCode == 25) {
            loadRecentUsers();
            showHotLabels(hotLabels, "");
        }
    }


    @Override
    public void showHotLabels(List<HotLabelEntity> labelList, String errMsg) {
        // Hot labels belong to the default view, so nothing is drawn while a keyword is active.
        if (!TextUtils.isEmpty(keyword)) {
            return;
        }
        // Only a non-empty list replaces the cache; null or empty input falls back to the labels
        // last shown.
        if (null != labelList && 0 != labelList.size()) {
            hotLabels = labelList;
        }
        if (null == hotLabels || 0 == hotLabels.size()) {
            hotLayout.setVisibility(View.GONE);
            hotLabelList.setVisibility(View.GONE);
        } else {
            hotUserAdapter.setNewData(hotLabels);
            hotLabelList.setVisibility(View.VISIBLE);
            hotLayout.setVisibility(View.VISIBLE);
        }

        // The divider shows only when both the recent users and the hot labels are non-empty.
        if (null == userSimpleList || 0 == userSimpleList.size() || 0 == hotLabels.size()) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        // Recomputes whether the default list as a whole is visible, now that the hot label state
        // may have changed.
        refreshDefaultVisibility();
    }


    @Override
    public void hideLoading() {

    }

    @Override
    public void showUserLabels(final UserAndLabelList userAndLabelList, final String errMsg) {
        // A null result is treated as a failure and routed to the retry or empty state.
        if (null == userAndLabelList) {
            showRetry();
        } else {
            progressLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            // The header and the rows highlight the same keyword that produced this result.
            searchHeader.setKeyWord(keyword);
            resultAdapter.setHighlightKeyword(keyword);

            // The header is filled, and the default list later hidden, only when isPlaying is
            // true; the same flag is passed as the first argument to setListDataOrDefault.
            if (presenter.isPlaying()) {
                searchHeader.setLabelAndUser(userAndLabelList);
            }
            resultList.setVisibility(View.VISIBLE);

            // 50 is the page size and matches setAutoLoadMoreSize(50) and the FooterLoadMoreView in
            // initResultAdapter.
            LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), toRecordEntities(userAndLabelList),
                    50, resultAdapter, null, 0, false, null, null,
                    new LoadMoreEmptyHelper.EmptyStateListener() {
                        @Override
                        public void OnHideEmpty() {
                            LoadMoreEmptyHelper.hideEmptyViews(resultAdapter);
                        }

                        @Override
                        public void OnShowEmpty() {
                            // The empty-state decision looks at the raw result: any labels or
                            // users mean the header still has content, so the empty view is hidden
                            // and header-with-empty stays on. Otherwise errMsg is shown with the
                            // default content image.
                            boolean hasData = (userAndLabelList.getLabelEntityList() != null && !userAndLabelList.getLabelEntityList().isEmpty())
                                    || (userAndLabelList.getUserSimpleList() != null && !userAndLabelList.getUserSimpleList().isEmpty());
                            if (hasData) {
                                LoadMoreEmptyHelper.hideEmptyViews(resultAdapter);
                                resultAdapter.setHeaderAndEmpty(true);
                            } else {
                                resultAdapter.setHeaderAndEmpty(false);
                                LoadMoreEmptyHelper.bindEmptyText(resultAdapter, errMsg, R.drawable.img_content_default, false);
                            }
                        }
                    });
            if (presenter.isPlaying()) {
                hideDefault();
            }
        }
    }


    @Override
    public void showRetry() {
        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        resultList.setVisibility(View.VISIBLE);
        // Resets or fails the list depending on isPlaying, showing the no-network tip with the
        // signal image.
        LoadMoreEmptyHelper.resetOrFail(resultAdapter, presenter.isPlaying(), getString(R.string.no_network_tip), R.drawable.img_signal_default);
        if (presenter.isPlaying()) {
            // With isPlaying true the search header is hidden as well, so only the failure empty
            // view remains.
            resultAdapter.setHeaderAndEmpty(false);
            searchHeader.setVisibility(View.GONE);
            hideDefault();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending debounce messages, load-more runnables and delayed navigation runnables are
        // dropped, so none of them run after destruction.
        handler.removeCallbacksAndMessages(null);
        presenter.toggleFullScreen();
        // The null checks cover a destroy that happens before the views were built.
        if (resultAdapter != null) {
            resultAdapter.refreshData();
        }
        if (userDetailView != null) {
            userDetailView.onDestroy();
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh with no keyword only shows a toast and stops the spinner. Otherwise
        // the full search is repeated, and the spinner stops in showUserLabels or showRetry.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(R.string.search_null_input);
            refreshLayout.setRefreshing(false);
        } else {
            presenter.search(keyword);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested after loadMoreDelay (1000 ms), using the keyword current when
        // the runnable runs, not when it was posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.searchPage(keyword);
            }
        }, loadMoreDelay);
    }

    @Override
    public void onBackClick() {
        // Closes the detail panel; slideOutView ignores the call while a slide is running or the
        // panel is already invisible.
        slideOutView(userDetailView);
    }

    @Override
    public void onCancelClick() {
        getActivity().finish();
    }

    @Override
    public void onSearch(final String query) {
        // The progress view shows at once, while the query itself is applied 500 ms later on the
        // handler.
        resultLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // userDetailShowing is read when the runnable runs, so the panel state at that
                // moment decides the route. The detail view gets the query and reloads, or the
                // main search clears old rows and searches.
                if (userDetailShowing) {
                    userDetailView.setQueryName(query);
                    userDetailView.onRefresh();
                } else {
                    keyword = query;
                    resultAdapter.setNewData(new ArrayList<RecordEntity>());
                    search(query);
                }
            }
        }, 500);
    }

    @Override
    public void onTextChanged(String name) {
        // Each change cancels the pending message, so only the last change within 300 ms can fire.
        handler.removeMessages(SEARCH_DELAY);
        // Only empty text schedules a delayed apply; non-empty text only cancels the pending one.
        // Example: deleting the last character posts name "", and 300 ms later applyKeyword clears
        // either the main results or the detail data.
        if (TextUtils.isEmpty(name)) {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            Message msg = new Message();
            msg.what = SEARCH_DELAY;
            msg.setData(bundle);
            handler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * The result widgets live inside resultLayout, so they are looked up there; the search header
     * is created in code rather than taken from the layout.
     */
    private void initViews(View rootView) {
        resultLayout = rootView.findViewById(R.id.search_result_layout);
        resultList = (RecyclerView) resultLayout.findViewById(R.id.search_result_list);
        userDetailView = (SearchUserDetailView) resultLayout.findViewById(R.id.swipe_refresh_user_detail);

        defaultList = (RecyclerView) rootView.findViewById(R.id.list_search_default);
        refreshLayout = (SwipeRefreshLayout) resultLayout.findViewById(R.id.swipe_refresh_layout_list);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        searchViewLayout = (ViewGroup) rootView.findViewById(R.id.search_view_layout);
        // Must exist before initSearchBar runs, because the result adapter setup attaches it as a
        // header.
        searchHeader = new SearchHeaderView(getContext());

        initHeaderViews();
    }


    /**
     * Reads the recent grid, the section layouts and the divider from the detached default header
     * inflated in onCreateView.
     */
    private void initHeaderViews() {
        photoGrid = (PhotoGridLayout) defaultHeaderView.findViewById(R.id.grid);
        lastLayout = (LinearLayout) defaultHeaderView.findViewById(R.id.layout_last);
        hotLayout = (LinearLayout) defaultHeaderView.findViewById(R.id.layout_hot);
        divider = defaultHeaderView.findViewById(R.id.driver);
    }

    /**
     * Expects initViews to have run. It wires refresh, the result list, the search bar and the
     * detail listener, then builds the result adapter.
     */
    public void initSearchBar() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setHasFixedSize(true);
        resultList.setItemAnimator(new ItemAnimator());
        // Touching the results hides the keyboard; returning false lets scrolling and clicks go on
        // as normal.
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // The search bar is created in code, with this fragment as its button listener, and is
        // added to searchViewLayout.
        searchBar = new SearchBar(getContext(), R.string.search_all_tip);
        searchBar.setOnButtonClickListener(this);
        searchBar.getSearchView().setBackgroundResource(R.drawable.corner_search_view);
        searchViewLayout.addView(searchBar);

        userDetailView.setOnUserDetailListener(this);

        //初始化适配器
        initResultAdapter();
    }

    /**
     * A page size of 50 is used for both auto load-more and the footer, matching the 50 passed in
     * showUserLabels.
     */
    private void initResultAdapter() {
        resultAdapter = new MsgHistoryAdapter(getContext(), R.layout.item_history_msg, new ArrayList<RecordEntity>());
        initHeaderView();
        resultAdapter.setOnLoadMoreListener(this);
        resultAdapter.setAutoLoadMoreSize(50);
        FooterLoadMoreView loadMoreView = new FooterLoadMoreView().setDataSource(resultAdapter, 50);
        resultAdapter.setLoadMoreView(loadMoreView);
        initRefreshEmpty();
        resultList.setAdapter(resultAdapter);
    }

    /**
     * Header-with-empty mode keeps the search header visible beside the empty view; showUserLabels
     * and showRetry toggle it later.
     */
    private void initHeaderView() {
        searchHeader.setOnUserMoreClickListener(this);
        resultAdapter.addHeaderView(searchHeader);
        resultAdapter.setHeaderAndEmpty(true);
    }

    /**
     * The empty view's refresh action goes through onRefresh, so an empty keyword again only
     * produces the toast.
     */
    private void initRefreshEmpty() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(resultAdapter, getActivity(), resultList, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    /**
     * Wires the default screen: clicks on recent avatars, the hot label list built in code, and
     * the default list with its adapter.
     */
    private void initDefaultViews() {
        photoGrid.setSocialPhotoClickListener(new PhotoGridLayout.OnPhotoClickListener() {
            @Override
            public void onUserPhotoClick(final UserSimple userSimple) {
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden first, and navigation to the anchor's home waits 500 ms
                // on the handler; the statistics event is recorded after the navigation call.
                inputManager.hideSoftInputFromWindow(photoGrid.getWindowToken(), 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppNavigator.openHostHomeFromFragment(SearchFragment.this, userSimple.getId(), -1, userSimple.getAvatarUrl());
                        StatisticsManager.getInstance().putButtonData("zjkg.lbdj");
                    }
                }, 500);
            }
        });
        // Built in code, padded left and right with the inside margin and at the bottom with the
        // home margin, and laid out with flexbox.
        hotLabelList = new RecyclerView(getContext());
        hotLabelList.setPadding((int) getResources().getDimension(R.dimen.home_inside_margin), 0,
                (int) getResources().getDimension(R.dimen.home_inside_margin),
                (int) getResources().getDimension(R.dimen.home_margin));
        setupFlexLayout(hotLabelList);
        hotLabelList.setBackgroundResource(R.color.home_white);
        hotUserAdapter = new HotLabelAdapter(new ArrayList<HotLabelEntity>());
        hotUserAdapter.setLabelListener(new HotLabelAdapter.HotLabelListener() {
        });
        hotLabelList.setAdapter(hotUserAdapter);
        defaultList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Same keyboard-hiding touch behavior as the result list; returning false keeps the list
        // scrollable.
        defaultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        initDefaultAdapter();
    }

    /**
     * The default header and the hot label list are added as footers, not headers, inside a
     * vertical footer layout that fills its parent. The adapter's own item list starts empty.
     */
    private void initDefaultAdapter() {
        defaultAdapter = new UserGridAdapter(this, R.layout.item_search_default, new ArrayList<UserSimple>());
        defaultAdapter.addFooterView(defaultHeaderView);
        defaultAdapter.addFooterView(hotLabelList);
        defaultAdapter.getFooterLayout().setOrientation(LinearLayout.VERTICAL);
        defaultAdapter.getFooterLayout().setLayoutParams(
                new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        defaultList.setAdapter(defaultAdapter);
    }

    /**
     * Passes the wrap, direction, justify and align settings to FlexboxLayoutManager as raw ints.
     */
    private void setupFlexLayout(RecyclerView recyclerView) {
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
        manager.setFlexWrap(1);
        manager.setFlexDirection(0);
        manager.setJustifyContent(0);
        manager.setAlignItems(0);
        recyclerView.setLayoutManager(manager);
    }

    private void showDefault() {
        defaultList.setVisibility(View.VISIBLE);
    }

    private void hideDefault() {
        defaultList.setVisibility(View.GONE);
    }

    /**
     * The default list is visible when either the recent users or the hot labels are non-empty.
     * Example: no history and three hot labels keeps it shown.
     */
    private void refreshDefaultVisibility() {
        if ((null != userSimpleList && 0 != userSimpleList.size()) || 0 != hotLabels.size()) {
            showDefault();
        } else {
            hideDefault();
        }
    }

    /**
     * The lower-cased copy only feeds the debug command check, which runs for every query, empty
     * ones included; the presenter receives the original case.
     */
    private void search(String query) {
        String lowerQuery = query.toLowerCase();
        // An empty query clears the results and falls back to the default view without calling the
        // presenter.
        if (query.length() == 0) {
            resultAdapter.setNewData(new ArrayList<RecordEntity>());
            resultList.setVisibility(View.GONE);
            refreshDefaultVisibility();
        } else {
            // Footers are removed and the adapter is set on the list again before the presenter
            // searches.
            resultAdapter.removeAllFooterView();
            resultList.setAdapter(resultAdapter);
            presenter.search(query);
        }
        DebugMenu.handleSecretCommand(lowerQuery, getActivity());
    }


    /**
     * 读取最近访问的主播
     */
    private void loadRecentUsers() {
        // History is read fresh on each call. Empty history hides the recent section and the whole
        // default list, even when hot labels exist, until showHotLabels calls
        // refreshDefaultVisibility.
        userSimpleList = PlayHistory.getRecentAnchors();
        if (null == userSimpleList || 0 == userSimpleList.size()) {
            lastLayout.setVisibility(View.GONE);
            photoGrid.setVisibility(View.GONE);
            hideDefault();
        } else {
            // The grid is emptied before it is refilled with the current history.
            photoGrid.removeAllViews();
            photoGrid.setUserImage(userSimpleList);
            lastLayout.setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.VISIBLE);
            showDefault();
        }
    }

    /**
     * Called from SearchHandler after the typing delay. With the detail panel open, the text goes
     * to the panel, and empty text clears it. Otherwise the text is stored as keyword and the main
     * search runs.
     */
    private void applyKeyword(String keyword) {
        if (userDetailShowing) {
            if (!TextUtils.isEmpty(keyword)) {
                userDetailView.setQueryName(keyword);
                userDetailView.onRefresh();
            } else {
                userDetailView.cleanSearchData();
            }
        } else {
            this.keyword = keyword;
            search(keyword);
        }
    }

    /**
     * Seeds the panel with the current keyword, starts its load, then slides it in;
     * userDetailShowing turns true only when the slide ends.
     */
    @Override
    public void onUserMoreClick() {
        searchBar.showBackButton();
        userDetailView.setQueryName(keyword);
        userDetailView.onRefresh();
        slideInView(userDetailView);
    }

    /**
     * Ends the progress state that onSearch started for a detail-panel query.
     */
    @Override
    public void onUserDetailLoadDataSuccess() {
        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserDetailLoadDataFailed() {
        // A failure ends the progress state the same way a success does, with no separate error
        // view here.
        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the view in from its measured width to 0 over animDuration and is ignored while
     * another slide runs. When it ends, the hint switches to the user hint and the panel counts as
     * showing.
     */
    private void slideInView(final View view) {
        if (animating) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getMeasuredWidth(), 0);
        animator.setDuration(animDuration);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.VISIBLE);
                if (null != searchBar) {
                    searchBar.setHintText(getString(R.string.search_hint_user));
                }
                userDetailShowing = true;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * The reverse slide, from 0 to the measured width. At the end the view becomes INVISIBLE, not
     * GONE, which is the state checked here to skip a second close.
     */
    private void slideOutView(final View view) {
        if (animating || view.getVisibility() == View.INVISIBLE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getMeasuredWidth());
        animator.setDuration(animDuration);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                view.setVisibility(View.INVISIBLE);
                if (null != searchBar) {
                    searchBar.setHintText(getString(R.string.search_all_tip));
                }
                // After closing, the main keyword is put back into the search bar and the detail
                // data is cleared; typing while the panel was open never changed keyword.
                restoreSearchBarText();
                // 关闭的时候清掉数据
                if (null != userDetailView) {
                    userDetailView.cleanSearchData();
                }
                userDetailShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    private void restoreSearchBarText() {
        if (!TextUtils.isEmpty(keyword)) {
            searchBar.setText(keyword);
        }
    }

    /**
     * A back press first hides the back button and closes the detail panel; only when no panel is
     * open does it finish the activity.
     */
    public void handleBackPressed() {
        if (userDetailShowing) {
            searchBar.hideBackButton();
            slideOutView(userDetailView);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Prefers the social entity list. Only when that list is null or empty and users exist is each
     * user wrapped in a new RecordEntity with just its anchor set. Example: no social entities and
     * two users give two records. The argument must be non-null, as showUserLabels ensures.
     */
    public List<RecordEntity> toRecordEntities(UserAndLabelList list) {
        List<RecordEntity> recordEntityList = list.getSocialEntityList();
        if ((recordEntityList == null || recordEntityList.isEmpty()) && (list.getUserSimpleList() != null && !list.getUserSimpleList().isEmpty())) {
            recordEntityList = new ArrayList<>();
            for (UserSimple userSimple : list.getUserSimpleList()) {
                RecordEntity recordEntity = new RecordEntity();
                recordEntity.setAnchor(userSimple.getAnchor());
                recordEntityList.add(recordEntity);
            }
        }
        return recordEntityList;
    }
}
