/*
 * Lets the user search points of interest by keyword through AMap, limited to the city code of the
 * last known location, and returns the picked title, prefixed with a city name, to the host
 * activity. Typing is debounced through SearchHandler into onKeywordChanged, while the search
 * button and load-more call searchPoi directly. searchPoi fires an asynchronous PoiSearch for page
 * pageIndex, and onPoiSearched drops results whose query no longer matches keyword before passing
 * the titles to AdapterHelper and advancing pageIndex. keyword, pageIndex and cityName are the
 * state shared along this path, and onDestroy releases the location client and all pending
 * messages.
 */
package com.elveza.emlive.social.view.fragment;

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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.animator.RecyclerItemAnimator;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.common.widget.SearchViewLayout;
import com.elveza.emlive.social.view.LocationSearchView;
import com.elveza.emlive.social.view.adapter.PoiAdapter;
import com.elveza.live.ui.ToastUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class LocationSearchFragment extends BaseFragment implements PoiSearch.OnPoiSearchListener,
        BaseQuickAdapter.RequestLoadMoreListener, SearchViewLayout.OnButtonClickListener, LocationSearchView
{
    private static final String TAG = LocationSearchFragment.class.getSimpleName();

    /**
     * Joins the city name and the picked title in onLocationPicked.
     */
    private static String SEPARATOR = "·";

    private RecyclerView recyclerView;
    private ViewGroup searchContainer;
    private View progressView;
    private SearchViewLayout searchView;

    private PoiAdapter adapter;

    private String keyword;
    /**
     * Taken from the first POI that carries a city name and kept from then on, even after the
     * keyword changes.
     */
    private String cityName;
    /**
     * Stays null when no arguments were given, and becomes the empty string when the arguments
     * lack "extra_current_location"; it is handed to the adapter in init.
     */
    private String currentLocation;

    private AMapLocationClient aMapLocationClient;
    private Handler handler;

    /**
     * Zero-based page that the next searchPoi asks for; reset to 0 for every new keyword and
     * raised by one after each handled page.
     */
    private int pageIndex;
    /**
     * Wait before a load-more search, in milliseconds.
     */
    private int delayMillis = 1000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here so searchPoi can ask it for a last known location; onDestroy releases it
        // and sets it to null.
        aMapLocationClient = new AMapLocationClient(getContext());
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            currentLocation = bundle.getString("extra_current_location", "");
        }
        // The handler exists before any view, so text-change messages always have a target.
        handler = new SearchHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_location_search, container, false);
        initViews(view);
        bindViews(view);
        // init needs recyclerView from initViews and the layout manager set in bindViews.
        init();

        showSearchView();
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (aMapLocationClient != null)
        {
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }

        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews(View view)
    {
        recyclerView = (RecyclerView) view.findViewById(R.id.search_location_list);
        searchContainer = (ViewGroup) view.findViewById(R.id.search_view_layout);
        progressView = view.findViewById(R.id.progress_bar_view);
    }

    private void bindViews(View view)
    {
        // Tapping anywhere on the root view closes the soft keyboard.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideKeyboard();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new RecyclerItemAnimator());
        // Returning false lets the list still scroll and handle taps, while every touch also
        // closes the keyboard.
        recyclerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        searchView = new SearchViewLayout(getContext(), R.string.search_location_tip);
        searchView.setOnButtonClickListener(this);
        searchView.getSearchView().setBackgroundResource(R.drawable.corner_search_view);
        searchContainer.addView(searchView);
    }

    private void init()
    {
        // The fragment is handed to the adapter as its LocationSearchView, and the page size 20
        // matches the query page size and the count given to handlePageData.
        adapter = new PoiAdapter(getContext(), this, new ArrayList(), true);
        adapter.setOnLoadMoreListener(this);
        adapter.setCurrentLocation(currentLocation);
        adapter.setPageSize(20);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        setupAdapterToList();

        recyclerView.setAdapter(adapter);
    }

    private void searchPoi()
    {
        // The list stays GONE until the first results arrive or after the keyword is cleared, so
        // the progress bar only appears in those cases and not during load-more.
        if (recyclerView.getVisibility() == View.GONE)
        {
            progressView.setVisibility(View.VISIBLE);
        }
        // onDestroy leaves this field null, so the client is built again if a search still
        // arrives.
        if (aMapLocationClient == null)
        {
            LogUtil.d(TAG, "searchPoi mAMapLocationClient is null");
            aMapLocationClient = new AMapLocationClient(getContext());
        }
        AMapLocation location = aMapLocationClient.getLastKnownLocation();
        if (location != null)
        {
            LogUtil.d(TAG, "location not null");
            // Uses the current keyword and the city code of the last known location; the page
            // number below is what makes load-more ask for the next page.
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", location.getCityCode());
            query.setPageSize(20);
            query.setPageNum(pageIndex);
            PoiSearch poiSearch = new PoiSearch(getContext(), query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
        else
        {
            // Without a last known location no search is sent, and the list shows an empty view
            // plus a toast.
            LogUtil.d(TAG, "searchPoi location is null");
            progressView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            AdapterHelper.showEmptyView(adapter, getString(R.string.empty_base), R.drawable.img_content_default, false);
            ToastUtil.show(R.string.no_location_tip_search);
        }
    }

    private void setupAdapterToList()
    {
        AdapterHelper.initAdapter(adapter, getActivity(), recyclerView, null);
    }

    private void showSearchView()
    {
        searchView.show(false);
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) searchView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    @Override
    public void onLocationPicked(String location)
    {
        hideKeyboard();
        // For example, a city name "A" and a picked title "B" produce "A·B", which the host
        // receives under "extra_location" with RESULT_OK.
        String searchLocation = cityName + SEPARATOR + location;
        LogUtil.d(TAG, "location result:" + searchLocation);
        Intent intent = new Intent();
        intent.putExtra("extra_location", searchLocation);
        Activity activity = getActivity();
        if (activity != null)
        {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onCancelClick()
    {
        hideKeyboard();
        // The text is cleared before leaving so the search view does not keep the old keyword.
        searchView.clearText();

        Activity activity = getActivity();
        if (activity != null)
        {
            activity.onBackPressed();
        }
    }

    @Override
    public void onSearchClick(String keyword)
    {
        this.keyword = keyword;
        // An explicit search starts again from page 0 and skips the debounce delay.
        this.pageIndex = 0;

        adapter.setKeyword(this.keyword);
        searchPoi();
    }

    // Debounce: the search runs 200 ms after the last text change
    @Override
    public void onSearchTextChannged(String keyword)
    {
        // Message code 1000 is the one SearchHandler.handleMessage accepts; removing earlier ones
        // first leaves only the latest text waiting.
        handler.removeMessages(1000);
        Bundle bundle = new Bundle();
        bundle.putString("name", keyword);
        Message message = new Message();
        message.what = 1000;
        message.setData(bundle);
        handler.sendMessageDelayed(message, 200);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode)
    {
        // The progress bar is hidden before the keyword check, so even a dropped result ends the
        // loading indicator.
        progressView.setVisibility(View.GONE);
        // Ignore results of an outdated keyword
        if (result != null && !isValidResult(result))
        {
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        // Code 1901 shows the no-result empty view even when result is null; code 1000 with a
        // result renders the page; any other case counts as a network error.
        if (rCode == 1901)
        {
            AdapterHelper.showEmptyView(adapter, getString(R.string.no_search_result), R.drawable.img_content_default,
                    false);
        }
        else
        {
            if (result != null && rCode == 1000)
            {
                List<PoiItem> poiItemList = result.getPois();
                if (poiItemList != null)
                {
                    LogUtil.d(TAG, "poi list size:" + poiItemList.size());
                    // Only POI titles go into the list, and these strings are what the adapter
                    // shows.
                    ArrayList<Object> list = new ArrayList<>();
                    for (int i = 0; i < poiItemList.size(); i++)
                    {
                        PoiItem poiItem = poiItemList.get(i);
                        String name = poiItem.getTitle();
                        list.add(name);
                        if (cityName == null)
                        {
                            cityName = poiItem.getCityName();
                        }
                    }
                    // isFirstPage() is read before pageIndex++ below, so a reply to page 0 is
                    // handled as the first page; for example, three pages of 20 move pageIndex 0,
                    // 1, 2, 3.
                    AdapterHelper.handlePageData(isFirstPage(), list, 20, adapter, getString(R.string.no_search_result),
                            R.drawable.img_content_default, false, null, null, null);
                    pageIndex++;
                }
                else
                {
                    LogUtil.d(TAG, "poi list is null");
                    AdapterHelper.showEmptyView(adapter, getString(R.string.empty_base), R.drawable.img_content_default,
                            false);
                }
            }
            else
            {
                LogUtil.d(TAG, "onPoiSearched rCode:" + rCode);
                showNetworkError();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode)
    {

    }

    @Override
    public void onLoadMoreRequested()
    {
        // Waits delayMillis and then searches pageIndex, which the last successful page already
        // advanced.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                searchPoi();
            }
        }, delayMillis);
    }

    private boolean isValidResult(PoiResult result)
    {
        // For example, with keyword "cafe", a late reply whose query string is "caf" fails this
        // check and is ignored.
        return result != null && result.getQuery() != null
                && TextUtils.equals(result.getQuery().getQueryString(), keyword);
    }

    private void showNetworkError()
    {
        // Also used for any failed rCode, so the keyboard closes before the error state is shown.
        hideKeyboard();
        AdapterHelper.handleError(adapter, isFirstPage(), getString(R.string.release_no_network),
                R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

    private boolean isFirstPage()
    {
        return pageIndex == 0;
    }

    private void onKeywordChanged(String keyword)
    {
        // Null, empty or whitespace-only text, such as "  ", clears keyword and hides the list, so
        // later replies for older text fail isValidResult.
        if (keyword == null || TextUtils.isEmpty(keyword.trim()))
        {
            this.keyword = "";
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            this.keyword = keyword;
            this.pageIndex = 0;
            adapter.setKeyword(this.keyword);
            searchPoi();
        }
    }

    // Holds the fragment softly so pending messages do not keep it alive
    private static class SearchHandler extends Handler
    {
        /**
         * A soft reference does not by itself keep the fragment reachable while messages are still
         * queued.
         */
        private SoftReference<LocationSearchFragment> fragmentRef;

        private SearchHandler(LocationSearchFragment fragment)
        {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 1000)
            {
                LocationSearchFragment fragment = fragmentRef.get();
                if (fragment == null)
                {
                    // Once the fragment has been collected, all queued messages are dropped, since
                    // none of them could be delivered.
                    removeCallbacksAndMessages(null);
                }
                else
                {
                    // The text travels in the message bundle under "name", the key that
                    // onSearchTextChannged writes.
                    fragment.onKeywordChanged(msg.getData().getString("name"));
                }
            }
        }
    }
}
