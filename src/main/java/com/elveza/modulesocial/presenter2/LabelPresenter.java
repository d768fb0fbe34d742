/*
 * Pages through a label list filtered by a type and a filter string, and shows it in a
 * LabelListView held only through a SoftReference. loadLabelFirst and loadLabelNext send requests
 * through the PagedPresenter refresh and fetchNextPage flow and store the latest request.
 * LabelModule events of type 102 update the cache flag and the paging state, then show labels, an
 * error message or the empty view. The EventBus subscription starts in the constructor and ends in
 * toggleFullScreen.
 */
package com.elveza.modulesocial.presenter2;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.label.LabelModule;
import com.elveza.emlive.sdk.label.model.LabelResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulesocial.view.LabelListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LabelPresenter extends PagedPresenter {

    private EMRequest request;
    private LabelListView labelView;
    /**
     * A soft reference lets the view be reclaimed; each event re-reads it into labelView and skips
     * handling once it is gone.
     */
    private SoftReference<LabelListView> viewRef;
    public LabelPresenter(LabelListView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }

    public void loadLabelFirst(final int type,final String fstr) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int currentPage) {
                request = ApiLocator.getLabelApi().requestLabelList(currentPage, type, fstr);
            }
        });
    }

    public void loadLabelNext(final int type,final String fstr) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int currentPage) {
                request = ApiLocator.getLabelApi().requestLabelList(currentPage, type, fstr);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLabelEvent(LabelModule event) {
        labelView = viewRef.get();
        // Events before the first load are ignored because request is still null; the request id
        // itself is not compared.
        if (labelView != null && request != null) {
            switch (event.type) {
                case 102:
                    // The cache flag is recorded for every type-102 event, whether it succeeded or
                    // failed.
                    markCached(event.isCache());
                    handleLabelResult(event);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleLabelResult(LabelModule event) {
        if (event.success) {
            LabelResponse response = (LabelResponse) event.data;
            if (response.getResult() == 1) {
                setLoading();
                labelView.showLabels(response.getLabelList());
            } else {
                setLoaded();
                labelView.showError(response.getMessage());
            }

        } else {
            // A failed event sets the error state and shows the empty view rather than an error
            // message.
            setError();
            labelView.showEmpty();
        }
    }
}
