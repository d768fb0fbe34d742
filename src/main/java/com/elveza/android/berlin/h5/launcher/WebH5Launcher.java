/*
 * Builds intents that open WebH5Activity and passes presenter factories to the PresenterRegistry
 * singleton, where they are stored by presenter class name.
 */
package com.elveza.android.berlin.h5.launcher;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.berlin.h5.manager.PresenterRegistry;
import com.elveza.android.h5.base.PresenterFactory;
import com.elveza.android.h5.service.H5Service;
import com.elveza.android.util.AppContext;

public class WebH5Launcher implements H5Service {


    @Override
    public Intent getIntent() {
        return getIntent(null);
    }

    @Override
    public Intent getIntent(Context context) {
        Intent intent = new Intent();
        // The no-argument getIntent arrives here with null and falls back to the application
        // context; starting from that non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is
        // not set here.
        if (context == null) {
            context = AppContext.getAppContext();
        }
        intent.setClass(context, WebH5Activity.class);
        return intent;
    }

    @Override
    public void registerPresenterFactory(PresenterFactory factory) {
        PresenterRegistry.getInstance().addPresenter(factory);
    }
}
