/*
 * Callbacks that show a channel's detail with the server message, a server-side payment error
 * message, or a failed request.
 */
package com.elveza.modulelive.charge.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

public interface ChannelDetailView {
    void showPayFailed();

    void showPayError(String message);

    void showChannelDetail(RecordEntity channel, String message);
}
