/*
 * Pages through a keyword-filtered lesson list for a LessonView on top of PagedPresenter.
 * loadLessons restarts from the first page via refresh, and loadMoreLessons moves on via
 * fetchNextPage. Both send getLessonList with the keyword, the page chosen by the pager and a page
 * size of 20. onUserEvent passes 46 and each UserBase event to dispatchTypedCallback, whose
 * callbacks receive the view as target.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.lesson.model.LessonListResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.PagedPresenter.PageCallback;
import com.elveza.modulebase.base.PagedPresenter.PageChangeListener;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter.ResultCallback;
import com.elveza.moduleme.view.fragment.LessonView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonListPresenter extends PagedPresenter<LessonView> {

    public LessonListPresenter(LessonView view) {
        super(view);
    }

    public void loadLessons(final String keyword) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // The page size is fixed at 20 here and in loadMoreLessons; keep both in step so
                // page numbers count in the same units.
                ApiLocator.getUserApi().getLessonList(keyword, page, 20);
            }
        });
    }

    public void loadMoreLessons(final String keyword) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getUserApi().getLessonList(keyword, page, 20);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        // No view null check is done in this class; the base class supplies the view to the
        // callbacks as target.
        dispatchTypedCallback(46, event,
                new ResultCallback<LessonListResponse, LessonView>
                () {
                    @Override
                    public void onSuccess(LessonListResponse response, LessonView target) {
                        target.showLessons(response.getData(), response.getMessage());
                    }

                    @Override
                    public void onFailure(LessonListResponse response, LessonView target) {
                        // A non-success response shows its server message as an error.
                        target.showError(response.getMessage());
                    }

                    @Override
                    public void onError(LessonView target) {
                        target.showLoading();
                    }
                });
    }

}
