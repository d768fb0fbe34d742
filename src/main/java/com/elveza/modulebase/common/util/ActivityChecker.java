package com.elveza.modulebase.common.util;

import android.app.Activity;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.router.ServiceLocator;

/**
 * Asks the home module whether an activity is its home page.
 */
public class ActivityChecker {

    public static boolean isHomeActivity(Activity activity) {
        return activity instanceof BaseActivity
                && ServiceLocator.getInstance().getHomeService().isHomeActivity((BaseActivity) activity);
    }
}
