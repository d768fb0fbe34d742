package com.elveza.modulemessage.view;

/**
 * Follow results are reported per list position, and failures also carry the target uid.
 */
public interface FollowView {

    void onFollowSuccess(int position);

    void onFollowFailure(String supportMsg, String uid, int position);

    void onUnfollowFailure(String supportMsg, String uid, int position);

}
