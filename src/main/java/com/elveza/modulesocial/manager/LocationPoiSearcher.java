/*
 * Finds points of interest near the device's last known location and hands the results to a
 * SocialPubPosView. searchNearby reads the cached fix from a lazily built location client and
 * builds a keyword and type query scoped to the fix's city code. It can limit the query to a
 * radius around the fix, then starts an asynchronous search whose callback picks which view method
 * to call. The singleton keeps one location client for all callers until destroy releases it.
 */
package com.elveza.modulesocial.manager;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.location.model.LocationSearchParam;
import com.elveza.emlive.sdk.social.model.SocialPubPosItem;
import com.elveza.modulesocial.view.SocialPubPosView;

import java.util.ArrayList;
import java.util.List;

public class LocationPoiSearcher {
    private static final String logTag = LocationPoiSearcher.class.getSimpleName();
    /**
     * Created eagerly, so every getInstance caller shares this object and its location client.
     */
    private static LocationPoiSearcher instance = new LocationPoiSearcher();
    private AMapLocationClient locationClient;
    public static LocationPoiSearcher getInstance() {
        return instance;
    }

    public void searchNearby(final LocationSearchParam param, final SocialPubPosView view) {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(AppContext.getAppContext());
        }
        // Only the last cached fix is read. When there is none, the method shows progress and
        // returns without searching or asking for a new fix.
        AMapLocation location = locationClient.getLastKnownLocation();
        if (location != null) {
            PoiSearch.Query query = new PoiSearch.Query(param.getQueryName(),
                    param.getQueryType(), location.getCityCode());
            // Page size and page number come straight from the param, with no range check here.
            query.setPageSize(param.getQueryCount());
            query.setPageNum(param.getQueryPage());
            PoiSearch poiSearch = new PoiSearch(AppContext.getAppContext(), query);
            if (param.isSearchBound()) {
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()),
                        param.getSearchBoundRadius()));  // 设置搜索区域,以经纬度点为中心搜索周边
            }
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rCode) {
                    // Progress is hidden before any branch, so it is cleared whatever the result
                    // code.
                    view.hideProgress();
                    // Summary item for the view. With a non-null but empty POI list, it reaches
                    // showPositions unfilled, next to an empty list.
                    SocialPubPosItem socialPubPosItem = new SocialPubPosItem();
                    if (rCode == 1000) {  // 1000 为搜索成功
                        if (poiResult == null || poiResult.getQuery() == null) {
                            view.showEmpty();
                            return;
                        }
                        if (!TextUtils.equals(poiResult.getQuery().getQueryString(), param.getQueryName())) {  // 返回的不是自己要搜索的关键字
                            view.showEmpty();
                            return;
                        }
                        List<PoiItem> listPoiItem = poiResult.getPois();
                        if (listPoiItem != null) {
                            LogUtil.d(logTag, "poi list size:" + listPoiItem.size());
                            ArrayList<SocialPubPosItem> positionList = new ArrayList<>();
                            for (int i = 0; i < listPoiItem.size(); i++) {
                                PoiItem item = listPoiItem.get(i);
                                positionList.add(new SocialPubPosItem(item.getTitle(), item.getSnippet(),
                                        item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
                                // Refilled while its location name is empty, so it ends with the
                                // city name and coordinates of the first POI that has a non-empty
                                // city name. POIs before that one only leave their coordinates,
                                // which later POIs overwrite.
                                if (TextUtils.isEmpty(socialPubPosItem.getLocationName())) {
                                    socialPubPosItem.setLocationName(item.getCityName());
                                    socialPubPosItem.setLatitude(item.getLatLonPoint().getLatitude());
                                    socialPubPosItem.setLongitude(item.getLatLonPoint().getLongitude());
                                }
                            }
                            view.showPositions(positionList, socialPubPosItem);
                        }else {
                            view.showEmpty();
                        }
                    } else if (rCode == 1901) {
                        view.showEmpty();
                    } else {
                        view.onPositionsStart();
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });

            poiSearch.searchPOIAsyn();

        } else {
            view.showProgress();
        }
    }

    public void destroy() {
        // Nulling the field lets a later searchNearby create a new client rather than reuse a
        // destroyed one.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }

    }

}
