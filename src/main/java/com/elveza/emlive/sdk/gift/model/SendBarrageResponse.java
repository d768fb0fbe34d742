/*
 * Response of SendBarrage; its data has the type that SendGift also returns.
 */
package com.elveza.emlive.sdk.gift.model;

import com.elveza.emlive.sdk.Response;

public class SendBarrageResponse extends Response {
    private SendGiftResponseData data;

    public SendGiftResponseData getData() {
        return data;
    }
}
