/*
 * Loads a paged lesson list, 20 items per page, and forwards each lesson reply to a
 * LessonListView. The view is handed to the PagedPresenter base through the constructor and read
 * back with getCachedData. loadLessons and loadMoreLessons go through the base's refresh and
 * fetchNextPage to request the page number it supplies.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.lesson.model.LessonListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.moduleme.view.LessonListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonListPresenter2 extends PagedPresenter<LessonListView> {
    public LessonListPresenter2(LessonListView view) {
        super(view);
    }

    public void loadLessons() {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                ApiLocator.getUserApi().getLessonList(page, 20);
            }
        });
    }

    public void loadMoreLessons() {
        fetchNextPage(new PagedPresenter.PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getUserApi().getLessonList(page, 20);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(final UserBase event) {
        final LessonListView view = getCachedData();
        if (view == null) {
            return;
        }

        // Type 47 and the event go to handleTypedResult along with callbacks for a successful
        // reply, a failed one and a network error. onSuccess passes event.isCache() to the view,
        // and a network error only hides loading.
        handleTypedResult(47, event,
                new CachedPresenter.ResponseCallback<LessonListResponse>() {
                    @Override
                    public void onSuccess(LessonListResponse response) {
                        view.showLessons(event.isCache(),
                                response.getData(), response.getMessage());
                    }

                    @Override
                    public void onFailure(LessonListResponse response) {
                        view.showMessage(response.getMessage());
                    }

                    @Override
                    public void onNetworkError() {
                        view.hideLoading();
                    }
                });
    }
}
