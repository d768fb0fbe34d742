/*
 * register only sends the request. The outcome arrives later on the event bus as a type 8
 * AccountBase event, which onAccountEvent acts on. Every other event type passes through without
 * effect. The presenter is subscribed from construction until unregister.
 */
package com.elveza.modulehome.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.modulehome.callback.SubmitCallback;
import com.elveza.modulehome.view.ProgressView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Submits a registration and reports the reply to a ProgressView. Unregisters from the event bus on
 * unregister.
 */
public class RegisterPresenter implements SubmitCallback {

    private SoftReference<ProgressView> viewRef;

    public RegisterPresenter(ProgressView view) {
        this.viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void register(String phone, String password, String nickName, int gender, String apiContext) {
        ApiLocator.getAccountApi().register(phone, password, nickName, gender, apiContext);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountBase event) {
        // The view is read from the SoftReference at the start of each event and used for every
        // outcome below.
        ProgressView view = viewRef.get();
        switch (event.type) {
            case 8://登录
                if (event.success) {
                    LoginResponse response = (LoginResponse) event.data;
                    // On code 0 the returned data is logged in through AccountManager before
                    // onRegistered is called, so the login is done before the view reacts. Any
                    // other code shows the server message.
                    if (response.getCode() == 0) {
                        AccountManager.login(response.getData());
                        view.onRegistered();
                    } else {
                        view.showError(response.getMsg());
                    }
                } else {
                    // A failed request reaches the view through onRequestFailed with no message.
                    view.onRequestFailed();
                }
                break;
            default:
                break;
        }
    }
}
