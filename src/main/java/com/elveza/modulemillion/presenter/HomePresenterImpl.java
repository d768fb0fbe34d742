/*
 * Drives the home screen. loadData fires the info, user-state and cash-reward requests, and their
 * results come back as events on the default EventBus, which the presenter listens to from
 * construction until toggleFullScreen unregisters it. Million events are offered to view callbacks
 * under type codes 0, 10 and 5 through dispatchTypedResult. IM events announce a next show, change
 * the relive card count or trigger a reload. A successful share with a million scene code is
 * reported to the API. The view is held through a SoftReference, and the handlers that touch it
 * skip their work once it has been cleared.
 */
package com.elveza.modulemillion.presenter;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.MillionEvent;
import com.elveza.emlive.sdk.million.model.MillionMoneyResp;
import com.elveza.emlive.sdk.million.model.MillionNextShow;
import com.elveza.emlive.sdk.million.model.MillionNextShowResp;
import com.elveza.emlive.sdk.million.model.MillionUserStateResp;
import com.elveza.mars.im.ImEvent;
import com.elveza.mars.im.bean.LiveNotice;
import com.elveza.mars.im.bean.ResurrectionCardInfo;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulemillion.MillionCodes;
import com.elveza.modulemillion.presenter2.HomePresenter;
import com.elveza.modulemillion.view.callback.MillionHomeView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePresenterImpl extends CachedPresenter implements HomePresenter {
    /**
     * Starts from the saved "million_back_door" preference, false by default; setBackDoor changes
     * only this field.
     */
    private boolean backDoor = PrefUtil.getBoolean("million_back_door", false);

    private SoftReference<MillionHomeView> viewRef;

    @Override
    public void setBackDoor(boolean backDoor) {
        this.backDoor = backDoor;
    }

    public HomePresenterImpl(MillionHomeView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadData() {
        // The three requests go into a ResetAction given to reset, and the back-door flag picks
        // which info call is made.
        reset(new ResetAction() {
            @Override
            public void run() {
                if (backDoor) {
                    ApiLocator.getMillionApi().getBackDoorMillionInfo();
                } else {
                    ApiLocator.getMillionApi().getMillionInfo();
                }
                requestNextShow();
                requestUserInfo();
            }
        });
    }

    public void requestNextShow() {
        ApiLocator.getMillionApi().getUserState(0, 0);
    }

    public void requestUserInfo() {
        // Nothing is requested when getAccount2 returns null, that is, with no account.
        if (AccountManager.getAccount2() != null) {
            ApiLocator.getMillionApi().getCashReward(AccountManager.getAccount2().getUid());
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMillionEvent(final MillionEvent event) {
        // If the view has been collected, nothing is dispatched for this event.
        final MillionHomeView view = viewRef.get();
        if (view != null) {
            // The same event is offered to three callbacks, under codes 0 (next show), 10 (money)
            // and, when ext allows, 5 (user state).
            dispatchTypedResult(0, event, new ResponseCallback<MillionNextShowResp>() {
                @Override
                public void onSuccess(MillionNextShowResp response) {
                    // Source 0 marks a next show from the API, while onQuestionEvent passes 1 for
                    // one built from an IM notice.
                    view.onNextShowLoaded(response.getData(), response.getMessage(), 0);
                }

                @Override
                public void onFailure(MillionNextShowResp response) {
                    view.onError(response.getMessage());
                }

                @Override
                public void onNetworkError() {
                    view.onNetworkError();
                }
            });

            dispatchTypedResult(10, event, new ResponseCallback<MillionMoneyResp>() {
                @Override
                public void onSuccess(MillionMoneyResp response) {
                    view.onMoneyLoaded(response.getData(), response.getMessage());
                }

                @Override
                public void onFailure(MillionMoneyResp response) {
                    // Money failures and network errors both call only onLoadComplete and pass no
                    // message to the view.
                    view.onLoadComplete();
                }

                @Override
                public void onNetworkError() {
                    view.onLoadComplete();
                }
            });

            // When ext is present it is cast to Integer, and user-state results are handled only
            // when it equals 0.
            if (event.ext != null && ((Integer) event.ext).intValue() == 0) {
                dispatchTypedResult(5, event, new ResponseCallback<MillionUserStateResp>() {
                    @Override
                    public void onSuccess(MillionUserStateResp response) {
                        view.onUserStateLoaded(response.getData(), response.getMessage());
                    }

                    @Override
                    public void onFailure(MillionUserStateResp response) {
                        // A failed user-state reply opens the logout dialog with the server
                        // message, and a network error calls onRefreshStart instead.
                        view.showLogoutDialog(response.getMessage());
                    }

                    @Override
                    public void onNetworkError() {
                        view.onRefreshStart();
                    }
                });
            }
        }
    }

    /**
     * Runs on the main thread, unlike the other handlers here, which run on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestionEvent(ImEvent imEvent) {
        MillionHomeView view = viewRef.get();
        if (view != null) {
            if (imEvent.getType() == 1) {
                if (imEvent.getData() instanceof LiveNotice) {
                    MillionNextShow mNextShow = new MillionNextShow();
                    // Place and channel ids arrive as strings and are parsed, so "42" becomes 42;
                    // a non-numeric value throws NumberFormatException out of this handler.
                    mNextShow.setPlaceId(Integer.parseInt(((LiveNotice) imEvent.getData()).getPlaceId()));
                    mNextShow.setChannelId(Integer.parseInt(((LiveNotice) imEvent.getData()).getChannelId()));
                    view.onNextShowLoaded(mNextShow, "", 1);
                }
            } else if (imEvent.getType() == 5) {
                if (imEvent.getData() instanceof ResurrectionCardInfo) {
                    view.onReliveNumChanged(((ResurrectionCardInfo) imEvent.getData()).getCardCount());
                }
            } else if (imEvent.getType() == 4) {
                // Type 4 reloads everything through loadData.
                loadData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareEvent(com.vellebex.android.socialsdk.event.ShareBusEvent event) {
        android.util.Log.d("HomePresenter", "onShareEvent: " + event.getResult()  + ", " + event.getPlatform() + ", " + event.getSceneId());
        // Reports only million codes with getResult() equal to 0. The share id is the code minus
        // 18000, so 18105 is reported as 105.
        if (event != null && MillionCodes.isMillionCode(event.getSceneId()) && event.getResult() == 0) {
            // The platform is translated through mapSharePlatform, and the static shareSource is
            // sent as it stands.
            ApiLocator.getMillionApi().reportShare(MillionCodes.fromMillionCode(event.getSceneId()), MillionCodes.mapSharePlatform(event.getPlatform()), MillionCodes.shareSource);
        }
    }

    @Override
    public void toggleFullScreen() {
        // After this, viewRef is null and the presenter receives no more events, so it must not be
        // registered again.
        viewRef = null;
        EventBus.getDefault().unregister(this);
    }
}
