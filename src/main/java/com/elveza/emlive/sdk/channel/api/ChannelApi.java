/*
 * Declares a vote call that takes an operate id and a channel id and returns an EMRequest handle.
 */
package com.elveza.emlive.sdk.channel.api;

import com.elveza.connect.EMRequest;

public interface ChannelApi {

    EMRequest vote(String operateId, int channelId);
}
