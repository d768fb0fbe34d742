/*
 * Shows a group search screen whose single RecyclerView switches between a list of past search
 * keywords and a paged list of matching groups. A search starts from the edit text's search action
 * or from a tapped history entry. Either way the progress layout is shown, the keyword is stored
 * and the presenter is asked to search; it answers through showAnchorGroups, showMessage or
 * hideLoading, which all hide the progress layout again. Clearing the text brings the history list
 * back when the presenter holds any. When a transition is requested and prepared, the cancel
 * button, field background and keyboard appear only after the enter animation ends.
 */
package com.elveza.moduleme.view.fragment;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.transition.TransitionManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.sdk.groupmessage.model.FollowAnchorGroupInfo;
import com.elveza.live.ui.SearchEditText;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.transitionAnim.TransitionListener;
import com.elveza.live.ui.transitionAnim.TransitionManager2;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.GroupSearchPresenter;
import com.elveza.moduleme.presenter.impl.GroupSearchPresenterImpl;
import com.elveza.moduleme.view.AnchorGroupListView;
import com.elveza.moduleme.view.adapter.GroupJoinAdapter;
import com.elveza.moduleme.view.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the load-more listener of the result adapter, so presenter
 * callbacks and paging requests both land on the fields below.
 */
public class SearchGroupFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, AnchorGroupListView {
    private ViewGroup searchLayout;
    private SearchEditText searchEditText;
    private RecyclerView recyclerView;
    private TextView cancelButton;
    private View progressLayout;
    /**
     * Created in onCreate, before onCreateView, because setupViews already reads the stored
     * history from it.
     */
    public GroupSearchPresenter presenter;
    private GroupJoinAdapter searchAdapter;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Last submitted search text; onLoadMoreRequested reuses it so later pages belong to the same
     * query.
     */
    private String keyword;
    /**
     * Posts the delayed load-more check in onLoadMoreRequested.
     */
    private WeakHandler delayHelper = new WeakHandler();

