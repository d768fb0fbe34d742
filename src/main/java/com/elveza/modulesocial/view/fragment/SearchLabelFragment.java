/*
 * Lets the user pick a label, either from recently used labels or from server search results, and
 * returns the chosen label to the calling activity. A header view holding the recent labels is
 * attached to the result list's adapter, and a second copy of its hint, outside the list, is
 * pinned once the header scrolls off. Typing only records the keyword. A search action or clearing
 * the text starts a first-page load, and refresh and paging reload with the stored keyword after a
 * short delay on a WeakHandler. The presenter answers through showLabels, showError and showEmpty.
 */
package com.elveza.modulesocial.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.elveza.live.ui.SearchBar;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.TagUtil;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter2.LabelPresenter;
import com.elveza.modulesocial.cache.LabelNearCache;
import com.elveza.modulesocial.view.adapter.LabelSearchAdapter;
import com.elveza.modulesocial.view.adapter.LabelAdapter;
import com.elveza.modulesocial.view.LabelListView;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, SearchBar.SearchActionListener, LabelSearchAdapter.LabelClickListener,
        LabelAdapter.LabelSelectListener, LabelListView {
    private static final String TAG = SearchLabelFragment.class.getSimpleName();
    private RecyclerView ownLabelRecycler;
    private RecyclerView resultRecycler;
    private ViewGroup searchLayout;
    private SwipeRefreshLayout refreshLayout;
    private View progressLayout;
    /**
     * Starts empty, so the first load from setupContent asks for labels without a search term.
     */
    private String keyword = "";
    private SearchBar searchView;
    private LabelAdapter ownLabelAdapter;
    private LabelSearchAdapter resultAdapter;
    private RecyclerView.OnScrollListener scrollListener;
    private LabelPresenter searchPresenter;
    private View headerView;
    private View headerEmptyView;
    private TextView originLabelHint;
    private TextView liveLabelHint;
    /**
     * Recent labels from LabelNearCache; only this field, not the search results, decides whether
     * the header is shown.
     */
    private List<LabelEntity> labels = new ArrayList<>();
    /**
     * Holds the delayed loads so onDestroy can remove them all at once.
     */
    private WeakHandler handler = new WeakHandler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_label, container, false);
        // Inflated apart from the fragment layout and later added to resultAdapter as a header, so
        // its views are looked up on headerView, not on the root.
        headerView = inflater.inflate(R.layout.partial_search_label_header, container, false);
        bindViews(view);
        setupContent();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchPresenter != null) {
            searchPresenter.toggleFullScreen();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void bindViews(View parent) {
        ownLabelRecycler = (RecyclerView) headerView.findViewById(R.id.own_label_recycler);
        resultRecycler = (RecyclerView) parent.findViewById(R.id.search_label_result);
        searchLayout = (ViewGroup) parent.findViewById(R.id.search_view_layout);
        refreshLayout = (SwipeRefreshLayout) parent.findViewById(R.id.swipe_refresh_layout_list);
        progressLayout = parent.findViewById(R.id.progress_layout);
        headerEmptyView = headerView.findViewById(R.id.header_view);
        originLabelHint = (TextView) headerView.findViewById(R.id.origin_live_label_hint);
        // This hint lives in the fragment layout outside the list, while originLabelHint scrolls
        // with the header; the scroll listener swaps between the two.
        liveLabelHint = (TextView) parent.findViewById(R.id.live_label_hint);
    }

    private void setupContent() {
        setupSearchView();
        setupLayouts();
        setupAdapters();
        // The presenter must exist before onRefresh, whose runnable calls it 300 ms later; by then
        // both adapters below are attached.
        searchPresenter = new LabelPresenter(this);
        onRefresh();
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        ownLabelRecycler.setAdapter(ownLabelAdapter);
        resultRecycler.setAdapter(resultAdapter);
    }

    private void setupSearchView() {
        searchView = new SearchBar(getContext(), R.string.search_label_tip);
        searchView.setOnButtonClickListener(this);
        // Caps the search text at 12 characters.
        searchView.setMaxTextCount(12);
        searchView.getSearchView().setBackgroundResource(R.drawable.corner_search_view);
        searchLayout.addView(searchView);
    }

    private void setupLayouts() {
        LinearLayoutManager searchLayoutManger = new LinearLayoutManager(getContext());
        searchLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecycler.setLayoutManager(searchLayoutManger);
        setupScrollListener();
        FlexboxLayoutManager ownFlexboxLayoutManager = new FlexboxLayoutManager(getContext());
        ownFlexboxLayoutManager.setFlexDirection(0);
        ownFlexboxLayoutManager.setJustifyContent(0);
        ownFlexboxLayoutManager.setAlignItems(0);
        ownLabelRecycler.setLayoutManager(ownFlexboxLayoutManager);
    }

    private void setupAdapters() {
        // The own-label adapter starts empty and is filled from the cache later in this method.
        ownLabelAdapter = new LabelAdapter(new ArrayList());
        resultAdapter = new LabelSearchAdapter(new ArrayList());
        // Page size 20 is repeated in the footer, in every presenter call and in
        // setListDataOrDefault; these values must stay equal.
        resultAdapter.setAutoLoadMoreSize(20);
        resultAdapter.setOnLoadMoreListener(this);
        resultAdapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(resultAdapter, 20));
        resultAdapter.addHeaderView(headerView);
        // Keeps the header showing while the adapter shows its empty view, so recent labels stay
        // reachable when a search finds nothing.
        resultAdapter.setHeaderAndEmpty(true);
        setupLoadMore();
        resultAdapter.setOnLabelClickListener(this);

        // Replaces the initial empty list; updateHeaderVisibility reads this field.
        labels = LabelNearCache.loadRecentLabels();
        showResults();
        ownLabelAdapter.setOnLabelSelectListener(this);
        ownLabelAdapter.setNewData(labels);
        updateHeaderVisibility();
    }

    private void updateHeaderVisibility() {
        // Shows the header when there is at least one recent label; with none, it hides only
        // headerEmptyView.
        if (labels.size() > 0) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerEmptyView.setVisibility(View.GONE);
        }
    }

    private void hideHeader() {
        headerView.setVisibility(View.GONE);
    }

    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        // While loading, only the progress layout shows. showResults later brings back the list
        // but not the header, so showLabels or onSearch must restore the header.
        headerView.setVisibility(View.GONE);
        resultRecycler.setVisibility(View.GONE);
    }

    private void showResults() {
        progressLayout.setVisibility(View.GONE);
        resultRecycler.setVisibility(View.VISIBLE);
    }

    private void setupLoadMore() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(resultAdapter, getActivity(), resultRecycler, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    private void setupScrollListener() {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The header's parent is the adapter's header container inside the list, so its
                // bottom moves up as the list scrolls. With a hint 40 px tall and a bottom at 30
                // px, the pinned hint shows and the original becomes INVISIBLE, which keeps its
                // space.
                int boundary = ((View) headerView.getParent()).getBottom();
                int offset = originLabelHint.getHeight();
                // During a search the pinned hint stays hidden at every scroll position.
                if (!TextUtils.isEmpty(keyword)) {
                    liveLabelHint.setVisibility(View.GONE);
                } else {
                    // Pin the hint once the header has scrolled past it
                    if (boundary < offset) {
                        originLabelHint.setVisibility(View.INVISIBLE);
                        liveLabelHint.setVisibility(View.VISIBLE);
                    } else {
                        originLabelHint.setVisibility(View.VISIBLE);
                        liveLabelHint.setVisibility(View.GONE);
                    }
                }
            }
        };
        // setOnScrollListener replaces any listener set earlier through this same method rather
        // than adding another.
        resultRecycler.setOnScrollListener(scrollListener);
    }

    @Override
    public void onLabelClick(LabelEntity label) {
        hideKeyboard();
        // The picked label is stored as recent before the result is sent, so it appears in the
        // header next time.
        LabelNearCache.addRecentLabel(label);
        Intent intent = new Intent();
        // The activity gets result code 101 with the wrapped name under "type_label_name", then
        // finishes.
        intent.putExtra("type_label_name", TagUtil.wrapTopic(label.getName()));
        getActivity().setResult(101, intent);
        getActivity().finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window supplies the token needed to close the keyboard.
        imm.hideSoftInputFromWindow(refreshLayout.getWindowToken(), 0);
    }

    @Override
    public void onCancelClick() {
    }

    @Override
    public void onBackClick() {
        hideKeyboard();
        getActivity().finish();
    }

    @Override
    public void onSearch(String keyword) {
        // An empty search restores the recent-label header and the list; a non-empty one shows the
        // progress layout until showLabels, showError or showEmpty answers.
        if (TextUtils.isEmpty(keyword)) {
            updateHeaderVisibility();
            showResults();
        } else {
            showLoading();
        }
        // Uses the passed text, while refresh and paging use the keyword field set in
        // onTextChanged.
        searchPresenter.loadLabelFirst(20, keyword);
    }

    @Override
    public void onTextChanged(String query) {
        // Stores the text for refresh and paging and passes it to the adapter; a non-empty query
        // loads nothing until onSearch.
        this.keyword = query;
        resultAdapter.setKeyword(query);
        // Clearing the text returns to the unfiltered list and reloads it.
        if (TextUtils.isEmpty(keyword)) {
            updateHeaderVisibility();
            showResults();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner shows at once, while the request goes out 300 ms later with whatever keyword
        // is current at that time.
        refreshLayout.setRefreshing(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchPresenter.loadLabelFirst(20, keyword);
            }
        }, 300);
    }


    @Override
    public void onLoadMoreRequested() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next page is requested 500 ms later with the stored keyword.
                searchPresenter.loadLabelNext(20, keyword);
            }
        }, 500);
    }

    @Override
    public void showLabels(List<LabelEntity> labels) {
        // The parameter shadows the labels field, so header visibility still follows the recent
        // labels, not this page.
        refreshLayout.setRefreshing(false);
        showResults();
        // With a keyword the header is hidden; without one it follows the recent labels.
        if (TextUtils.isEmpty(keyword)) {
            updateHeaderVisibility();
        } else {
            hideHeader();
        }
        LoadMoreEmptyHelper.setListDataOrDefault(searchPresenter.isPlaying(), labels, 20, resultAdapter
                , getString(R.string.no_search_result), R.drawable.img_content_default
                , false, null, null, null);
    }

    @Override
    public void showError(String errMsg) {
        refreshLayout.setRefreshing(false);
        showResults();
        // Error and empty both stop the spinner and swap the progress layout back for the list
        // before the helper shows the message.
        LoadMoreEmptyHelper.showFailOrEmpty(resultAdapter, searchPresenter.isPlaying(), errMsg, R.drawable.img_content_default);
    }

    @Override
    public void showEmpty() {
        refreshLayout.setRefreshing(false);
        showResults();
        LoadMoreEmptyHelper.showFailOrEmpty(resultAdapter, searchPresenter.isPlaying(), getString(R.string.network_error), R.drawable.img_content_default);
    }

    @Override
    public void onLabelSelected(LabelEntity label) {
        // Picking a recent label from the header follows the same path as picking a search result.
        onLabelClick(label);
    }
}
