/*
 * Lets the user search for a place by name and returns the chosen one to the host activity as a
 * result. Arguments read in onCreate configure one shared LocationSearchParam: the search bound,
 * and query type codes derived from poi_type. Typed text is debounced through a static
 * SearchHandler. Each search or load-more sends that param to the LocationPoiSearcher singleton,
 * with the fragment as callback. The callbacks fill the LocationAdapter page by page and advance
 * the param's page counter after each result. Picking a row builds the result Intent and finishes
 * the activity.
 */
package com.elveza.modulesocial.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.location.model.LocationSearchParam;
import com.elveza.emlive.sdk.social.model.SocialPubPosItem;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.SearchBar;
import com.elveza.live.ui.animator.ItemAnimator;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.ReportCodeUtil;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.manager.LocationPoiSearcher;
import com.elveza.modulesocial.view.SocialPubPosView;
import com.elveza.modulesocial.view.SocialPubPosSelectView;
import com.elveza.modulesocial.view.adapter.LocationAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 搜索地点
 */
public class LocationSearchFragment extends BaseFragment implements
        BaseQuickAdapter.RequestLoadMoreListener, SearchBar.SearchActionListener,
        SocialPubPosView, SocialPubPosSelectView {

    private static final String TAG = LocationSearchFragment.class.getSimpleName();

    private String currentLocation;
    private SocialPubPosItem currentItem;
    /**
     * Name of the current position from the last results, placed before the chosen place's name in
     * onPositionSelected.
     */
    private String locationPrefix;

    private int searchDelay = 1000;
    /**
     * Sent as the search bound; defaults to true when no argument overrides it.
     */
    private boolean searchBound = true;

    private View progressBar;
    private SearchBar searchBar;
    private ViewGroup searchViewLayout;
    private RecyclerView locationList;
    private LocationAdapter adapter;

    private Handler handler;

    /**
     * One mutable request object for the whole screen: query text and page are changed in place
     * before each search, so every request carries the latest values.
     */
    private LocationSearchParam searchParam = new LocationSearchParam();

    private static final int MSG_SEARCH = 1000;

    /**
     * POI category from the arguments; ReportCodeUtil turns it into the query type codes sent with
     * the search.
     */
    private int poiType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            currentLocation = arguments.getString("extra_current_location", "");
            currentItem = arguments.getParcelable("extra_current_location_item");
            searchBound = arguments.getBoolean("extra_is_search_bound", true);
            poiType = arguments.getInt("poi_type", 0);
        }
        searchParam.setSearchBound(searchBound);
        searchParam.setQueryType(ReportCodeUtil.getCodesByType(poiType));
        // Created in onCreate, before any view exists, so onTextChanged and load-more always have
        // a handler to post to.
        handler = new SearchHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_location_search, container, false);
        findViews(rootView);
        setupListeners(rootView);
        setupAdapter();
        initSearchBar();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the singleton searcher and cancels any debounced search or delayed load-more
        // still queued on the handler.
        LocationPoiSearcher.getInstance().destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void findViews(View rootView) {
        locationList = (RecyclerView) rootView.findViewById(R.id.search_location_list);
        searchViewLayout = (ViewGroup) rootView.findViewById(R.id.search_view_layout);
        progressBar = rootView.findViewById(R.id.progress_bar_view);
    }

    private void setupListeners(View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });
        locationList.setLayoutManager(new LinearLayoutManager(getContext()));
        locationList.setHasFixedSize(true);
        locationList.setItemAnimator(new ItemAnimator());
        locationList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the list still scrolls while the
                // keyboard is hidden.
                return false;
            }
        });
        searchBar = new SearchBar(getContext(), R.string.search_location_tip);
        searchBar.setOnButtonClickListener(this);
        searchBar.getSearchView().setBackgroundResource(R.drawable.corner_search_view);
        // The SearchBar is built in code and added to the placeholder layout; the fragment
        // receives its search, text and button callbacks.
        searchViewLayout.addView(searchBar);
    }

    private void setupAdapter() {
        adapter = new LocationAdapter(getContext(), this, new ArrayList<SocialPubPosItem>(), true, currentItem);
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(searchParam.getQueryCount());
        // The load-more threshold and the FooterLoadMoreView use the query count that searchParam sends
        // with each request.
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, searchParam.getQueryCount()));
        attachAdapterData();
        locationList.setAdapter(adapter);
    }

    private void requestSearch() {
        // The progress bar appears only while the list is hidden, such as before the first results
        // or after the query was cleared.
        if (locationList.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The fragment is passed as the listener, so results and failures come back through the
        // callbacks below.
        LocationPoiSearcher.getInstance().searchNearby(searchParam, this);
    }

    private void attachAdapterData() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getActivity(), locationList, null);
    }

    private void initSearchBar() {
        searchBar.showSearchBar(false);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) searchBar.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
    }

    @Override
    public void onPositionSelected(SocialPubPosItem item) {
        String mLocation = item.getLocationName();
        hideKeyboard();
        // The prefix is added only when set and different from the picked name. For prefix "A" and
        // pick "B" the result is "A·B"; picking "A" itself gives just "A".
        if (!TextUtils.isEmpty(locationPrefix) && !TextUtils.equals(locationPrefix, mLocation)) {
            mLocation = locationPrefix + "·" + mLocation;
        }
        LogUtil.d(TAG, "location result:" + mLocation);
        Intent data = new Intent();
        data.putExtra("extra_location", mLocation);
        data.putExtra("extra_current_latitu", item.getLatitude());
        data.putExtra("extra_current_longitude", item.getLongitude());
        Activity activity = getActivity();
        if (activity != null) {
            // The caller receives the composed name and the item's coordinates with RESULT_OK.
            // Nothing is returned if the fragment is no longer attached.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onBackClick() {
        hideKeyboard();
        searchBar.clearText();
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSearch(String query) {
        // An explicit search resets to page 0 and runs at once; unlike the debounced path, it does
        // not check for blank text.
        searchParam.setQueryName(query);
        searchParam.setQueryPage(0);
        adapter.setKeyword(query);
        requestSearch();
    }

    @Override
    public void onTextChanged(String key) {
        // Debounce: any search still waiting is dropped and a new one is queued 200 ms later.
        // Typing "a" then "ab" within 200 ms leaves one message, so only "ab" is searched.
        handler.removeMessages(MSG_SEARCH);
        Bundle data = new Bundle();
        data.putString("name", key);
        Message msg = new Message();
        msg.what = MSG_SEARCH;
        msg.setData(data);
        handler.sendMessageDelayed(msg, 200);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested after searchDelay ms. showPositions has already advanced the
        // page number, so requestSearch sends the following page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestSearch();
            }
        }, searchDelay);
    }

    @Override
    public void showEmpty() {
        LoadMoreEmptyHelper.bindEmptyText(adapter, getString(R.string.no_search_result), R.drawable.img_content_default, false);
    }

    @Override
    public void showPositions(ArrayList<SocialPubPosItem> list, SocialPubPosItem currentPos) {
        // isFirstPage is read before the page counter is advanced. The response to page 0 is
        // passed as the first page, the counter becomes 1, and the next load-more asks for page 1.
        LoadMoreEmptyHelper.setListDataOrDefault(isFirstPage(), list,
                searchParam.getQueryCount(), adapter, getString(R.string.no_search_result), R.drawable.img_content_default, false, null, null, null);
        searchParam.setQueryPage(searchParam.getQueryPage() + 1);
        if (currentPos != null && !TextUtils.isEmpty(currentPos.getLocationName())) {
            locationPrefix = currentPos.getLocationName();
        }
    }

    @Override
    public void onPositionsStart() {
        hideKeyboard();
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, isFirstPage(), getString(R.string.release_no_network), R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

    @Override
    public void showProgress() {
        LogUtil.d(TAG, "searchPoi location is null");
        // On a first page, the old rows are dropped and load-more is turned off before the empty
        // text and toast are shown.
        if (searchParam.getQueryPage() == 0) {
            adapter.setEnableLoadMore(false);
            adapter.getData().clear();
        }
        // Also makes the list visible again, replacing the progress bar that requestSearch may
        // have shown.
        progressBar.setVisibility(View.GONE);
        locationList.setVisibility(View.VISIBLE);
        LoadMoreEmptyHelper.bindEmptyText(adapter, getString(R.string.empty_base), R.drawable.img_content_default, false);
        ToastUtil.showToast(R.string.no_location_tip_search);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        locationList.setVisibility(View.VISIBLE);
    }

    private boolean isFirstPage() {
        return searchParam.getQueryPage() == 0;
    }

    private void onSearchTextChanged(String name) {
        // Null or whitespace-only text clears the query and hides the list instead of searching;
        // any other text restarts from page 0.
        if (name == null || TextUtils.isEmpty(name.trim())) {
            searchParam.setQueryName("");
            locationList.setVisibility(View.GONE);
        } else {
            searchParam.setQueryName(name);
            searchParam.setQueryPage(0);
            adapter.setKeyword(name);
            requestSearch();
        }
    }

    private static class SearchHandler extends Handler {

        /**
         * Held through a SoftReference so the static handler does not keep the fragment alive
         * through queued messages.
         */
        private SoftReference<LocationSearchFragment> fragmentRef;

        private SearchHandler(LocationSearchFragment fragment) {
            this.fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SEARCH) {
                LocationSearchFragment fragment = fragmentRef.get();
                // If the fragment is gone, every pending message is dropped instead of delivered.
                if (fragment == null) {
                    removeCallbacksAndMessages(null);
                } else {
                    Bundle data = msg.getData();
                    fragment.onSearchTextChanged(data.getString("name"));
                }
            }
        }

    }

}
