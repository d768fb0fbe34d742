package com.elveza.modulebase.core.helper;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * Frees what the web pages module keeps.
 */
public class ModuleCacheHelper {

    public static void clear() {
        ServiceLocator.getInstance().getH5Service().release();
    }
}
