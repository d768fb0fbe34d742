/*
 * Lets the user pick a nearby place from a paged list, or open a search fragment over it, and
 * returns the choice as an activity result. initData sets up the list and starts a nearby search
 * through the LocationPoiSearcher singleton, which answers through the SocialPubPosView callbacks.
 * Each successful page moves queryParam to the next page number, and load-more requests repeat the
 * search after a one-second delay. On the first page the searcher's current place may be put at
 * the top and its name is kept, so a later selection can be prefixed with it. onPositionSelected
 * builds the result extras and finishes the activity.
 */
package com.elveza.modulesocial.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.location.model.LocationSearchParam;
import com.elveza.emlive.sdk.social.model.SocialPubPosItem;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.animator.CustomItemAnimator;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.ReportCodeUtil;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.manager.LocationPoiSearcher;
import com.elveza.modulesocial.view.SocialPubPosSelectView;
import com.elveza.modulesocial.view.SocialPubPosView;
import com.elveza.modulesocial.view.adapter.LocationAdapter;
import com.elveza.modulesocial.view.fragment.LocationSearchFragment;

import java.util.ArrayList;

public class LocationSearchActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SocialPubPosView, SocialPubPosSelectView {
    private final static String TAG = LocationSearchActivity.class.getSimpleName();
    /**
     * Text of the choice for not showing a location; a selection with exactly this name returns a
     * null extra_location.
     */
    private static String _notShowLocation = AppContext.getAppContext().getString(R.string.not_to_show_location);
    /**
     * Placed between the first-page place name and the selected name in extra_location.
     */
    private static String _location_sparator = "·";
    private RecyclerView recyclerView;
    private LocationAdapter adapter;
    private SocialPubPosItem currentItem;
    /**
     * Delay in milliseconds before a load-more request runs the search.
     */
    private int loadMoreDelay = 1000;
    /**
     * Shared handler for delayed load-more posts; onDestroy removes all its pending callbacks so
     * no search starts after the screen is gone.
     */
    private Handler handler = new Handler();
    /**
     * Holds the search state across calls: the bound flag, the POI codes and the page number that
     * showPositions advances after each page.
     */
    private LocationSearchParam queryParam = new LocationSearchParam();
    private String currentLocation;
    /**
     * Name of the current place reported with page 0, set by showPositions and used to prefix
     * selections.
     */
    private String firstLocationName;
    private View backButton;
    private boolean searchBound = true;
    private View searchView;
    private LocationSearchFragment searchFragment;
    /**
     * 地图poi类型
     */
    private int poiType = 0;
    /**
     * 显示不显示位置
     */
    private boolean showNoLocation = true;

    /**
     * 显示当前定位城市
     */
    private boolean showCity = true;


