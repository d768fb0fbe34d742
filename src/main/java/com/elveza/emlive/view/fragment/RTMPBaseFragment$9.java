/*
 * Click listener that opens the anchor page for the fragment's current channel, using that
 * anchor's id and ticket.
 */
package com.elveza.emlive.view.fragment;

import android.view.View;
import com.elveza.emlive.navigation.AnchorNavigator;

class RTMPBaseFragment$9 implements View.OnClickListener {
    final RTMPBaseFragment fragment;

     RTMPBaseFragment$9(RTMPBaseFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The channel and anchor are read when the click happens, so the page always matches the
        // channel shown at that moment.
        AnchorNavigator.openAnchorPage(fragment.getContext(), fragment.channel.getAnchor().getId(), fragment.channel.getAnchor().getTicket());
    }
}
