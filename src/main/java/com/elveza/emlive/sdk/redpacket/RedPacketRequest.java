/*
 * Empty subclass of BaseEvent2 that serves as RedPacketServiceImpl's request event type.
 */
package com.elveza.emlive.sdk.redpacket;

import com.elveza.connect.BaseEvent2;

public class RedPacketRequest extends BaseEvent2 {

}