    private View progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableImmersive();
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        currentItem = intent.getParcelableExtra("extra_current_location_item");
        // By default the search is bound, the POI type is 0, and both the no-location row and the
        // current city are shown.
        searchBound = intent.getBooleanExtra("extra_is_search_bound", true);
        poiType = intent.getIntExtra("poi_type", 0);
        showNoLocation=intent.getBooleanExtra("extra_show_no_location",true);
        showCity=intent.getBooleanExtra("extra_show_city",true);
        LogUtil.d(TAG, "onCreate current location:" + currentLocation);
        setContentView(R.layout.activity_location_search);
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.iv_left_menu);
        recyclerView = (RecyclerView) findViewById(R.id.location_list);
        searchView = findViewById(R.id.location_search_view);
        progressBar=findViewById(R.id.progress_bar_view);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new CustomItemAnimator());
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry view stays hidden while the search fragment is on top, and
                // onBackPressed shows it again when the fragment is popped.
                searchView.setVisibility(View.GONE);
                FragmentManager supportFragmentManager=getSupportFragmentManager();
                FragmentTransaction fragmentTransaction=supportFragmentManager.beginTransaction();
                Bundle param=new Bundle();
                // The fragment receives the same location item, bound flag and POI type; the
                // no-location and city flags are not passed on.
                param.putString("extra_current_location",currentLocation);
                param.putParcelable("extra_current_location_item",currentItem);
                param.putBoolean("extra_is_search_bound",searchBound);
                param.putInt("poi_type",poiType);
                searchFragment=new LocationSearchFragment();
                searchFragment.setArguments(param);
                fragmentTransaction.add(R.id.location_search_fragment,searchFragment);
                // Putting the fragment on the back stack lets onBackPressed pop it instead of
                // closing the activity.
                fragmentTransaction.addToBackStack(LocationSearchFragment.class.getName());
                fragmentTransaction.commit();
            }
        });
        setupAdapter();
        // Bound search is always on for this list; the extra_is_search_bound value is only handed
        // on to the search fragment.
        queryParam.setSearchBound(true);
        // POI type codes are looked up from the poi_type extra.
        queryParam.setQueryType(ReportCodeUtil.getCodesByType(poiType));
        searchNearby();
    }

    @Override
    public void onBackPressed() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        LogUtil.d(TAG, "BackStackEntryCount:" + backStackEntryCount);
        // With an empty back stack the activity closes as usual; otherwise one back press removes
        // the search fragment and shows the entry view again.
        if (backStackEntryCount == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
            searchView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationPoiSearcher.getInstance().destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPositionSelected(SocialPubPosItem item) {
        String selectLocation = item.getLocationName();
        LogUtil.d(TAG, "location" + selectLocation);
        Intent intent = new Intent();
        // Prefix the selected place with the city name unless it is the city itself
        String location = null;
        if (!TextUtils.equals(_notShowLocation, selectLocation)) {
            if (TextUtils.equals(firstLocationName, selectLocation)) {
                location = firstLocationName;
            } else if (!TextUtils.isEmpty(firstLocationName)) {
                location = firstLocationName + _location_sparator + selectLocation;
            } else {
                location = selectLocation;
            }
        }
        intent.putExtra("extra_location", location);
        intent.putExtra("extra_current_latitu", item.getLatitude());
        intent.putExtra("extra_current_longitude", item.getLongitude());
        // extra_current_location carries the raw selected name, even for the not-to-show choice,
        // while extra_location carries the composed text.
        intent.putExtra("extra_current_location", selectLocation);
        intent.putExtra("extra_current_location_item", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setupAdapter() {
        adapter = new LocationAdapter(this, this, new ArrayList<SocialPubPosItem>(), false, currentItem);
        adapter.setShowNoLocation(showNoLocation);
        adapter.setOnLoadMoreListener(this);
        // Both the auto load-more threshold and the footer are sized by queryParam's query count.
        adapter.setAutoLoadMoreSize(queryParam.getQueryCount());
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, queryParam.getQueryCount()));
        setupRefresh();
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, this, recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                // A refresh from the empty view restarts at page 0, so the current place can be
                // put at the top again.
                queryParam.setQueryPage(0);
                searchNearby();
            }
        });
    }

    private void searchNearby() {
        LocationPoiSearcher.getInstance().searchNearby(queryParam, this);
    }


    @Override
    public void showEmpty() {
        LoadMoreEmptyHelper.bindEmptyText(adapter, getString(R.string.no_search_result), R.drawable.img_content_default, false);
    }

    @Override
    public void showPositions(ArrayList<SocialPubPosItem> posList, SocialPubPosItem currentItem) {
        // Only on page 0, and only when the current place has a name, is it inserted at index 0
        // (if showCity is set) and its name stored. This parameter hides the field of the same
        // name. With showCity false the name is still stored, so selections are still prefixed
        // although the place has no row of its own.
        if (queryParam.getQueryPage() == 0 && !TextUtils.isEmpty(currentItem.getLocationName())) {
            if(showCity){
                posList.add(0, currentItem);
            }
            firstLocationName = currentItem.getLocationName();
        }
        // isFirstPage is read before the increment below, so the helper learns which page these
        // results belong to.
        LoadMoreEmptyHelper.setListDataOrDefault(
                isFirstPage(),
                posList,
                queryParam.getQueryCount(),
                adapter,
                getString(R.string.empty_base),
                R.drawable.img_content_default, false,
                null, null, null);
        // The page moves forward only here; the failure callbacks leave it, so a retried load-more
        // asks for the same page.
        queryParam.setQueryPage(queryParam.getQueryPage() + 1);
    }

    @Override
    public void onPositionsStart() {
        // The pending load-more is marked as failed and the network error toast is shown.
        adapter.loadMoreFail();
        ToastUtil.showNetworkError();
    }

    @Override
    public void showProgress() {
        LogUtil.d(TAG, "searchPoi location is null");
        // Past the first page the list is marked as ended, while on the first page load-more is
        // turned off. In both cases the progress bar gives way to the list and the
        // no_location_tip_search message is shown.
        if (queryParam.getQueryPage() > 0) {
            adapter.loadMoreEnd();
        } else {
            adapter.setEnableLoadMore(false);
        }
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        ToastUtil.showMessage(R.string.no_location_tip_search);
    }


    @Override
    public void hideProgress() {
        // Views are swapped only while the progress bar is still visible, so repeated calls do
        // nothing.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted on the shared handler so that onDestroy can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchNearby();
            }
        }, loadMoreDelay);
    }

    private boolean isFirstPage() {
        return queryParam.getQueryPage() == 0;
    }
}
