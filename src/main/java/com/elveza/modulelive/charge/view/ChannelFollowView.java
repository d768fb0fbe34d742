/*
 * Callbacks for the result of following a channel: the returned channel, an error message, or
 * ending the loading state.
 */
package com.elveza.modulelive.charge.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

public interface ChannelFollowView {

    void showFollowResult(RecordEntity channel);

    void hideLoading();

    void showError(String message);

}
