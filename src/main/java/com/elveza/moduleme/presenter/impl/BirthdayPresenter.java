/*
 * Saves the user's birthday through the account API. When the EventBus delivers the reply, it
 * copies the value into both the cached account and the cached user, then tells the view. The
 * constructor registers with the EventBus and release() unregisters, so release() must be called
 * once the screen is gone or replies keep arriving here.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.R;
import com.elveza.moduleme.presenter.TitlePresenter;
import com.elveza.moduleme.view.LoadingView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BirthdayPresenter implements TitlePresenter {

    /**
     * Held softly so the presenter does not keep the view alive; get() returns null once the
     * reference is cleared.
     */
    private SoftReference<LoadingView> viewRef;
    /**
     * The event does not carry the value, so it is held until the reply. A second updateBirthday() before
     * the reply changes what gets stored.
     */
    private String birthday;

    private LoadingView view;

    public BirthdayPresenter(LoadingView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void updateBirthday(String birthday) {
        this.birthday = birthday;
        ApiLocator.getAccountApi().updateBirthday(birthday);
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountBase event) {
        // Read again on every event because the soft reference may have been cleared since the
        // last one.
        view = viewRef.get();
        switch (event.type) {
            // Type 14 is the reply to updateBirthday; other account event types pass through
            // untouched.
            case 14:
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    // A delivered reply can still be refused: code 0 stores the value, and any
                    // other code shows the server's message and leaves the stored profile as it
                    // was.
                    if (response.getCode() == 0) {
                        // Both the account copy and the user copy are written and persisted, so
                        // either source reads the new value.
                        AccountManager.getAccount2().setAge(birthday);
                        AccountManager.updateAccount2();
                        UserManager.getUser2().setBirthday(birthday);
                        UserManager.updateUser();
                        view.onBirthdaySaved();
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
