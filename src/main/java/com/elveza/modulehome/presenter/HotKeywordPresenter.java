/*
 * Requests hot keywords through the user API and shows them, or an error, on a HotLabelView.
 * onLoad sends the request inside reset. The reply arrives as a UserBase event, which onUserEvent
 * passes to dispatchTypedCallback with type 28. The callback receives the view as an argument
 * together with the response.
 */
package com.elveza.modulehome.presenter;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.label.model.HotKeyWordListResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulehome.R;
import com.elveza.modulehome.callback.PageCallback;
import com.elveza.modulehome.view.HotLabelView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotKeywordPresenter extends CachedPresenter<HotLabelView>
        implements PageCallback {

    public HotKeywordPresenter(HotLabelView view) {
        super(view);
    }

    @Override
    public void onLoad() {
        reset(new ResetAction() {
            @Override
            public void run() {
                ApiLocator.getUserApi().getHotKeywords();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        // The view comes in as a callback argument from dispatchTypedCallback rather than from
        // getCachedData.
        dispatchTypedCallback(28, event, new ResultCallback<HotKeyWordListResponse, HotLabelView>() {
            @Override
            public void onSuccess(HotKeyWordListResponse response, HotLabelView view) {
                view.showHotLabels(response.getData(), response.getMessage());
            }

            @Override
            public void onFailure(HotKeyWordListResponse response, HotLabelView view) {
                view.showError(response.getMessage());
            }

            @Override
            public void onError(HotLabelView view) {
                // A network error carries no server message, so the text is taken from the app's
                // network_error string resource.
                view.showError(AppContext.getString(R.string.network_error));
            }
        });
    }
}
