package com.elveza.emlive.sdk.live.event;

import com.elveza.connect.BaseEvent2;

/**
 * A live event of the older app layer (type 5).
 */
public class LiveEvent extends BaseEvent2 {
}
