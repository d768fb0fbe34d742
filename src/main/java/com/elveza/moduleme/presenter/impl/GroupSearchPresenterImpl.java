/*
 * Runs paged group searches for an AnchorGroupListView on top of PagedPresenter. search restarts
 * paging and loadMore asks for the next page. Both query the group message API with the cached
 * location and 20 results per page. Replies arrive as GroupMessageRequest events and go through
 * the base class's typed update, with callbacks into the view. The last three distinct keywords
 * are kept newest first; they are loaded from preferences in the constructor and written back in
 * toggleFullScreen.
 */
package com.elveza.moduleme.presenter.impl;

import android.support.v4.util.Pair;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.FollowAnchorGroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.FollowAnchorGroupListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.moduleme.presenter.GroupSearchPresenter;
import com.elveza.moduleme.view.AnchorGroupListView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSearchPresenterImpl extends PagedPresenter<AnchorGroupListView> implements GroupSearchPresenter {
    /**
     * Newest first, at most three entries and no duplicates. The constructor replaces it with the
     * stored list.
     */
    private LinkedList<String> searchHistory = new LinkedList<>();
    /**
     * Fetched lazily on the first search request and reused by loadMore. Its first and second
     * values go to the API in that order.
     */
    private Pair<Double, Double> location;

    public GroupSearchPresenterImpl(AnchorGroupListView view) {
        super(view);
        searchHistory = new LinkedList<>(PrefUtil.getStringList("searchGroupHistory"));
    }

    @Override
    public void search(final String keyword) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                if (location == null) {
                    location = LocationUtil.getCachedLocation();
                }

                ApiLocator.getGroupMessageApi().searchGroups(keyword, location.first, location.second, page, 20);
                // 只保留最近3条搜索记录
                searchHistory.remove(keyword);
                searchHistory.push(keyword);
                if (searchHistory.size() > 3) {
                    searchHistory.pollLast();
                }
            }
        });
    }

    @Override
    public void loadMore(final String keyword) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                // Needs location to be set already by an earlier search request. The page number
                // comes from the base class.
                ApiLocator.getGroupMessageApi().searchGroups(keyword, location.first, location.second, page, 20);
            }
        });
    }

    @Override
    public List<String> getHistory() {
        // Returns the live list, not a copy, so callers see later changes, and any edit they make
        // changes what toggleFullScreen saves.
        return searchHistory;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupActionEvent(GroupMessageRequest response) {
        // Events are dropped while the base class holds no cached view.
        final AnchorGroupListView listView = getCachedData();
        if (listView == null) {
            return;
        }
        // The mapper tells the base class to key items by group id and to take the item list from
        // the response data.
        handleTypedUpdate(7, response, new CachedPresenter.ResponseCallback<FollowAnchorGroupListResponse>() {
            @Override
            public void onSuccess(FollowAnchorGroupListResponse data) {
                listView.showAnchorGroups(data.getData(), data.getMessage());
            }

            @Override
            public void onFailure(FollowAnchorGroupListResponse data) {
                listView.showMessage(data.getMessage());
            }

            @Override
            public void onNetworkError() {
                listView.hideLoading();
            }
        }, new ListMapper<FollowAnchorGroupListResponse, FollowAnchorGroupInfo>() {
            @Override
            public int getKey(FollowAnchorGroupInfo data) {
                return data.getId();
            }

            @Override
            public List<FollowAnchorGroupInfo> extractList(FollowAnchorGroupListResponse data) {
                return data.getData();
            }
        });
    }

    @Override
    public void toggleFullScreen() {
        // Saves the history under the same key the constructor reads, before the base class
        // handles the call.
        PrefUtil.putStringList("searchGroupHistory", searchHistory);
        super.toggleFullScreen();
    }
}
