/*
 * Empty BaseEvent2 subclass that ChannelService returns from buildRequest as its event object.
 */
package com.elveza.emlive.sdk.channel2;

import com.elveza.connect.BaseEvent2;

public class ChannelModule extends BaseEvent2 {
}
