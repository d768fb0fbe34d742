package com.elveza.modulemessage.view;

/**
 * Follow results are reported per list position, together with the target uid.
 */
public interface FollowView {

    void onFollowSuccess(String message, String followMark, int position);

    void onFollowFailed(String message, String followMark, int position);

    void onFollowNetworkError(int position);

}
