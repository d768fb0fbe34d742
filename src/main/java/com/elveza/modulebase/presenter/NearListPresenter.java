/*
 * Loads nearby channels page by page, reports the app's position, and turns nearby-person, channel
 * and position events into view updates. Coordinates start from the cached "location_cache"
 * preference and are replaced by updateAppPosition or by non-zero coordinates passed to
 * loadNearPersons. A channel search cursor (channelHash, channelDistanceBorder) is cleared on
 * refresh, filled from each first-page response and sent with every later page. onNearEvent
 * handles any NearConnector event by its type without checking request ids and marks the paged
 * state through the PagedPresenter helpers. The constructor registers with EventBus and
 * toggleFullScreen unregisters.
 */
package com.elveza.modulebase.presenter;

import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.near.NearConnector;
import com.elveza.emlive.sdk.near.model.NearAppPositionResponse;
import com.elveza.emlive.sdk.near.model.NearChannelsResponse;
import com.elveza.emlive.sdk.near.model.NearPersonsResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.view.RecordListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearListPresenter extends PagedPresenter {

    private final int TYPE_REFRESH = 0;
    private final int TYPE_LOADMORE = 1;

    private SoftReference<RecordListView> viewRef;
    /**
     * 0.0 until restored or set; an empty string passed to updateAppPosition sets both to -1, and
     * they stay -1 when no cache exists.
     */
    private double longitude = 0.0, latitude = 0.0;
    /**
     * Cursor from the nearby-persons response, written only on a successful type 0 event.
     */
    private String hash = "";
    private double distanceBorder = 0.0;

    /**
     * Channel cursor sent with every getNearChannels call; a refresh resets it to empty and 0.0 so
     * the search starts over.
     */
    private String channelHash = "";
    private double channelDistanceBorder = 0.0;

    private int personPageSize = 30;
    /**
     * Page size for channel requests and also the threshold that picks refresh or next page in
     * loadNearPersons.
     */
    private int pageSize = 30;
    /**
     * -1 until loadNearPersons sets it.
     */
    private int loadState = -1;

    public NearListPresenter(RecordListView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
        restoreLocation();
    }

    private void restoreLocation() {
        // The cache holds "longitude;latitude"; any other shape leaves the fields unchanged, and a
        // part that is not a number throws NumberFormatException.
        String cache = PrefUtil.getString("location_cache", null);
        if (!TextUtils.isEmpty(cache)) {
            String[] parts = cache.split(";");
            if (parts.length == 2) {
                longitude = Double.parseDouble(parts[0]);
                latitude = Double.parseDouble(parts[1]);

            }
        }
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void loadNearPersons(final int page, boolean cached, final double mLatitude, final double mLongitude) {
        loadState = TYPE_LOADMORE;

        // Example: page 5, or any cached call, refreshes from the first page; page 30 with cached
        // false fetches the next page with the cursor kept.
        if (page < pageSize || cached) {
            refresh(new PageCallback() {
                @Override
                public void onRequest(int requestId) {
                    channelDistanceBorder = 0.0;
                    channelHash = "";
                    // If either passed coordinate is 0.0, the stored location is used instead.
                    if(mLatitude != 0.0 && mLongitude != 0.0){
                        latitude = mLatitude;
                        longitude = mLongitude;
                    }
                    ApiLocator.getNearApi().getNearChannels(requestId, latitude,longitude,channelHash,channelDistanceBorder,pageSize);
                }
            });
        } else {
            // Here the first argument to getNearChannels is the new page number, where the refresh
            // path passes a request id.
            fetchNextPage(new PageChangeListener() {
                @Override
                public void onPageChanged(int newPage) {
                    LogUtil.i("near loadmore");
                    ApiLocator.getNearApi().getNearChannels(newPage, latitude, longitude, channelHash, channelDistanceBorder, pageSize);
                }
            });
        }
    }

    public void updateAppPosition(String newLocation) {
        if (!TextUtils.isEmpty(newLocation)) {
            // Example: "116.4;39.9" sets longitude 116.4 and latitude 39.9, which are then
            // reported in latitude, longitude order.
            String[] location = newLocation.split(";");
            if(location.length == 2) {
                longitude = Double.parseDouble(location[0]);
                latitude = Double.parseDouble(location[1]);
                ApiLocator.getNearApi().reportAppPosition(latitude, longitude);
            }
        } else {
            // Both are set to -1 before the cache is read, so they stay -1 when the cache is
            // missing or malformed.
            longitude = latitude = -1;
            restoreLocation();
        }
        LogUtil.i("@Rowan appPositon is : la: " + latitude + " lo: " + longitude);
    }


    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNearEvent(NearConnector event) {
        final RecordListView view = viewRef.get();
        if (view == null) {
            return;
        }

        // The cache flag is recorded before the type dispatch, so it is set for every event type.
        markCached(event.isCache());

        // Type 0 is a nearby-persons page, 1 a first channel page, 2 a later channel page and 3
        // the reply to a position report.
        switch (event.type) {
            case 0:
                if (event.success) {
                    NearPersonsResponse response = (NearPersonsResponse) event.data;
                    if (response.getResult() == 1) {
                        if (loadState == TYPE_REFRESH) {
                            setLoading();
                        }
                        view.showNearPage(response.getData().getItems(), response.getMessage(), event.isCache());
                        hash = response.getData().getSearchParamEntity().getHash();
                        distanceBorder = response.getData().getSearchParamEntity().getDistanceBord();
                    } else {
                        if (loadState == TYPE_REFRESH) {
                            setLoaded();
                        }
                        view.showMessage(response.getMessage());
                    }
                }
                else {
                    if (loadState == TYPE_REFRESH) {
                        setError();
                    }
                    view.showEmpty();
                }
                break;
            case 1:
                if (event.success) {
                    NearChannelsResponse response = (NearChannelsResponse) event.data;
                    if (response.getResult() == 1) {
                        // A first page sets loading, saves the new cursor for fetchNextPage, then
                        // shows the items with the last flag false.
                        setLoading();
                        channelHash = response.getData().getSearchParamEntity().getHash();
                        channelDistanceBorder = response.getData().getSearchParamEntity().getDistanceBord();
                        LogUtil.i("near distance bord" + channelDistanceBorder);
                        view.showRecordPage(response.getData().getItems(), response.getMessage(),event.isCache(), false);
                    } else {
                        setLoaded();
                        view.showListError(response.getMessage());
                    }
                } else {
                    // A network failure marks the paged state as error and hides the empty view.
                    setError();
                    LogUtil.i("jason error");
                    view.hideEmpty();
                }
                break;
            case 2:
                if (event.success) {
                    NearChannelsResponse response = (NearChannelsResponse) event.data;
                    if (response.getResult() == 1) {
                        // state is 1 on success, 2 on a server failure and 3 on a network
                        // failure.
                        state = 1;
                        // The last flag true marks an appended page; this branch leaves the
                        // channel cursor unchanged, so following pages reuse the one from the
                        // first page.
                        view.showRecordPage(response.getData().getItems(), response.getMessage(), event.isCache(), true);
                    } else {
                        state = 2;
                        view.showListError(response.getMessage());
                    }
                } else {
                    state = 3;
                    view.hideEmpty();
                }
                break;
            case 3:
                if (event.success) {
                    NearAppPositionResponse response = (NearAppPositionResponse) event.data;
                    // Refreshing is shown only when the server returns result 1 and a true data
                    // flag; any other outcome hides it.
                    if (response.getResult() == 1 && response.isData()) {
                        view.showRefreshing();
                    } else {
                        view.hideRefreshing();
                    }
                } else {
                    view.hideRefreshing();
                }
        }

    }
}
