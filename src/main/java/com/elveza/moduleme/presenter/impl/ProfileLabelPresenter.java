/*
 * Fetches and saves the user's info labels through the user API, and shows the outcome on a
 * LabelSelectView or as toasts. Each fetch request carries a flag, 0 or 1, that the reply echoes
 * in event.ext, and the flag decides whether the labels go to showLabels or to showSelectedLabels.
 * shareContent stores the industry, vocation and icon values before sending the update, and the
 * type-21 handler copies them into UserManager's user once the server accepts it. The constructor
 * registers with the default EventBus and dismissShare() unregisters.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.model.GetInfoLabelResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.ShareActionPresenter;
import com.elveza.moduleme.view.LabelSelectView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileLabelPresenter implements ShareActionPresenter {
    private LabelSelectView view;

    /**
     * These three fields hold the values from the last shareContent call until its reply arrives;
     * a later call overwrites them.
     */
    private String industry;
    private String vocation;
    private String iconUrl;

    public ProfileLabelPresenter(LabelSelectView view) {
        this.view = view;

        // register event bus
        EventBus.getDefault().register(this);
    }


    @Override
    public void cancelShare() {
        // Flag 0 with no link; the reply is routed to showLabels.
        ApiLocator
                .getUserApi()
                .getInfoLabel(0, null);
    }

    @Override
    public void shareLink(String link) {
        // Flag 1 with the link; the reply is routed to showSelectedLabels.
        ApiLocator
                .getUserApi()
                .getInfoLabel(1, link);
    }

    @Override
    public void shareContent(String iconUrl, String intro, String vocation, String industry, String append) {
        this.industry = industry;
        this.vocation = vocation;
        // The append argument, not iconUrl, is what gets stored and later saved as the user's
        // industry icon URL; iconUrl and intro go only to the request.
        this.iconUrl = append;
        ApiLocator.getUserApi()
                .updateInfoLabel(1, iconUrl, intro, 0);
    }

    @Override
    public void dismissShare() {
        // unregister event bus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        switch (event.type) {
            case 20:
                // event.ext must be an Integer for types 20 and 21; flags other than 0 and 1 are
                // ignored.
                if ((int) event.ext == 0) {
                    if (event.success) {
                        GetInfoLabelResponse response = (GetInfoLabelResponse) event.data;
                        if (response.getResult() == 1) {
                            view.showLabels(response.getData());
                        } else {
                            ToastUtil.show(response.getMessage());
                        }
                    } else {
                        ToastUtil.showNetworkError();
                    }
                } else if ((int) event.ext == 1) {
                    if (event.success) {
                        GetInfoLabelResponse response = (GetInfoLabelResponse) event.data;
                        if (response.getResult() == 1) {
                            view.showSelectedLabels(response.getData());
                        } else {
                            ToastUtil.show(response.getMessage());
                        }
                    } else {
                        ToastUtil.showNetworkError();
                    }
                }
                break;
            case 21:
                // Only update replies with flag 1 are handled, matching the 1 that shareContent
                // sends.
                if ((int) event.ext == 1) {
                    if (event.success) {
                        Response response = (Response) event.data;
                        if (response.getResult() == 1) {
                            // 更新用户
                            UserManager.getUser2().setIndustryIconUrl(iconUrl);
                            UserManager.getUser2().setIndustry(industry);
                            UserManager.getUser2().setVocation(vocation);
                            UserManager.updateUser();

                            view.hideLoading();
                            ToastUtil.showRes(R.string.profile_set_success);
                        } else {
                            ToastUtil.show(response.getMessage());
                        }
                    } else {
                        ToastUtil.showNetworkError();
                    }
                }
                break;
        }
    }
}
