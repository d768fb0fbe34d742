package com.elveza.emlive.sdk.event.channel;

import com.elveza.connect.BaseEvent2;

/**
 * Posted around entering a channel in the older app layer (type 1, 3).
 */
public class ChannelEnterEvent extends BaseEvent2 {
}
