/*
 * Runs a search screen for users and groups on a single RecyclerView that switches among three
 * adapters: search history (when the field is empty and history exists), a one-item group result,
 * and a paged user result list. A search click, a history click or an empty-view refresh stores
 * the query in `keyword` and calls performSearch, which shows the progress layout and asks the
 * presenter to search. The presenter answers through showSearchResult, showSearchError or
 * showSearchLoading. When the fragment is built with the transition flag and TransitionManager2 is
 * prepared, the cancel button, the field background, the list and the keyboard are revealed only
 * after the enter animation ends.
 */
package com.elveza.moduleme.view.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.sdk.groupmessage.model.GroupSearchResultEntity;
import com.elveza.emlive.sdk.groupmessage.model.UserNGroupSearchResult;
import com.elveza.live.ui.SearchEditText;
import com.elveza.live.ui.TextWatcherAdapter;
import com.elveza.live.ui.transitionAnim.TransitionListener;
import com.elveza.live.ui.transitionAnim.TransitionManager2;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.UserSearchPresenter;
import com.elveza.moduleme.presenter.impl.SearchPersonNGroupPresenter;
import com.elveza.moduleme.view.GroupSearchView;
import com.elveza.moduleme.view.adapter.NearRecommendUserAdapter2;
import com.elveza.moduleme.view.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the GroupSearchView the presenter reports to, and as the load-more listener of the
 * user result adapter only; the group adapter never pages.
 */
