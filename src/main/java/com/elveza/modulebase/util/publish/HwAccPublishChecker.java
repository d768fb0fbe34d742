/*
 * Reports hardware-accelerated publishing as enabled only with link-mic support, a stored support
 * flag of 1, and a blacklist flag explicitly stored false.
 */
package com.elveza.modulebase.util.publish;

import com.elveza.android.util.PrefUtil;
import com.elveza.modulebase.util.LinkMicUtil;

public final class HwAccPublishChecker {

    public static boolean isHwAccEnabled() {
        return LinkMicUtil.isSupported()
                && PrefUtil.getInt("support_publish_hw_acc",0) == 1
                && !PrefUtil.getBoolean("in_publish_hw_acc_blacklist",true);
    }
}
