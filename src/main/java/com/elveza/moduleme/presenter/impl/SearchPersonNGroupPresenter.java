/*
 * Searches users and groups by keyword through the group message API, in pages of 20, and keeps a
 * short search history. search starts from the first page through refresh, and loadMore asks for
 * the next page. Replies of type 11 go through dispatchTypedResult to the view. The history is
 * read from preferences at construction and written back only in toggleFullScreen.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.UserAndGroupSearchResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.moduleme.presenter.UserSearchPresenter;
import com.elveza.moduleme.view.GroupSearchView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchPersonNGroupPresenter extends PagedPresenter<GroupSearchView> implements UserSearchPresenter {

    /**
     * Newest keyword first, with at most three entries after any search.
     */
    private LinkedList<String> history = new LinkedList<>();

    public SearchPersonNGroupPresenter(GroupSearchView view) {
        super(view);
        // Replaces the empty list from the field initializer with the saved history.
        history = new LinkedList<>(PrefUtil.getStringList("searchPersonNGroupHistory"));
    }

    @Override
    public void search(String keyword) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                ApiLocator.getGroupMessageApi().searchUserAndGroup(page, 20, keyword);

                // keep only the three most recent keywords, newest first
                history.remove(keyword);
                history.push(keyword);
                // For example, history [a, b, c] with keyword d becomes [d, a, b, c] after push,
                // and pollLast trims it to [d, a, b]. Searching b then gives [b, d, a], since the
                // old b is removed first.
                if (history.size() > 3) {
                    history.pollLast();
                }
            }
        });
    }

    @Override
    public void loadMore(String keyword) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                // Paging does not touch the history; only a fresh search records the keyword.
                ApiLocator.getGroupMessageApi().searchUserAndGroup(page, 20, keyword);
            }
        });
    }

    @Override
    public List<String> getHistory() {
        // Returns the live list, not a copy, so callers see later searches.
        return history;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupActionEvent(final GroupMessageRequest event) {
        GroupSearchView view = getCachedData();
        if (view != null) {
            dispatchTypedResult(11, event, new CachedPresenter.ResponseCallback<UserAndGroupSearchResponse>() {
                @Override
                public void onSuccess(UserAndGroupSearchResponse response) {
                    view.showSearchResult(response.getData(), response.getMessage());
                }

                @Override
                public void onFailure(UserAndGroupSearchResponse response) {
                    view.showSearchError(response.getMessage());
                }

                @Override
                public void onNetworkError() {
                    // A network failure shows the loading state rather than an error message.
                    view.showSearchLoading();
                }
            });
        }
    }

    @Override
    public void toggleFullScreen() {
        // The only place the history is saved, done before the superclass handles the call.
        PrefUtil.putStringList("searchPersonNGroupHistory", history);
        super.toggleFullScreen();
    }
}
