/*
 * Lets the user search for other users and grant or revoke a manager role on them from a result
 * list. SearchBar input reaches onTextChanged and onSearch, which call SearchUserPresenter;
 * results come back through onLoadDataSuccess or onLoadDataFailed and fill UserFollowAdapter,
 * which is seeded with the manager ids from the arguments. Taps on an item's action reach onFollow
 * or onUnfollow, which call ImMessagePresenter; setUserState, setUserFlag and their error forms
 * update the adapter row and show a toast. searchKeyword is shared by search, refresh and
 * load-more, so each of them repeats the latest query.
 */
package com.elveza.moduleme.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.SearchBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.anim.ListItemAnimator;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.callback.CommentLikePresenter;
import com.elveza.modulebase.presenter.ImMessagePresenter;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.SearchUserPresenter;
import com.elveza.moduleme.view.UserListView;
import com.elveza.moduleme.view.adapter.UserFollowAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddManagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, SearchBar.SearchActionListener, com.elveza.modulebase.view.UserListView, UserListView, UserFollowAdapter.OnFollowActionListener {

    private static final String TAG = SearchFragment.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View resultLayout;
    private SearchBar tipView;
    private View progressLayout;
    private String searchKeyword;

    private UserFollowAdapter adapter;
    private SearchUserPresenter searchPresenter;
    private CommentLikePresenter managerPresenter;

    private ViewGroup searchViewLayout;

    /**
     * Milliseconds to wait before requesting more results in onLoadMoreRequested.
     */
    private int loadDelay = 1000;

    /**
     * Manager ids from the newInstance arguments; they are handed to the adapter constructor, and
     * onFollow checks their count against the cap of five.
     */
    private ArrayList<String> managerIds = new ArrayList<>();

    /**
     * onCreateView reads the arguments unconditionally, so the fragment expects to be created
     * through this factory.
     */
    public static AddManagerFragment newInstance(ArrayList<String> ids) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("manager_ids", ids);
        AddManagerFragment fragment = new AddManagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.searchPresenter = new SearchUserPresenter(this);
        // Held as a CommentLikePresenter; onFollow adds through sendMessage and onUnfollow removes
        // through sendCustomMessage, each passing the row position back for the callbacks.
        this.managerPresenter = new ImMessagePresenter(this);

        View rootView = inflater.inflate(R.layout.fragment_search_user, container, false);
        this.managerIds = getArguments().getStringArrayList("manager_ids");

        // initViews must run first, because initList uses refreshLayout, recyclerView and
        // searchViewLayout found there; initList also creates tipView, which is used just below.
        this.initViews(rootView);
        this.initList();

        // The search bar is shown only on a first creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            this.tipView.showSearchBar(true);
        }

        return rootView;
    }

    private void initViews(View rootView) {
        this.resultLayout = rootView.findViewById(R.id.search_result_layout);
        this.recyclerView = (RecyclerView) this.resultLayout.findViewById(R.id.search_result_list);
        this.refreshLayout = (SwipeRefreshLayout) this.resultLayout.findViewById(R.id.swipe_refresh_layout_list);
        this.progressLayout = rootView.findViewById(R.id.progress_layout);
        this.searchViewLayout = (ViewGroup) rootView.findViewById(R.id.search_view_layout);
    }

    public void initList() {
        this.refreshLayout.setColorSchemeResources(R.color.colorAccent);
        this.refreshLayout.setOnRefreshListener(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new ListItemAnimator());
        // Touching the list hides the keyboard; returning false leaves the touch free for
        // scrolling and item clicks.
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });


        // The search bar is built in code and added to searchViewLayout, and this fragment
        // receives its search, text-change and cancel callbacks.
        this.tipView = new SearchBar(getContext(), R.string.search_user_tip);
        this.tipView.setOnButtonClickListener(this);
        this.searchViewLayout.addView(this.tipView);

        this.initAdapter();
    }

    private void initAdapter() {
        ArrayList<UserSimple> data = new ArrayList<>();

        this.adapter = new UserFollowAdapter(getContext(), R.layout.item_user_relationship, data, managerIds);
        this.adapter.setOnLoadMoreListener(this);
        this.adapter.setListener(this);
        // The same 50 is passed to FooterLoadMoreView here and to setListDataOrDefault in
        // onLoadDataSuccess, so these three values change together.
        this.adapter.setAutoLoadMoreSize(50);
        this.adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(this.adapter, 50));
        // Installs an empty view whose refresh action routes to onRefresh, before the adapter is
        // attached to the list.
        this.setupRefresh();
        this.recyclerView.setAdapter(this.adapter);
    }

    private void setupRefresh() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(this.adapter, this.getActivity(), this.recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                AddManagerFragment.this.onRefresh();
            }
        });
    }

    private void search(String keyword) {
        // An empty keyword clears and hides the list without a query; any other keyword removes
        // old footers, reattaches the adapter and searches. This runs on every text change, so
        // each keystroke issues a request.
        if (keyword.length() == 0) {
            this.adapter.setNewData(new ArrayList<UserSimple>());
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.adapter.removeAllFooterView();
            this.recyclerView.setAdapter(this.adapter);
            this.searchPresenter.searchUser(keyword);
        }
    }

    @Override
    public void onLoadDataSuccess(List<UserSimple> data, String keyword) {
        this.progressLayout.setVisibility(View.GONE);
        this.resultLayout.setVisibility(View.VISIBLE);

        this.refreshLayout.setRefreshing(false);
        // Uses the field searchKeyword, the latest typed text, while the keyword argument is the
        // one passed on to setListDataOrDefault.
        this.adapter.setKeyword(this.searchKeyword);
        this.recyclerView.setVisibility(View.VISIBLE);
        // LoadMoreEmptyHelper receives searchPresenter.isPlaying(), the threshold of 50 and the
        // default image, and decides how the rows, footer and empty view are set.
        LoadMoreEmptyHelper.setListDataOrDefault(this.searchPresenter.isPlaying(), data, 50, this.adapter, keyword, R.drawable.img_content_default, false, null, null, null);
    }

    @Override
    public void onLoadDataFailed() {
        this.progressLayout.setVisibility(View.GONE);
        this.resultLayout.setVisibility(View.VISIBLE);

        this.refreshLayout.setRefreshing(false);
        this.recyclerView.setVisibility(View.VISIBLE);

        // The failure state uses the no-network text and the signal image.
        LoadMoreEmptyHelper.showFailOrEmpty(this.adapter, this.searchPresenter.isPlaying(), getString(R.string.no_network_tip), R.drawable.img_signal_default);
    }

    @Override
    public void onLoadDefaultDataSuccess(List<UserSimple> data, String keyword) {
    }

    @Override
    public void onLoadDefaultDataFailed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.searchPresenter.toggleFullScreen();
        this.managerPresenter.unregister();
    }

    @Override
    public void onRefresh() {
        // Null means no search has started yet, so only the spinner is stopped; an empty keyword
        // shows a prompt toast instead of searching.
        if (this.searchKeyword == null) {
            this.refreshLayout.setRefreshing(false);
            return;
        }

        if (!this.searchKeyword.isEmpty()) {
            this.searchPresenter.searchUser(this.searchKeyword);
        } else {
            this.refreshLayout.setRefreshing(false);
            ToastUtil.showToast(R.string.search_null_input);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // More results are requested loadDelay ms later, and the request reads searchKeyword at
        // that moment, so text typed during the delay is the keyword used.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchPresenter.loadMoreUsers(searchKeyword);
            }
        }, loadDelay);
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void showUsers(List<UserSimple> list) {

    }

    @Override
    public void showLogoutDialog(String errorMsg) {

    }

    @Override
    public void onCancelClick() {
        // Cancel on the search bar closes the whole host activity.
        getActivity().finish();
    }

    @Override
    public void onSearch(final String keyword) {
        // Stored before the delayed search so that refresh and load-more use the same keyword.
        this.searchKeyword = keyword;
        this.resultLayout.setVisibility(View.GONE);
        this.progressLayout.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // After 500 ms the list is emptied and a fresh search runs; the progress view shown above
        // stays until a load callback hides it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setNewData(new ArrayList<UserSimple>());
                searchPresenter.searchUser(keyword);
            }
        }, 500);
    }

    @Override
    public void onTextChanged(String keyword) {
        this.searchKeyword = keyword;
        this.search(keyword);
    }

    @Override
    public void setUserState(String nickname, int actionPosition) {
        // An add succeeded: the adapter's addFollowedId gets the nickname and row, and the success
        // toast follows.
        adapter.addFollowedId(nickname, actionPosition);
        ToastUtil.showToast(R.string.add_manager_succeed);
    }

    @Override
    public void setUserStateError(String errorMessage, int actionPosition) {
        // On a failed add, the row is redrawn through notifyItemAdded and the error message is
        // shown.
        adapter.notifyItemAdded(actionPosition);
        ToastUtil.showToast(errorMessage);
    }

    @Override
    public void setUserFlag(String nickname, int actionPosition) {
        adapter.removeFollowedId(nickname, actionPosition);
        ToastUtil.showToast(R.string.cancel_manager_succeed);
    }

    @Override
    public void setUserFlagError(String errorMessage, int actionPosition) {
        adapter.notifyItemCancelled(actionPosition);
        ToastUtil.showToast(errorMessage);
    }

    @Override
    public void onFollow(String userId, String nickname, int actionPosition) {
        // add
        if (managerIds.size() >= 5) {
            ToastUtil.showToast(R.string.add_manager_arrived_max);
            this.adapter.notifyItemAdded(actionPosition);
        } else {
            this.managerPresenter.sendMessage(userId, nickname, actionPosition);
        }
    }

    @Override
    public void onUnfollow(String userId, String nickname, final int actionPosition) {
        // Removal has no limit check and goes straight to the presenter with the row position used
        // by the callbacks.
        this.managerPresenter.sendCustomMessage(userId, nickname, actionPosition);
    }

    @Override
    public void showCount(int position) {
        // Redraws the single row at this position.
        adapter.notifyItemUpdated(position);
    }
}
