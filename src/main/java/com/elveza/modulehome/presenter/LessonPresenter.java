/*
 * Pages through hot lessons for a LessonView. refreshLessons and loadMoreLessons each hand
 * PagedPresenter a callback that sends the lesson API request for the page number it is given, so
 * PagedPresenter owns the page numbering. Replies come back as LessonModule events. onLessonEvent
 * passes them to dispatchTypedCallback with type 0, and its callback shows the lessons, the server
 * message or a network error.
 */
package com.elveza.modulehome.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.lesson.LessonModule;
import com.elveza.emlive.sdk.lesson.model.LessonListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulehome.callback.ShowHideCallback;
import com.elveza.modulehome.view.LessonView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonPresenter extends PagedPresenter<LessonView>
        implements ShowHideCallback {

    public LessonPresenter(LessonView view) {
        super(view);
    }

    @Override
    public void refreshLessons() {
        // refresh chooses the page passed to onRequest; this callback only sends the request for
        // that page.
        refresh(new PagedPresenter.PageCallback() {
            @Override
            public void onRequest(int nextPage) {
                // Hot lessons are fetched 18 per page. The page size in loadMoreLessons must stay the same.
                ApiLocator.getLessonApi().getHotLessons(nextPage, 18);
            }
        });
    }

    @Override
    public void loadMoreLessons() {
        // fetchNextPage gets a listener that requests the given page with the same page
        // size.
        fetchNextPage(new PagedPresenter.PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getLessonApi().getHotLessons(page, 18);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLessonEvent(LessonModule event) {

        // Type 0 is passed with the event. The callback gets the view as an argument, so nothing
        // here reads the view directly.
        dispatchTypedCallback(0, event,
                new CachedPresenter.ResultCallback<LessonListResponse, LessonView>() {
            @Override
            public void onSuccess(LessonListResponse response, LessonView view) {
                view.showLessons(response.getData(), response.getMessage());
            }

            @Override
            public void onFailure(LessonListResponse response, LessonView view) {
                view.showError(response.getMessage());
            }

            @Override
            public void onError(LessonView view) {
                view.showNetworkError();
            }
        });
    }
}
