/*
 * Pages through the posts for one label and shows them in a LabelSocialView held through a
 * SoftReference. loadFirstPage and loadNextPage record the label id and send requests through the
 * PagedPresenter refresh and fetchNextPage flow, keeping the latest request. LabelModule events
 * are accepted only when they answer that request and carry the same label id in ext. Type 101
 * then updates the cache flag, the paging state and the view. toggleFullScreen unregisters from
 * EventBus and drops the view reference.
 */
package com.elveza.modulesocial.presenter2;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.label.LabelModule;
import com.elveza.emlive.sdk.label.model.LabelSocialResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulesocial.view.LabelSocialView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 标签动态列表Presenter
 *
 */

public class LabelSocialPresenter extends PagedPresenter {

    /**
     * Latest request sent; an event's request id must equal its id to be handled.
     */
    private EMRequest request;
    private SoftReference<LabelSocialView> viewRef;
    public LabelSocialPresenter(LabelSocialView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLabelEvent(LabelModule event) {
        LabelSocialView labelView = viewRef.get();
        int ext = (Integer) event.ext;
        if (labelView != null && request != null
                && event.requestId == request.id && labelId == ext) {
            switch (event.type) {
                case 101:
                    markCached(event.isCache());
                    handleLabelResult(labelView,event);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleLabelResult(LabelSocialView labelView, LabelModule event) {
        if (event.success) {
            LabelSocialResponse response = (LabelSocialResponse) event.data;
            if (response.getResult() == 1) {
                setLoading();
                labelView.showLabelSocial(response.getData());
            } else {
                setLoaded();
                labelView.showError(response.getMessage());
            }

        } else {
            setError();
            labelView.showNetworkError();
        }
    }
    /**
     * Stays -1 until a load sets the label id.
     */
    private int labelId =-1;
    /**
     * 加载
     * @param type
     * @param labelId
     */
    public void loadFirstPage(final int type,final int labelId){
        this.labelId = labelId;
        refresh(new PageCallback() {
            @Override
            public void onRequest(int currentPage) {
                request = ApiLocator.getLabelApi().requestLabelSocials(currentPage, type,labelId);
            }
        });
    }

    public void loadNextPage(final int type,final int labelId){
        this.labelId = labelId;
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int currentPage) {
                request = ApiLocator.getLabelApi().requestLabelSocials(currentPage, type,labelId);
            }
        });
    }
    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
        viewRef = null;
    }
}
