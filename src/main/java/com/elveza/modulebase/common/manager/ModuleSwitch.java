package com.elveza.modulebase.common.manager;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.router.ServiceLocator;

/**
 * Hands the channel or record to be opened to the live module before its page starts.
 */
public class ModuleSwitch {

    public static void setCurrentChannel(Channel channel) {
        ServiceLocator.getInstance().getLiveService().openChannel(channel);
    }

    public static void setCurrentRecord(RecordEntity record) {
        ServiceLocator.getInstance().getLiveService().openRecord(record);
    }

    /**
     * True when a live end page was opened less than a second ago.
     */
    public static boolean isLiveFinishOpened() {
        return ServiceLocator.getInstance().getLiveService().isLiveReady();
    }
}
