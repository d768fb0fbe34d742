/*
 * Fetches the list of batch-send quantities and keeps it in a static field shared by all
 * instances. Construction registers the instance with EventBus, getOptions sends the request, and
 * onEvent stores the list when the response succeeds with result 1.
 */
package com.elveza.emlive.live.widget.gift;

import android.support.annotation.Nullable;

import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.gift.GiftEvent;
import com.elveza.emlive.sdk.gift.model.BatchSendOptionResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GiftMultiSendManager {
    /**
     * Null until a successful response arrives; a failed response keeps any earlier list.
     */
    @Nullable
    private static List<Integer> sMultiSendOptions;

    @Nullable
    public static List<Integer> getMultiSendOptions() {
        return sMultiSendOptions;
    }

    public GiftMultiSendManager() {
        EventBus.getDefault().register(this);
    }

    public void getOptions() {
        DirectMessageManager.getGiftManager().requestBatchSendOptions();
    }

    public void onEvent(GiftEvent event) {
        // type 5 carries the batch send options response
        if (event.type == 5) {
            if (event.success) {
                BatchSendOptionResponse batchSendOptionResponse = (BatchSendOptionResponse) event.data;
                if (batchSendOptionResponse.getResult() == 1) {
                    sMultiSendOptions = batchSendOptionResponse.getData();
                }
            }
            // Unregisters after the first type-5 event, whether or not it succeeded, so each
            // instance handles one response.
            EventBus.getDefault().unregister(this);
        }
    }
}
