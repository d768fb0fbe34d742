/*
 * Drives user search and hot keywords for a LabelListView, using PagedPresenter paging and the
 * user API with 50 results per page. Replies come back as UserBase events on the default EventBus:
 * type 28 fills the hot labels and type 27 fills the user results. A failure of either type marks
 * paging as loaded. The view is held softly, and the constructor's EventBus registration is undone
 * in toggleFullScreen.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.label.model.HotKeyWordListResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserAndLabelListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.moduleme.view.LabelListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchUserPresenterImpl extends PagedPresenter {

    private SoftReference<LabelListView> view;

    /**
     * Keyword of the last search request actually issued. It is null until the first search.
     */
    private String keyword;
    private int pageSize = 50;

    public SearchUserPresenterImpl(LabelListView labelView) {
        this.view = new SoftReference<>(labelView);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        LabelListView labelListView = view.get();
        // A cleared view turns every event into a logged no-op.
        if(labelListView == null) {
            LogUtil.i("SearchUserPresenter", "@Sam view is null");
            return;
        }
        if (event.type == 28) {
            if(!event.success) {
                setLoaded();
                labelListView.hideLoading();
                return;
            }
            setLoading();
            HotKeyWordListResponse response = (HotKeyWordListResponse) event.data;
            labelListView.showHotLabels(response.getData(), response.getMessage());
        }
        if (event.type == 27) {
            if(!event.success) {
                setLoaded();
                labelListView.showRetry();
                return;
            }
            setLoading();
            UserAndLabelListResponse response = (UserAndLabelListResponse) event.data;
            labelListView.showUserLabels(response.getData(), response.getMessage());
        }
    }

    public void search(final String keyword) {
        // A repeated keyword is skipped only while isActive() is true. The first search always
        // proceeds because keyword starts as null. For example, search("a") called twice while
        // active sends one request.
        if (this.keyword != null
                && this.keyword.equals(keyword)
                && isActive()) {
            return;
        }

        forceRefresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // The keyword is recorded inside onRequest, so it changes only when the base class
                // actually issues the request.
                SearchUserPresenterImpl.this.keyword = keyword;
                ApiLocator.getUserApi().searchUsers(keyword, page, pageSize);
            }
        });
    }

    public void cancelSearch() {
        // Only requests the hot keywords. It does not change paging or the stored keyword.
        ApiLocator.getUserApi().getHotKeywords();
    }

    /**
     * Takes the keyword as given and neither checks nor updates the stored one.
     */
    public void searchPage(final String keyword) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(final int page) {
                ApiLocator.getUserApi().searchUsers(keyword, page, pageSize);
            }
        });
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }
}
