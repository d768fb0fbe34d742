/*
 * Loads a paged list of users for one owner, choosing the fans or the follow endpoint by a
 * category string, and hands the results to a softly referenced UserPageView. Each of the three
 * load methods stores category and ownerId, then gives PagedPresenter a callback that reads the
 * cached location and sends the request. The reply arrives later as a UserBase event on the
 * EventBus. onUserEvent uses the stored ownerId and category to drop replies meant for other
 * lists, so a load call must come before its reply. The constructor registers with the bus and
 * toggleFullScreen unregisters it.
 */
package com.elveza.modulebase.presenter;

import android.support.v4.util.Pair;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.callback.ListPresenter;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulebase.view.UserPageView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主播或个人主页粉丝或关注列表Presenter
 *
 * @name FansFollowPresenter
 */
public class FansFollowPresenter extends PagedPresenter implements ListPresenter {
    /**
     * Held softly so the presenter does not keep the view alive; onUserEvent checks get() for null
     * before using it.
     */
    private SoftReference<UserPageView> viewRef;
    /**
     * Page size for refresh and loadMore requests, and for loadAll when the category is fans.
     */
    private int pageSize = 50;
    /**
     * Set by every load call and read by onUserEvent to match replies; while it is null,
     * onUserEvent ignores every event.
     */
    private String ownerId;
    private String category;

    public FansFollowPresenter(UserPageView viewRef) {
        this.viewRef = new SoftReference<>(viewRef);
        EventBus.getDefault().register(this);
    }

    public void refresh(final String category, final String ownerId) {
        this.category = category;
        this.ownerId = ownerId;
        LogUtil.i("refresh");
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // The location is read again each time a page is requested, so a later page may
                // carry a newer cached fix than the first.
                Pair<Double, Double> locationPair = LocationUtil.getCachedLocation();
                // A category other than fans or follow, compared ignoring case, sends no request
                // at all.
                if (category.equalsIgnoreCase("fans")) {
                    ApiLocator.getUserApi().getFansList(ownerId, locationPair.first, locationPair.second, page, pageSize);
                } else if (category.equalsIgnoreCase("follow")) {
                    ApiLocator.getUserApi().getFollowList(ownerId, locationPair.first, locationPair.second, page, pageSize);
                }
            }
        });
    }

    /**
     * Starts from the first page like refresh. For follow it asks for page 1 with size 10000 in
     * one request; for fans it uses the page it is given and the regular page size.
     */
    public void loadAll(final String category, final String ownerId) {
        this.category = category;
        this.ownerId = ownerId;
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                Pair<Double, Double> locationPair = LocationUtil.getCachedLocation();
                if (category.equalsIgnoreCase("fans")) {
                    ApiLocator.getUserApi().getFansList(ownerId, locationPair.first, locationPair.second, page, pageSize);
                } else if (category.equalsIgnoreCase("follow")) {
                    ApiLocator.getUserApi().getFollowList(ownerId, locationPair.first, locationPair.second, 1, 10000);
                }
            }
        });
    }

    public void loadMore(final String category, final String ownerId) {
        this.category = category;
        this.ownerId = ownerId;
        LogUtil.i("load more");
        // The page number comes from PagedPresenter through fetchNextPage, not from this class.
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                Pair<Double, Double> locationPair = LocationUtil.getCachedLocation();
                if (category.equalsIgnoreCase("fans")) {
                    ApiLocator.getUserApi().getFansList(ownerId, locationPair.first, locationPair.second, page, pageSize);
                } else if (category.equalsIgnoreCase("follow")) {
                    ApiLocator.getUserApi().getFollowList(ownerId, locationPair.first, locationPair.second, page, pageSize);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase userBase) {
        UserPageView view = viewRef.get();
        // Accepts the event only when the view is alive, ext equals the stored ownerId and the
        // type fits the category: 5 for fans, 4 for follow. For example, with category fans, a
        // type 4 event for the same owner is dropped. A category that is neither fans nor follow
        // passes both type checks.
        if (view != null && ownerId != null && ownerId.equals(userBase.ext)
                && !(category.equalsIgnoreCase("fans") && userBase.type != 5)
                && !(category.equalsIgnoreCase("follow") && userBase.type != 4)) {
            // The cache flag goes to the base class for every accepted reply, whether it succeeded
            // or failed.
            markCached(userBase.isCache());
            if (!userBase.success) {
                // On failure, the base-class error state is set from isFailed() and the view is
                // told to show loading; no list data is read.
                setLoadError(isFailed());
                view.showLoading();
            } else {
                if (userBase.isCache()) {
                    setFailed();
                } else {
                    updateLoading(isFailed());
                }
                // A successful reply carries a UserSimpleListResponse in data, and its count, list
                // and message go to the view together with the cache flag.
                UserSimpleListResponse data = (UserSimpleListResponse) userBase.data;
                view.showUserPage(data.getCount(), data.getData(), userBase.isCache(), data.getMessage());
            }
        }
    }

    @Override
    public void toggleFullScreen() {
        // After this call the presenter receives no more list replies.
        EventBus.getDefault().unregister(this);
    }


}
