package com.elveza.modulebase.common.manager;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.router.ServiceLocator;

/**
 * Hands the record to be played to the video module before its play page starts.
 */
public class LoggerFactory {

    public static void setRecordEntity(RecordEntity record) {
        ServiceLocator.getInstance().getVodService().openVodRecord(record);
    }
}
