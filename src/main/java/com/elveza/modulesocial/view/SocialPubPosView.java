/*
 * Callbacks for loading publish positions: start, progress shown and hidden, a list with the
 * current location, or an empty state.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.social.model.SocialPubPosItem;

import java.util.ArrayList;

public interface SocialPubPosView {
    void onPositionsStart();

    void showProgress();

    void hideProgress();

    void showPositions(ArrayList<SocialPubPosItem> list, SocialPubPosItem curLocation);

    void showEmpty();
}
