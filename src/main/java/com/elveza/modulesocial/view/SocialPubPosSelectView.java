/*
 * Single callback reporting the position item the user picked.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.social.model.SocialPubPosItem;

public interface SocialPubPosSelectView {
    void onPositionSelected(SocialPubPosItem posItem);
}
