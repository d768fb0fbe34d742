package com.elveza.emlive.sdk.event.model;

import com.elveza.connect.BaseEvent2;

/**
 * A channel event of the older app layer (type 2, 6).
 */
public class ChannelEvent extends BaseEvent2 {
}
