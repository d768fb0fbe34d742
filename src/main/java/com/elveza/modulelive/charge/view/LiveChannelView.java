/*
 * Callbacks that show a page of live channels with the server message, show an error message, or
 * end the loading state.
 */
package com.elveza.modulelive.charge.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public interface LiveChannelView {

    void showChannels(List<RecordEntity> channels, String message);

    void showError(String message);

    void hideLoading();

}
