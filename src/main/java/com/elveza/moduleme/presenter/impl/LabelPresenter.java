/*
 * Loads and saves the user's info labels through the user API, always under category 4, and routes
 * the replies from the EventBus to the view. updateLabels keeps a copy of the chosen tags. Only
 * when the server accepts the update are they written to the local cache and the cached user. The
 * constructor registers with the EventBus and release() unregisters.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.android.util.AppContext;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.model.GetInfoLabelResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.moduleme.presenter.TagPresenter;
import com.elveza.moduleme.view.InfoLabelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LabelPresenter implements TagPresenter {

    private InfoLabelView view;
    private CacheManager labelCache;
    /**
     * Tags from the latest updateLabels call, waiting for the server reply; replaced, not merged,
     * on each call.
     */
    private List<String> labels = new ArrayList<>();

    public LabelPresenter(InfoLabelView view) {
        this.view = view;
        labelCache = CacheManager.getInstance(AppContext.getAppContext());
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadLabels() {
        // Category 4 here must match the check in onUserEvent, or the reply is ignored.
        ApiLocator.getUserApi().getInfoLabel(4, null);

    }

    @Override
    public void updateLabels(List<String> tags, String content) {
        labels.clear();
        labels.addAll(tags);
        ApiLocator.getUserApi().updateInfoLabel(4, content, null, 0);
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        // Only events carrying an Integer ext hold a category; any other ext is ignored here.
        if (!(event.ext instanceof Integer)) {
            return;
        }
        int type = (int) event.ext;
        // Events for other label categories are skipped, so label replies for other categories do
        // not reach this view.
        if (type == 4) {
            switch (event.type) {
                // Type 20 is the reply to loadLabels; type 21 is the reply to updateLabels.
                case 20:
                    if (event.success) {
                        GetInfoLabelResponse response = (GetInfoLabelResponse) event.data;
                        if (response.getResult() == 1) {
                            view.showLabels(response.getData());
                        } else {
                            view.showMessage(response.getMessage());
                        }
                    } else {
                        view.showEmpty();
                    }
                    break;

                case 21:
                    if (event.success) {
                        Response response = (Response) event.data;
                        if (response.getResult() == 1) {
                            // These writes happen only after result 1, so a refused or failed
                            // update leaves both the cache and the cached user as they were.
                            labelCache.put("labels_cache", labels);
                            UserManager.getUser2().setLabel(labels);
                            UserManager.updateUser();
                            view.hideLoading();
                        } else {
                            // A refused update goes to handleLogout with the server's message
                            // rather than to showMessage.
                            view.handleLogout(response.getMessage());
                        }
                    } else {
                        view.showEmpty();
                    }
                    break;
            }
        }
    }

}
