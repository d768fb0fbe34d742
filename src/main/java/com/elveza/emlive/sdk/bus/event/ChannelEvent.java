package com.elveza.emlive.sdk.bus.event;

import com.elveza.connect.BaseEvent2;

/**
 * A channel event of the older app layer; its type tells what happened.
 */
public class ChannelEvent extends BaseEvent2 {
}
