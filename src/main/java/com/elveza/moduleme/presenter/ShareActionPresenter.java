/*
 * Contract for sharing content or a link by type, and for dismissing or cancelling the share.
 */
package com.elveza.moduleme.presenter;

public interface ShareActionPresenter {
    void shareContent(String userId, String title, String content, String img_url, String type);

    void shareLink(String type);

    void dismissShare();

    void cancelShare();
}