    /**
     * Stores haveAnim under "have_transition". onCreateView reads that key from getArguments()
     * without a null check, so the fragment has to be built through this method.
     */
    public static SearchGroupFragment newInstance(boolean haveAnim) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("have_transition", haveAnim);
        SearchGroupFragment fragment = new SearchGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView runs, since setupViews calls getHistory on it.
        presenter = new GroupSearchPresenterImpl(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_group, container, false);
        initViews(view);
        setupViews();
        // The animated path runs only when the caller asked for it and the shared
        // TransitionManager2 is prepared; otherwise the final state is applied at once in the else
        // branch.
        if (getArguments().getBoolean("have_transition") && TransitionManager2.getInstance().isPrepared()) {
            // Waits for the first layout pass so the view has its size before the enter transition
            // starts. The listener removes itself on its first call, so the transition is set up
            // only once.
            searchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeGlobalOnLayoutListener is the pre-API-16 name of the same removal
                    // call.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        searchLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        searchLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    TransitionManager2.getInstance().setListener2(new TransitionListener() {
                        @Override
                        public void onStart(Animator animation) {
                            // Keeps the list hidden while the transition plays; onEnd makes it
                            // visible again.
                            recyclerView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onEnd(Animator animation) {
                            // Animates the layout change caused by showing the cancel button.
                            TransitionManager.beginDelayedTransition(searchLayout);
                            cancelButton.setVisibility(View.VISIBLE);
                            searchEditText.setBackgroundResource(R.drawable.bg_new_search_view);
                            recyclerView.setVisibility(View.VISIBLE);
                            // With isFirstOnly(false), notifyDataSetChanged replays the item load
                            // animation on history entries that were bound while the list was
                            // invisible.
                            if (historyAdapter != null && historyAdapter.getData() != null) {
                                historyAdapter.isFirstOnly(false);
                                historyAdapter.notifyDataSetChanged();
                            }
                            KeyboardUtil.showKeyboard(searchEditText);
                        }

                        @Override
                        public void onProgress(float progress) {

                        }

                        @Override
                        public void onCancel(Animator animation) {

                        }
                    });
                    TransitionManager2.getInstance().startEnterTransition(getActivity(), getActivity().getIntent(), view, -1);
                }
            });
        } else {
            // Same end state as onEnd, applied without animation.
            cancelButton.setVisibility(View.VISIBLE);
            searchEditText.setBackgroundResource(R.drawable.bg_new_search_view);
            KeyboardUtil.showKeyboard(searchEditText);
        }
        return view;
    }

    private void initViews(View view) {
        searchLayout = (ViewGroup) view.findViewById(R.id.search_layout);
        searchEditText = (SearchEditText) view.findViewById(R.id.search_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        progressLayout = view.findViewById(R.id.progress_layout);
    }

    private void setupViews() {
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Any touch on the list hides the keyboard. Returning false leaves the event to the
        // RecyclerView, so scrolling and item clicks still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // Tapping an entry fills the field, puts the cursor at its end and swaps to the result
        // adapter before the results arrive.
        historyAdapter = new SearchHistoryAdapter(new ArrayList<String>(), new SearchHistoryAdapter.HistoryClickListener() {
            @Override
            public void onHistoryClick(String key) {
                showProgress();
                keyword = key;
                searchEditText.setText(key);
                searchEditText.setSelection(key.length());
                presenter.search(keyword);
                searchAdapter.setKeyword(keyword);
                recyclerView.setAdapter(searchAdapter);
            }
        });
        historyAdapter.openLoadAnimation(3);

        searchAdapter = new GroupJoinAdapter((new ArrayList<FollowAnchorGroupInfo>()));
        // The page size of 20 must match the value given to FooterLoadMoreView and to
        // setListDataOrDefault in showAnchorGroups.
        searchAdapter.setAutoLoadMoreSize(20);
        searchAdapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(searchAdapter, 20));
        searchAdapter.setOnLoadMoreListener(this);
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(searchAdapter, getContext(), recyclerView, null);

        searchEditText.setSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(String key) {
                showProgress();
                keyword = key;
                presenter.search(keyword);
                searchAdapter.setKeyword(keyword);
                // The adapter is swapped only while history is showing; if results are already
                // shown it stays in place.
                if (recyclerView.getAdapter() instanceof SearchHistoryAdapter) {
                    recyclerView.setAdapter(searchAdapter);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // History comes back only when the field is empty, the presenter has at least one
                // stored keyword and history is not already attached. For example, deleting the
                // last character after a search switches the list back to history.
                if (searchEditText.getText().toString().isEmpty() && presenter.getHistory() != null
                        && presenter.getHistory().size() > 0 && !(recyclerView.getAdapter() instanceof SearchHistoryAdapter)) {
                    historyAdapter.setNewData(presenter.getHistory());
                    recyclerView.setAdapter(historyAdapter);
                }
            }
        });

        // Initial list: the history when any exists; otherwise the empty result adapter, whose
        // empty view was set up just above.
        List<String> keys = presenter.getHistory();
        if (keys != null && keys.size() > 0) {
            historyAdapter.setNewData(keys);
            recyclerView.setAdapter(historyAdapter);
        } else {
            recyclerView.setAdapter(searchAdapter);
        }
    }

    /**
     * Hides the list while the search runs and toggles the soft keyboard with HIDE_NOT_ALWAYS so
     * the keyboard opened for typing goes away.
     */
    private void showProgress() {
        recyclerView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Called first by each presenter callback, so the progress layout is cleared on data, error
     * and end of loading alike.
     */
    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAnchorGroups(List<FollowAnchorGroupInfo> groups, String message) {
        hideProgress();
        // The groups, page size 20, the presenter's isPlaying flag and the message go to
        // LoadMoreEmptyHelper, which fills searchAdapter or shows the message with the default
        // image.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), groups, 20, searchAdapter, message, R.drawable.img_content_default, true, LayoutInflater.from(getContext()), recyclerView, null);
    }

    @Override
    public void showMessage(String error) {
        hideProgress();
        // Error text is routed through the same helper with the same default image.
        LoadMoreEmptyHelper.showFailOrEmpty(searchAdapter, presenter.isPlaying(), error, R.drawable.img_content_default);
    }

    @Override
    public void hideLoading() {
        hideProgress();
        // Same as showMessage but without a message, letting the helper pick its text from the
        // context.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(searchAdapter, getContext(), presenter.isPlaying(), null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits 1000 ms, then asks the presenter for the next page of the stored keyword while it
        // reports busy; otherwise it marks loading complete so the footer stops spinning.
        delayHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter.isBusy()) {
                    presenter.loadMore(keyword);
                } else {
                    searchAdapter.loadMoreComplete();
                }
            }
        }, 1000);
    }
}
