package com.elveza.emlive.sdk.pay;

import com.elveza.connect.BaseEvent2;

/**
 * Result of a pay request in the older app layer: which request (resultCode) and its reply
 * (response).
 */
public class PayEvent extends BaseEvent2 {

    public int resultCode;

    public Object response;
}
