/*
 * Runs a user-search screen with two lists: a default grid of followed users plus up to 24 hot
 * users who are not followed, and a paged result list filled by a presenter. Each text change
 * posts a handler message 300 ms ahead, so only the last change in a quick burst reaches
 * performSearch. Pressing search shows a progress view and starts the search 500 ms later. The
 * presenter reports back through onHotUsersLoaded, onSearchSucceed and onSearchFailed, which
 * switch visibility between the result layout and the default list. The keyword field is shared by
 * refresh and load-more, and keywords with certain six-character endings also open test dialogs.
 */
package com.elveza.emlive.user.view.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.anim.RecyclerItemAnimator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.list.AdapterHelper;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.SearchViewLayout;
import com.elveza.emlive.home.presenter.impl.SearchUserPresenter;
import com.elveza.emlive.live.LiveAnchorManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.social.widget.PhotoGridLayout;
import com.elveza.emlive.user.view.activity.InFeedBackActivity;
import com.elveza.emlive.user.view.adapter.SearchDefaultAdapter;
import com.elveza.emlive.user.view.adapter.UserRelationshipAdapter;
import com.elveza.emlive.user.view.SearchResultView;
import com.elveza.live.ui.ToastUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for swipe refresh, adapter load-more, the search bar's buttons
 * and text changes, and the presenter's result callbacks.
 */
public class SearchUserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, SearchViewLayout.OnButtonClickListener, SearchResultView {

    private static final String TAG = SearchUserFragment.class.getSimpleName();

    /**
     * 搜索
     */
    private UserRelationshipAdapter userAdapter;
    private RecyclerView searchResultList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SearchViewLayout searchViewLayout;
    private SearchUserPresenter searchPresenter;
    /**
     * Wait in milliseconds before a load-more request reaches the presenter.
     */
    private int delayMillis = 1000;
    private ViewGroup searchViewContainer;
    private Handler handler;
    private View searchResultLayout;
    private View progressLayout;

    /**
     * 默认
     */
    private View headerView;
    private PhotoGridLayout lastPhotoGrid;
    private PhotoGridLayout hotPhotoGrid;
    private SearchDefaultAdapter defaultAdapter;
    private LinearLayout layoutLast;
    private LinearLayout layoutHot;
    private RecyclerView defaultList;
    private View driver;

    /**
     * Snapshot taken from LiveAnchorManager by refreshFollowedUsers. Null and empty are treated
     * the same: the followed section is hidden and nothing is filtered out of the hot list.
     */
    private List<UserSimple> followedUsers;
    /**
     * Last non-empty hot-user list. onActivityResult feeds it back into onHotUsersLoaded to
     * rebuild the hot grid without a new request.
     */
    private List<UserSimple> searchResults = new ArrayList<>();

    /**
     * Keyword last applied by typing or the search button. It stays null until then, and onRefresh
     * treats null as nothing to refresh.
     */
    private String keyword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before any view exists, because text-change messages and delayed
        // runnables are posted to it.
        handler = new SearchUserHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created before the views, since onActivityCreated and every search path
        // call it.
        searchPresenter = new SearchUserPresenter(this);
        View rootView = inflater.inflate(R.layout.fragment_search_user, container, false);
        // The header must be inflated before initViews, because initHeaderViews looks up the
        // followed and hot sections inside it.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_search_default, container, false);
        // Order matters: initViews finds the views, init builds the search bar and result adapter,
        // and setupDefaultViews needs the header views already found.
        initViews(rootView);
        init();
        setupDefaultViews();
        // The search bar is shown only on first creation, not when the fragment is rebuilt from
        // saved state.
        if (savedInstanceState == null) {
            searchViewLayout.show(true);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hot users arrive later through onHotUsersLoaded, which filters them against
        // followedUsers; that field is filled by the next call.
        searchPresenter.loadHotUsers();
        refreshFollowedUsers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 25, the followed list is re-read and the cached hot list is filtered
        // again, so users now reported as followed leave the hot grid.
        if (requestCode == 25) {
            refreshFollowedUsers();
            onHotUsersLoaded(searchResults, "");
        }
    }

