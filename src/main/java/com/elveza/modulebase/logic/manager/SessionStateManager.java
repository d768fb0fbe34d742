package com.elveza.modulebase.logic.manager;

import android.content.Context;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * The message module's session state: its pages and the IM session it keeps.
 */
public class SessionStateManager {

    /**
     * True while the context is one of the message module's conversation pages.
     */
    public static boolean hasState(Context context) {
        return ServiceLocator.getInstance().getMessageService().isMessageEnabled(context);
    }

    /**
     * Drops the IM session of the signed-in user; called before logging out.
     */
    public static void clear() {
        ServiceLocator.getInstance().getMessageService().release();
    }
}
