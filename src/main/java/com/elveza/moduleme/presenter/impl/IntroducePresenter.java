/*
 * Saves the user's self-introduction through the account API. On a successful reply from the
 * EventBus, it copies the text into the cached account and the cached user. Either constructor
 * registers with the EventBus and release() unregisters. The constructor used decides whether the
 * view is refreshed after saving, since only the RefreshView form has a refresh hook.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.InputPresenter;
import com.elveza.moduleme.view.ProvinceView;
import com.elveza.moduleme.view.RefreshView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntroducePresenter implements InputPresenter {

    private RefreshView profileView;
    private ProvinceView alternateView;
    /**
     * Set only by the ProvinceView constructor; it keeps the success path from calling
     * profileView, which is null in that case.
     */
    private boolean isAlternateView = false;
    /**
     * The event does not carry the text, so it is held until the reply. A second updateIntroduce
     * before the reply changes what gets stored.
     */
    private String introduce;

    public IntroducePresenter(RefreshView view) {
        this.profileView = view;
        EventBus.getDefault().register(this);
    }

    public IntroducePresenter(ProvinceView view) {
        isAlternateView = true;
        this.alternateView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void updateIntroduce(String content) {
        this.introduce = content;
        ApiLocator.getAccountApi().updateIntroduce(introduce);
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountBase event) {
        switch (event.type) {
            // Type 15 is the reply to updateIntroduce.
            case 15:
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    // Code 0 means the server accepted the text; any other code shows the server
                    // message and leaves the stored profile unchanged.
                    if (response.getCode() == 0) {
                        AccountManager.getAccount2().setIntroduce(introduce);
                        AccountManager.updateAccount2();
                        UserManager.getUser2().setIntroduce(introduce);
                        UserManager.updateUser();
                        if (!isAlternateView) {
                            profileView.refresh();
                        }
                        // The success toast shows for both constructor forms, even when no view is
                        // refreshed.
                        ToastUtil.showToast(R.string.profile_set_success);
                    } else {
                        ToastUtil.showToast(response.getMsg());
                    }
                } else {
                    ToastUtil.showNetworkError();
                }
                break;
        }
    }
}
