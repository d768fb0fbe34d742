/*
 * Operations behind TradeSdk's static facade: initialization, account opening, home screen and
 * login entry.
 */
package com.elveza.entrance.impl;

import android.content.Context;

public interface ITradeSdkManager {

    void init(Context context);

    void init(Context context, boolean isTest);

    void openKaihu();

    void openKaihu(String param);

    void openHome(Context context);

    void findAccount(Context context);
}