    private void initViews(View v) {
        searchResultLayout = v.findViewById(R.id.search_result_layout);
        searchResultList = (RecyclerView) searchResultLayout.findViewById(R.id.search_result_list);
        defaultList = (RecyclerView) v.findViewById(R.id.list_search_default);
        swipeRefreshLayout = (SwipeRefreshLayout) searchResultLayout.findViewById(R.id.swipe_refresh_layout_list);
        progressLayout = v.findViewById(R.id.progress_layout);
        searchViewContainer = (ViewGroup) v.findViewById(R.id.search_view_layout);
        initHeaderViews();
    }

    private void initHeaderViews() {
        lastPhotoGrid = (PhotoGridLayout) headerView.findViewById(R.id.grid);
        layoutLast = (LinearLayout) headerView.findViewById(R.id.layout_last);
        layoutHot = (LinearLayout) headerView.findViewById(R.id.layout_hot);
        driver = headerView.findViewById(R.id.driver);
    }

    public void init() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);

        searchResultList.setLayoutManager(new LinearLayoutManager(getContext()));
        searchResultList.setHasFixedSize(true);
        searchResultList.setItemAnimator(new RecyclerItemAnimator());
        // A touch on the result list hides the keyboard. Returning false lets the same touch go on
        // to scroll the list.
        searchResultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // The search bar is built in code and added to its container; its cancel, search and
        // text-change callbacks come back to this fragment.
        searchViewLayout = new SearchViewLayout(getContext(), R.string.search_user_tip);
        searchViewLayout.setOnButtonClickListener(this);
        searchViewLayout.getSearchView().setBackgroundResource(R.drawable.corner_search_view);
        searchViewContainer.addView(searchViewLayout);

        setupUserAdapter();
    }

    private void setupUserAdapter() {
        userAdapter = new UserRelationshipAdapter(getContext(), R.layout.item_user_relationship, new ArrayList<>());
        userAdapter.a(this);
        // Uses the same 50 that onSearchSucceed passes to AdapterHelper.setListData.
        userAdapter.c(50);
        userAdapter.a(new DefaultLoadMoreView());

        setupRefresh();
        searchResultList.setAdapter(userAdapter);
    }

    private void setupRefresh() {
        // The helper's refresh callback is routed to onRefresh, so it re-runs the search with the
        // stored keyword, the same as a swipe.
        AdapterHelper.bindRefresh(userAdapter, getActivity(), searchResultList, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                SearchUserFragment.this.onRefresh();
            }
        });
    }

    private void setupDefaultViews() {
        lastPhotoGrid.setSocialPhotoClickListener(new PhotoGridLayout.OnPhotoClickListener() {
            @Override
            public void onUserPhotoClick(UserSimple user) {
                Navigator.openUserHomePage(SearchUserFragment.this, user.getId(), -1,
                        user.getAvatarUrl());
                EventTracker.getInstance().onEvent("zjkg.lbdj");
            }
        });
        // The hot grid is created in code rather than found in the header, and setupDefaultAdapter
        // hands it to the default adapter.
        hotPhotoGrid = new PhotoGridLayout(getContext());
        hotPhotoGrid.setSocialPhotoClickListener(new PhotoGridLayout.OnPhotoClickListener() {
            @Override
            public void onUserPhotoClick(UserSimple user) {
                Navigator.openUserHomePage(SearchUserFragment.this, user.getId(), -1,
                        user.getAvatarUrl());
                EventTracker.getInstance().onEvent("lkrs.lbdj");
            }
        });
        // Four columns. Headers and anything after the data span all four; each data item takes
        // one cell. With 1 header and 8 items, position 0 spans 4, positions 1 to 8 span 1, and
        // position 9 spans 4.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // defaultAdapter is assigned later, in setupDefaultAdapter. This lookup only runs
                // during layout, after the adapter is set.
                int headerCount = defaultAdapter.getHeaderLayoutCount();
                if (position < headerCount || position >= headerCount + defaultAdapter.getData().size()) {
                    return 4;
                }
                return 1;
            }
        });
        defaultList.setLayoutManager(gridLayoutManager);
        defaultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        setupDefaultAdapter();
    }

    private void setupDefaultAdapter() {
        defaultAdapter = new SearchDefaultAdapter(this, R.layout.item_search_default, new ArrayList<>());
        defaultAdapter.b(headerView);
        defaultAdapter.c(hotPhotoGrid);
        defaultList.setAdapter(defaultAdapter);
    }

    private void showResultList() {
        defaultList.setVisibility(View.VISIBLE);
    }

    private void hideResultList() {
        defaultList.setVisibility(View.GONE);
    }

    /**
     * The lowercased copy is used only for the special-input check; the presenter gets the keyword
     * as typed.
     */
    private void performSearch(String keyword) {
        String lowerKeyword = keyword.toLowerCase();
        // Clearing the text empties the results, hides the result list and brings the default list
        // back.
        if (keyword.length() == 0) {
            userAdapter.a(new ArrayList<>());
            searchResultList.setVisibility(View.GONE);
            showResultList();
        } else {
            // Before a new search the adapter is set on the list again, so the list shows it even
            // after the empty-keyword branch hid it.
            userAdapter.m();
            searchResultList.setAdapter(userAdapter);
            searchPresenter.search(keyword);
        }
        //special env for test
        handleSpecialInput(lowerKeyword);
    }

    private void refreshFollowedUsers() {
        followedUsers = LiveAnchorManager.getFollowedUsers();
        // With no followed users, the followed row and the whole default list are hidden.
        // onHotUsersLoaded shows the list again if hot users exist.
        if (followedUsers == null || followedUsers.size() == 0) {
            layoutLast.setVisibility(View.GONE);
            lastPhotoGrid.setVisibility(View.GONE);
            hideResultList();
        } else {
            // Earlier photos are cleared before the current followed list is set.
            lastPhotoGrid.removeAllViews();
            lastPhotoGrid.setUserImage(followedUsers);
            layoutLast.setVisibility(View.VISIBLE);
            lastPhotoGrid.setVisibility(View.VISIBLE);
            showResultList();
        }
    }

    @Override
    public void onHotUsersLoaded(final List<UserSimple> userList, final String keyword) {
        // The cache is replaced only by a non-empty list, so an empty reply keeps the previous hot
        // users.
        if (userList != null && userList.size() != 0) {
            searchResults = userList;
        }
        final List<UserSimple> hotUsers = new ArrayList<>();
        // With no followed users, the first 24 users are taken as they come. Otherwise only users
        // LiveAnchorManager does not report as followed are taken, still capped at 24. For
        // example, 30 users with 10 followed among them gives 20 entries; with none followed it
        // gives 24.
        if (followedUsers == null ||
                followedUsers.size() == 0) {
            if (userList == null || userList.size() == 0) {
                //默认无数据
            } else {
                for (UserSimple user :
                        userList) {
                    hotUsers.add(user);
                    if (hotUsers.size() == 24) {
                        break;
                    }
                }
            }
        } else {
            for (UserSimple user :
                    userList) {
                if (!LiveAnchorManager.isFollowed(user.getId())) {
                    hotUsers.add(user);
                    if (hotUsers.size() == 24) {
                        break;
                    }
                }
            }
        }
        // An empty hot selection hides both the title row and the grid.
        if (hotUsers.size() == 0) {
            layoutHot.setVisibility(View.GONE);
            hotPhotoGrid.setVisibility(View.GONE);
        } else {
            layoutHot.setVisibility(View.VISIBLE);
            hotPhotoGrid.removeAllViews();
            hotPhotoGrid.setUserImage(hotUsers);
            hotPhotoGrid.setVisibility(View.VISIBLE);
        }
        //设置分割线
        if (followedUsers == null || followedUsers.size() == 0 || hotUsers.size() == 0) {
            // The divider shows only when both the followed section and the hot section have
            // content.
            driver.setVisibility(View.GONE);
        } else {
            driver.setVisibility(View.VISIBLE);
        }
        // The default list is hidden only when both sections are empty.
        if ((followedUsers == null || followedUsers.size() == 0) && hotUsers.size() == 0) {
            hideResultList();
        } else {
            showResultList();
        }
    }

    @Override
    public void onHotUsersFailed() {

    }

    @Override
    public void onSearchSucceed(final List<UserSimple> userList, final String keyword) {
        // The progress view and the refresh spinner are stopped whether the search came from
        // typing, the button, refresh or load-more.
        progressLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        // The adapter gets the stored keyword field, while setListData below gets the keyword
        // passed with this callback.
        userAdapter.setKeyword(this.keyword);
        searchResultList.setVisibility(View.VISIBLE);
        // The presenter's first-page flag, the count 50, the callback keyword and the
        // empty-content drawable go to the helper with the page.
        AdapterHelper.setListData(searchPresenter.isFirstPage(), userList, 50, userAdapter, keyword, R.drawable.img_content_default,
                false,
                null, null, null);
        // Showing results hides the default list.
        hideResultList();
    }

    @Override
    public void onSearchFailed() {
        progressLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        searchResultList.setVisibility(View.VISIBLE);
        // The no-network message and image are shown inside the result list, using the same
        // first-page flag as a successful page.
        AdapterHelper.showListError(userAdapter, searchPresenter.isFirstPage(), getString(R.string.no_network_tip), R.drawable.img_signal_default);
        hideResultList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released here, after the views. Pending handler posts are not removed
        // at this point.
        searchPresenter.destroy();
        if (userAdapter != null) {
            userAdapter.o();
        }
    }

    @Override
    public void onRefresh() {
        // A null keyword means no search has been applied yet, so the spinner is simply stopped.
        // An empty keyword also shows a toast asking for input.
        if (keyword == null) {
            swipeRefreshLayout.setRefreshing(false);
        } else if (!keyword.isEmpty()) {
            searchPresenter.search(keyword);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            ToastUtil.show(R.string.search_null_input);
        }
    }


    /**
     * Two-item menu: index 0 opens InFeedBackActivity, index 1 toggles LogUtil logging. The second
     * label shows the log state at the moment the menu is built, not when it is clicked.
     */
    private void showDebugMenu() {
        String items1 = "进入测试问题反馈";
        String items2 = "打开/关闭调试日志,当前(" + (LogUtil.isOpenLog() ? "已打开" : "已关闭") + ")";
        final String[] items = new String[]{items1, items2};

        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(getActivity());
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent = new Intent(getActivity(), InFeedBackActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        if (LogUtil.isOpenLog()) {
                            LogUtil.closeLogAndWrite();
                            ToastUtil.show("调试日志已关闭");
                        } else {
                            LogUtil.openLogAndWrite();
                            ToastUtil.show("调试日志已打开");
                        }
                        break;
                }
            }
        });
        listDialog.create().show();
    }

    private void showUrlDialog(String originInput) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LinearLayout dialogLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_edit, null);
        builder.setView(dialogLayout);
        final EditText urlEdit = (EditText) dialogLayout.findViewById(R.id.edit_content);
        // The field is pre-filled; the user can edit it before confirming.
        urlEdit.setText("http://live-test.example/Public/demo/test.html");

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = urlEdit.getText().toString();
                // A web page opens only for non-empty text, and the dialog closes either way.
                if (StringUtil.isNotEmpty(url)) {
                    Navigator.openWebPage(SearchUserFragment.this.getActivity(), url);

                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * performSearch already lowercases the input. The suffixes are checked in order and only the
     * first match opens a dialog: six letters p, six full-width exclamation marks, or six
     * full-width question marks.
     */
    private void handleSpecialInput(String input) {
        if (StringUtil.isNotEmpty(input)) {
            if (input.toLowerCase().endsWith("pppppp")) {
                showUrlDialog(input);
            } else if (input.endsWith("！！！！！！")) {
                showDebugMenu();
            } else if (input.endsWith("？？？？？？")) {
                showLocationDialog();
            }
        }
    }

    private void showLocationDialog() {
        double mockLat = 0, mockLng = 0;
        // The cached location is stored as longitude and latitude joined by a semicolon. It is
        // parsed only when it splits into exactly two parts; otherwise both edits show 0.0. For
        // example, "120.5;30.25" fills longitude 120.5 and latitude 30.25.
        String localSaveLocation = PreferenceUtil.getString("location_cache", null);
        if (!TextUtils.isEmpty(localSaveLocation)) {
            String[] temp = localSaveLocation.split(";");
            if (temp.length == 2) {
                mockLng = Double.parseDouble(temp[0]);
                mockLat = Double.parseDouble(temp[1]);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LinearLayout dialogLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_change_location, null);
        builder.setView(dialogLayout);
        final EditText latitudeEdit = (EditText) dialogLayout.findViewById(R.id.latitude_edit);
        final EditText longitudeEdit = (EditText) dialogLayout.findViewById(R.id.longitude_edit);
        latitudeEdit.setText(mockLat + "");
        longitudeEdit.setText(mockLng + "");
        builder.setPositiveButton("开启模拟定位", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Written in the same longitude;latitude order that is read above, and the mock
                // flag is set at the same time.
                PreferenceUtil.putString("location_cache", longitudeEdit.getText().toString()
                        + ";" + latitudeEdit.getText().toString());
                PreferenceUtil.putBoolean("location_mock", true);
                ToastUtil.show("更换经纬度成功, 开启模拟定位");
            }
        });
        builder.setNeutralButton("关闭模拟定位", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the flag is removed, so the cached coordinates stay and fill the dialog
                // next time.
                PreferenceUtil.remove("location_mock");
                ToastUtil.show("关闭模拟定位, 恢复真实状态");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more is delayed by delayMillis, 1000 ms. The keyword field is read when the
        // runnable runs, not when the request is made.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchPresenter.loadMore(keyword);
            }
        }, delayMillis);
    }

    @Override
    public void onCancelClick() {
        getActivity().finish();
    }

    @Override
    public void onSearchClick(String keyword) {
        // Storing the keyword lets onRefresh and onLoadMoreRequested repeat this search.
        this.keyword = keyword;
        searchResultLayout.setVisibility(View.GONE);
        // The result layout stays hidden behind the progress view until onSearchSucceed or
        // onSearchFailed shows it again.
        progressLayout.setVisibility(View.VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // After 500 ms the adapter is emptied and the search starts. The runnable uses this
        // method's keyword parameter, not the field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                userAdapter.a(new ArrayList<>());
                searchPresenter.search(keyword);
            }
        }, 500);
    }

    @Override
    public void onSearchTextChannged(String keyword) {
        // Removing any queued what=1 message makes typing debounce: if "a" and then "ab" arrive
        // within 300 ms, the "a" message is dropped and only "ab" is applied, 300 ms after the
        // last change.
        handler.removeMessages(1);
        Bundle bundle = new Bundle();
        bundle.putString("name", keyword);
        Message message = new Message();
        message.what = 1;
        message.setData(bundle);
        handler.sendMessageDelayed(message, 300);
    }

    /**
     * The debounced text becomes the stored keyword before performSearch, so a refresh right after
     * typing uses it.
     */
    private void applyKeyword(String keyword) {
        this.keyword = keyword;
        performSearch(keyword);
    }


    /**
     * Static, and holds the fragment through a SoftReference, so queued messages do not keep a
     * strong reference to the fragment.
     */
    private static class SearchUserHandler extends Handler {

        private SoftReference<SearchUserFragment> fragmentRef;

        private SearchUserHandler(SearchUserFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SearchUserFragment fragment = fragmentRef.get();
                    // Once the fragment has been collected, every pending message and callback is
                    // dropped instead of being handled.
                    if (fragment == null) {
                        removeCallbacksAndMessages(null);
                    } else {
                        // The text comes from the "name" entry that onSearchTextChannged put in
                        // the message bundle.
                        String keyword = msg.getData().getString("name");
                        fragment.applyKeyword(keyword);
                    }
                    break;
            }
        }
    }

}