public class SearchUserFragment extends BaseFragment
        implements BaseQuickAdapter.RequestLoadMoreListener, GroupSearchView {

    private ViewGroup searchLayout;
    private SearchEditText searchEditText;
    private RecyclerView recyclerView;
    private TextView cancelView;
    private NearRecommendUserAdapter2 userResultAdapter;
    private GroupSearchAdapter groupResultAdapter;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Shared query that performSearch, both refresh listeners and load more all read, so every
     * caller sets it before triggering a search.
     */
    private String keyword;
    /**
     * Runs the delayed load-more check; no other task is posted on it.
     */
    private WeakHandler delayedTaskRunner = new WeakHandler();
    private View progressLayout;
    /**
     * Created in onCreate, before onCreateView, because setupAdapters and the text watcher call
     * getHistory() on it.
     */
    public UserSearchPresenter searchPresenter;

    /**
     * The flag is read in onCreateView; true asks for the enter animation, which plays only if
     * TransitionManager2 also reports itself prepared.
     */
    public static SearchUserFragment newInstance(boolean haveTransition) {
        Bundle args = new Bundle();
        args.putBoolean("have_transition", haveTransition);
        SearchUserFragment fragment = new SearchUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchPresenter = new SearchPersonNGroupPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: initViews fills the view fields that setupListeners and setupAdapters
        // dereference, and setupAdapters may already attach the history adapter.
        final View contentView = inflater.inflate(R.layout.fragment_search_group, container, false);
        initViews(contentView);
        setupListeners();
        setupAdapters();

        // Expects creation through newInstance; Fragment.getArguments() returns null when no
        // arguments were set.
        if (getArguments().getBoolean("have_transition") && TransitionManager2.getInstance()
                .isPrepared()) {
            // Defers the transition until the first layout pass so the views have their sizes; the
            // listener removes itself, so the animation starts once.
            searchLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // removeOnGlobalLayoutListener exists only from API 16; older releases
                            // have only the removeGlobalOnLayoutListener name.
                            if (Build.VERSION.SDK_INT < 16) {
                                searchLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                searchLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            // The listener is registered before startEnterTransition so onStart
                            // can hide the list for the whole animation.
                            TransitionManager2.getInstance().setListener2(new TransitionListener() {

                                @Override
                                public void onProgress(float progress) {

                                }

                                @Override
                                public void onStart(Animator animator) {
                                    recyclerView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onEnd(Animator animator) {
                                    // Animates the cancel button appearing and the field
                                    // background changing instead of switching them instantly.
                                    android.support.transition.TransitionManager
                                            .beginDelayedTransition(searchLayout);
                                    cancelView.setVisibility(View.VISIBLE);
                                    searchEditText.setBackgroundResource(R.drawable.bg_new_search_view);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    if (historyAdapter != null && historyAdapter.getData() != null) {
                                        // Lets the history rows run their load animation again,
                                        // and the notify rebinds them now that the list is
                                        // visible.
                                        historyAdapter.isFirstOnly(false);
                                        historyAdapter.notifyDataSetChanged();
                                    }
                                    KeyboardUtil.showKeyboard(searchEditText);

                                }

                                @Override
                                public void onCancel(Animator animator) {

                                }
                            });
                            // Starts the enter animation using the hosting activity's intent, with
                            // contentView as the target and a transparent color resource.
                            TransitionManager2.getInstance()
                                    .startEnterTransition(getActivity(),getActivity().getIntent(), contentView,
                                            R.color.transparent);

                        }
                    });
        } else {
            // Without a transition the same end state is applied at once.
            cancelView.setVisibility(View.VISIBLE);
            searchEditText.setBackgroundResource(R.drawable.bg_new_search_view);
            KeyboardUtil.showKeyboard(searchEditText);
        }
        return contentView;
    }


    private void initViews(View contentView) {
        searchLayout = contentView.findViewById(R.id.search_layout);
        searchEditText = contentView.findViewById(R.id.search_view);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        cancelView = contentView.findViewById(R.id.cancel);
        progressLayout = contentView.findViewById(R.id.progress_layout);
    }

    private void setupListeners() {
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Any touch on the list hides the keyboard; returning false leaves scrolling and item
        // clicks to the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        searchEditText.setSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(String keyword) {
                // The field must be assigned before performSearch, which reads it rather than the
                // parameter.
                SearchUserFragment.this.keyword = keyword;
                performSearch();
            }
        });
        searchEditText.setHint(R.string.search_for_user_n_group);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果输入为空显示历史记录
                if (searchEditText.getText().toString().isEmpty() && searchPresenter.getHistory() != null && searchPresenter
                        .getHistory().size() > 0) {
                    // Swaps only when another adapter is attached, so each keystroke does not
                    // reset the history. Typing again does not switch back to results; only
                    // showSearchResult attaches a result adapter.
                    if (!(recyclerView.getAdapter() instanceof SearchHistoryAdapter)) {
                        historyAdapter.setNewData(searchPresenter.getHistory());
                        recyclerView.setAdapter(historyAdapter);
                    }
                }
            }
        });
    }

    private void setupAdapters() {
        // User adapter
        userResultAdapter = new NearRecommendUserAdapter2(new ArrayList<>());
        userResultAdapter.addHeaderView(createHeaderView(R.string.search_user));
        // Only the user list pages. Its requests come back to onLoadMoreRequested on this
        // fragment.
        userResultAdapter.setOnLoadMoreListener(this);
        // Page size 20 also appears in the FooterLoadMoreView and in setListDataOrDefault in
        // showSearchResult; the three values are kept equal.
        userResultAdapter.setAutoLoadMoreSize(20);
        userResultAdapter.setLoadMoreView(
                new FooterLoadMoreView().setDataSource(userResultAdapter, 20));
        // The empty-view refresh repeats performSearch with the last stored keyword.
        LoadMoreEmptyHelper
                .setEmptyViewWithRefresh(userResultAdapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        performSearch();
                    }
                });


        // Group adapter
        groupResultAdapter = new GroupSearchAdapter(new ArrayList<>());
        groupResultAdapter.addHeaderView(createHeaderView(R.string.search_group_title));

        LoadMoreEmptyHelper
                .setEmptyViewWithRefresh(groupResultAdapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        performSearch();
                    }
                });

        // Setting the text fires the text watcher, but the text is not empty, so the list stays as
        // it is until the result arrives.
        historyAdapter = new SearchHistoryAdapter(new ArrayList<>(), new SearchHistoryAdapter.HistoryClickListener() {
            @Override
            public void onHistoryClick(String keyword) {
                SearchUserFragment.this.keyword = keyword;
                searchEditText.setText(keyword);
                performSearch();
            }
        });

        historyAdapter.openLoadAnimation(3);
        List<String> history = searchPresenter.getHistory();
        // With no history the RecyclerView stays without an adapter until the first result or a
        // later empty field.
        if (history != null && history.size() > 0) {
            historyAdapter.setNewData(history);
            recyclerView.setAdapter(historyAdapter);
        }
    }

    /**
     * Builds a non-scrolling section title: full width, 36dp tall, 12sp gray text pinned
     * bottom-left with 12dp left and 6dp bottom padding.
     */
    private TextView createHeaderView(@StringRes int text) {
        TextView headerView = new TextView(getContext());
        headerView.setText(text);
        headerView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        headerView.setTextSize(12);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(36.0F)));
        headerView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        headerView.setPadding(DensityUtil.dip2px(12.0F), 0, 0, DensityUtil.dip2px(6.0F));
        return headerView;
    }

    /**
     * 显示loading
     */
    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state; it does not only hide it.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 关闭loading
     */
    private void hideLoading() {
        progressLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchResult(UserNGroupSearchResult result,
                                 String keyword) {
        // Replaces the progress layout with the list before the rows are filled.
        hideLoading();
        List users = result != null ? result.getUser() : null;
        GroupSearchResultEntity group = result != null ? result.getGroup() : null;
        // A non-null group wins over users. For example, a result with a group and three users
        // shows only the group. Switching adapters empties the other one, so its old rows do not
        // come back on a later switch.
        if (group != null) {
            if (!(recyclerView.getAdapter() instanceof GroupSearchAdapter)) {
                recyclerView.setAdapter(groupResultAdapter);
                userResultAdapter.setNewData(new ArrayList<>());
            }

            // The single group is wrapped in a one-item list because the adapter takes lists.
            List<GroupSearchResultEntity> list = new ArrayList<>();
            list.add(group);
            groupResultAdapter.setNewData(list);
        } else {
            if (!(recyclerView.getAdapter() instanceof NearRecommendUserAdapter2)) {
                recyclerView.setAdapter(userResultAdapter);
                groupResultAdapter.setNewData(new ArrayList<>());
            }
            // Hands the user list, page size and keyword to LoadMoreEmptyHelper, which fills the
            // user adapter or its empty view with the default image. It also passes the
            // presenter's isPlaying() flag.
            LoadMoreEmptyHelper.setListDataOrDefault(searchPresenter.isPlaying(), users,
                    20, userResultAdapter, keyword,
                    R.drawable.img_content_default, true, LayoutInflater.from(getContext()), recyclerView, null );
        }
    }

    @Override
    public void showSearchError(String message) {
        hideLoading();
        // The error goes to whichever result adapter is attached; when history or no adapter is
        // shown, the user adapter receives it.
        if(recyclerView.getAdapter() instanceof GroupSearchAdapter){
            LoadMoreEmptyHelper.showFailOrEmpty(groupResultAdapter,
                    true,
                    message, R.drawable.img_content_default);
        }else{
            LoadMoreEmptyHelper.showFailOrEmpty(userResultAdapter,
                    true,
                    message, R.drawable.img_content_default);
        }
    }

    @Override
    public void showSearchLoading() {
        // The progress layout is hidden here too, and the in-list loading state is set on the
        // attached result adapter. The group branch passes a constant true where the user branch
        // passes isPlaying().
        hideLoading();
        if(recyclerView.getAdapter() instanceof GroupSearchAdapter){
            LoadMoreEmptyHelper.showFailOrEmptyWithContext(groupResultAdapter, getContext(), true, null);
        }else{
            LoadMoreEmptyHelper.showFailOrEmptyWithContext(userResultAdapter, getContext(), searchPresenter.isPlaying(), null);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits 1000 ms. It then requests the next page for the stored keyword when the presenter
        // reports isBusy(); otherwise it ends the adapter's pending load-more state.
        delayedTaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchPresenter.isBusy()) {
                    searchPresenter.loadMore(keyword);
                } else {
                    userResultAdapter.loadMoreComplete();
                }
            }
        }, 1000);
    }

    private void performSearch() {
        // The user adapter gets the keyword after the request is issued; the result rows read it
        // from the adapter.
        showLoading();
        searchPresenter.search(keyword);
        userResultAdapter.setKeyword(keyword);
    }
}
