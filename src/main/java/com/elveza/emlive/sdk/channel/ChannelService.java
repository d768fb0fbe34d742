/*
 * Declares an empty subclass of BaseEvent2, adding no members of its own.
 */
package com.elveza.emlive.sdk.channel;

import com.elveza.connect.BaseEvent2;

public class ChannelService extends BaseEvent2 {

}
