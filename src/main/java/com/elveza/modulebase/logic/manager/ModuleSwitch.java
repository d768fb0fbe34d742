package com.elveza.modulebase.logic.manager;

import android.content.Context;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * Asks the live module whether the context is its live room or its live end page.
 */
public class ModuleSwitch {

    /**
     * True for the live room.
     */
    public static boolean isOn(Context context) {
        return ServiceLocator.getInstance().getLiveService().isLiveEnabled(context);
    }

    /**
     * True for the page shown after a live ended.
     */
    public static boolean isPending(Context context) {
        return ServiceLocator.getInstance().getLiveService().isLiveOpen(context);
    }
}
