package com.elveza.emlive.sdk.bus.event;

import com.elveza.connect.BaseEvent2;

/**
 * An SDK event of the older app layer; its type tells what happened.
 */
public class SdkEvent extends BaseEvent2 {
}
