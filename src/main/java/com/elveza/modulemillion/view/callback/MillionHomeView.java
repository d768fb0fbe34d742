/*
 * Callbacks through which the home presenter reports to the home screen: the next show with a
 * state code, the user state, the balance, relive changes, errors and load lifecycle events.
 * ChongdingActivity implements all of them.
 */
package com.elveza.modulemillion.view.callback;

import com.elveza.emlive.sdk.million.model.MillionMoney;
import com.elveza.emlive.sdk.million.model.MillionNextShow;
import com.elveza.emlive.sdk.million.model.MillionUserState;

public interface MillionHomeView
{
    void onLoadComplete();

    void onNetworkError();

    void onReliveNumChanged(int reliveNum);

    void onMoneyLoaded(MillionMoney info, String msg);

    void onNextShowLoaded(MillionNextShow info, String msg, int state);

    void onUserStateLoaded(MillionUserState info, String msg);

    void onError(String msg);

    void onRefreshStart();

    void showLogoutDialog(String msg);
}
