package com.elveza.modulebase.logic.manager;

import android.content.Context;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * Asks the web pages module whether the context is one of its pages.
 */
public class LoginStateChecker {

    public static boolean isLoggedIn(Context context) {
        return ServiceLocator.getInstance().getH5Service().isLoggedIn(context);
    }
}
