/*
 * Lets the user pick a nearby place. From the location client's last known fix it runs paged POI
 * searches of 20 within 2000 m, lists the place titles, and puts the city name first on page zero.
 * The chosen text goes back to the caller in the result intent. Tapping the search view hides it
 * and pushes a LocationSearchFragment onto the back stack; back pops it and shows the view again.
 * pageIndex is shared by the search, the callback and refresh: refresh resets it to 0, each
 * successful result adds one, and isFirstPage reads it.
 */
package com.elveza.emlive.social.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.a.RecyclerItemAnimator;
import com.elveza.emlive.common.d.AdapterHelper;
import com.elveza.emlive.social.view.LocationSearchView;
import com.elveza.emlive.social.view.a.PoiAdapter;
import com.elveza.emlive.social.view.fragment.LocationSearchFragment;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索界面
 *
 */
public class LocationSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, BaseQuickAdapter.RequestLoadMoreListener,
        LocationSearchView {

    private static final String TAG = LocationSearchActivity.class.getSimpleName();

    private RecyclerView locationList;
    private View searchView;
    private View progressView;

    private AMapLocationClient locationClient;

    private PoiAdapter adapter;

    /**
     * Zero-based page of the next POI query; it goes up only after a successful result.
     */
    private int pageIndex;

    /**
     * Milliseconds load-more waits before starting the next search.
     */
    private int searchDelay = 1000;
    /**
     * Runs the delayed load-more searches; onDestroy removes its pending callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Location text passed in by the caller; it goes to the adapter and to the search fragment.
     */
    private String currentLocation;

    /**
     * Set from the first POI seen whose city name is not null, and never reset afterwards.
     */
    private String cityName;
    private LocationSearchFragment searchFragment;
    private View leftMenuButton;

    /**
     * Resolved once from the application context; a selection equal to this text is returned as a
     * null "extra_location".
     */
    private static String notShowLocationText = AppContextHolder.getContext().getString(R.string.not_to_show_location);

    private static String citySeparator = "·";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableKeyboardCompat();

        super.onCreate(savedInstanceState);

        // searchPoi also creates a client if this field is null.
        locationClient = new AMapLocationClient(this);

        currentLocation = getIntent().getStringExtra("extra_current_location");

        LogUtil.d(TAG, "onCreate current location:" + currentLocation);

        setContentView(R.layout.activity_location_search);
    }

    @Override
    public void initListener() {
        setTitleBarVisible(false);
    }

    @Override
    public void initView() {
        leftMenuButton = findViewById(R.id.iv_left_menu);
        locationList = (RecyclerView) findViewById(R.id.location_list);
        searchView = findViewById(R.id.location_search_view);
        progressView = findViewById(R.id.progress_bar_view);
    }

    @Override
    public void initData() {
        leftMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        locationList.setLayoutManager(new LinearLayoutManager(this));
        locationList.setHasFixedSize(true);
        locationList.setItemAnimator(new RecyclerItemAnimator());

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setVisibility(View.GONE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("extra_current_location", currentLocation);
                searchFragment = new LocationSearchFragment();
                searchFragment.setArguments(bundle);
                transaction.add(R.id.location_search_fragment, searchFragment);
                transaction.addToBackStack(LocationSearchFragment.class.getName());
                transaction.commit();
            }
        });

        initAdapter();
        searchPoi();
    }

    @Override
    public void onBackPressed() {

        // While the search fragment is on the back stack, back pops it and brings back the search
        // view its click hid; otherwise back behaves as usual.
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();

        LogUtil.d(TAG, "BackStackEntryCount:" + stackCount);

        if (stackCount == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
            searchView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (locationClient != null) {
            locationClient.onDestroy();
        }

        if (handler != null) {
            // Removing all callbacks stops a pending delayed searchPoi from running after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onLocationSelected(String location) {
        LogUtil.d(TAG, "location" + location);

        Intent intent = new Intent();
        // Example with cityName "Hangzhou": "West Lake" gives "Hangzhou·West Lake", "Hangzhou"
        // gives just "Hangzhou", and the not-show text gives null. The raw selection is always
        // sent as "extra_current_location".
        intent.putExtra("extra_location", !TextUtils.equals(notShowLocationText, location) ? TextUtils.equals(cityName, location) ? cityName
                : cityName + citySeparator + location : null);
        intent.putExtra("extra_current_location", location);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initAdapter() {
        adapter = new PoiAdapter(this, this, new ArrayList<String>(), false);
        adapter.setCurrentLocation(currentLocation);
        adapter.a(this);
        adapter.c(20);
        adapter.a(new DefaultLoadMoreView());

        setupRefresh();

        locationList.setAdapter(adapter);
    }

    private void setupRefresh() {

        // Pull-to-refresh restarts the search at page zero.
        AdapterHelper.bindRefresh(adapter, this, locationList, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                pageIndex = 0;
                searchPoi();
            }
        });
    }

    private void searchPoi() {

        if (locationClient == null) {
            LogUtil.d(TAG, "searchPoi mAMapLocationClient is null");
            locationClient = new AMapLocationClient(this);
        }

        // Only the last known fix is used; no new location request is made here.
        AMapLocation location = locationClient.getLastKnownLocation();

        if (location != null) {

            LogUtil.d(TAG, "location not null");

            // The keyword and type are empty, so the query is limited only by the city code and
            // the 2000 m circle around the fix set below.
            PoiSearch.Query query = new PoiSearch.Query("", "", location.getCityCode());

            // Page size 20 matches the 20 passed to AdapterHelper.fillList in onPoiSearched.
            query.setPageSize(20);
            query.setPageNum(pageIndex);

            PoiSearch poiSearch = new PoiSearch(LocationSearchActivity.this, query);
            poiSearch.setOnPoiSearchListener(LocationSearchActivity.this);
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 2000));

            // The search runs asynchronously and its result comes back in onPoiSearched.
            poiSearch.searchPOIAsyn();
        } else {
            LogUtil.d(TAG, "searchPoi location is null");

            // Without a fix no search runs, so the progress view is swapped for the list here and
            // a toast explains why.
            progressView.setVisibility(View.GONE);
            locationList.setVisibility(View.VISIBLE);

            adapter.o_();
            ToastUtil.showToast(R.string.no_location_tip_search);
        }
    }

    private void finishLoading() {
        adapter.o_();

        ToastUtil.dismiss();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The progress view is shown only until the first callback.
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
            locationList.setVisibility(View.VISIBLE);
        }

        // Only a non-null result with rCode 1000 is listed; any other outcome goes to
        // finishLoading and pageIndex stays the same.
        if (result != null && rCode == 1000) {
            List<PoiItem> poiItems = result.getPois();
            if (poiItems != null) {
                LogUtil.d(TAG, "poi list size:" + poiItems.size());

                List<String> sourceData = new ArrayList<>();

                String cityTitle = null;
                // cityTitle ends as the city name of the last POI, while cityName keeps the first
                // non-null one.
                for (int i = 0; i < poiItems.size(); i++) {
                    PoiItem poiItem = poiItems.get(i);

                    sourceData.add(poiItem.getTitle());
                    cityTitle = poiItem.getCityName();
                    if (cityName == null) {
                        cityName = poiItem.getCityName();
                    }
                }

                if (pageIndex == 0 && !TextUtils.isEmpty(cityTitle)) {
                    // On page zero the city goes first, so 20 POIs give 21 rows.
                    sourceData.add(0, cityTitle);
                }

                // isFirstPage() is true only at page zero.
                AdapterHelper.fillList(isFirstPage(), sourceData, 20, adapter, getString(R.string.empty_base), R.drawable.img_content_default,
                        false, null, null, null);

                // Because the page advances only here, a failed page is asked for again on the
                // next load-more.
                ++pageIndex;
            } else {
                LogUtil.d(TAG, "poi list is null");
                adapter.o_();
            }
        } else {
            LogUtil.d(TAG, "onPoiSearched rCode:" + rCode);
            finishLoading();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits searchDelay (1000 ms), then searches with the current pageIndex.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchPoi();
            }
        }, searchDelay);
    }

    private boolean isFirstPage() {
        return pageIndex == 0 ? true : false;
    }
}
